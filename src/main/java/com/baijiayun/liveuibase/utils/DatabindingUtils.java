/*
 * Data-binding adapters that load an image URL into an ImageView as a circle and tint a
 * RoundImageView's circle background from a user number, plus a shared "HH:mm" time formatter. The
 * static methods on the outer class forward to the single Companion instance, which holds the real
 * logic. The formatter is built lazily on first use and then reused.
 */
package com.baijiayun.liveuibase.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.widgets.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import androidx.annotation.NonNull;

import kotlin.jvm.JvmStatic;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class DatabindingUtils {

    @NonNull
    public static final Companion Companion = new Companion();
    /**
     * Built on the first formatTime call with the default locale at that moment. The cached
     * instance is kept afterwards, so later locale changes are not picked up.
     */
    @NonNull
    private static final Lazy<SimpleDateFormat> simpleDateFormat = LazyKt.lazy(() -> new SimpleDateFormat("HH:mm", Locale.getDefault()));

    @JvmStatic
    @BindingAdapter({"imageUrl"})
    public static final void loadImg(@NonNull ImageView imageView, @Nullable String url) {
        Companion.loadImg(imageView, url);
    }

    @JvmStatic
    @BindingAdapter({"setCircleBackgroundByUserNumber"})
    public static final void setCircleBackgroundByUserNumber(@NonNull RoundImageView imageView, @NonNull String userNumber) {
        Companion.setCircleBackgroundByUserNumber(imageView, userNumber);
    }

    @SuppressLint("ConstantLocale")
    public static final class Companion {

        @NonNull
        public final String formatTime(long time) {
            // SimpleDateFormat.format(Object) treats the Long as epoch milliseconds in the default
            // time zone, so 0 gives "08:00" on a UTC+8 device.
            return getSimpleDateFormat().format(time);
        }

        private final SimpleDateFormat getSimpleDateFormat() {
            return DatabindingUtils.simpleDateFormat.getValue();
        }

        private Companion() {
        }

        @JvmStatic
        @BindingAdapter({"imageUrl"})
        public final void loadImg(@NonNull ImageView imageView, @Nullable String url) {
            // Every loaded image is circle-cropped. The error drawable replaces the image only
            // when a started request fails.
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .error(R.drawable.base_ic_baijiayun_logo);
            // A null URL starts no request at all, so the view keeps whatever it already shows and
            // the error drawable is not applied.
            if (url != null) {
                Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
            }
        }

        @JvmStatic
        @BindingAdapter({"setCircleBackgroundByUserNumber"})
        public final void setCircleBackgroundByUserNumber(@NonNull RoundImageView imageView, @NonNull String userNumber) {
            // HSVToColor takes a float array, so ColorUtil.getColor must return HSV components for
            // this user number. They are turned into an opaque ARGB color for the circle.
            imageView.setCircleBackgroundColor(Color.HSVToColor(ColorUtil.getColor(userNumber)));
        }
    }
}
