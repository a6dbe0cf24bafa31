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

import androidx.annotation.NonNull;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.LazyKt;
import kotlin.Lazy;

public final class DatabindingUtils {

    @NonNull
    public static final Companion Companion = new Companion(null);
    @NonNull
    private static final Lazy<SimpleDateFormat> simpleDataFormat$delegate = LazyKt.lazy(DatabindingUtils$Companion$simpleDataFormat$2.INSTANCE);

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

    @Metadata(d1 = {"\u00006\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\t\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0087\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\t\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\fJ\u001a\u0010\r\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00102\b\u0010\u0011\u001a\u0004\u0018\u00010\nH\u0007J\u0018\u0010\u0012\u001a\u00020\u000e2\u0006\u0010\u000f\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\nH\u0007R\u001b\u0010\u0003\u001a\u00020\u00048BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\u0005\u0010\u0006\u00a8\u0006\u0015"}, d2 = {"Lcom/baijiayun/liveuibase/utils/DatabindingUtils$Companion;", "", "()V", "simpleDataFormat", "Ljava/text/SimpleDateFormat;", "getSimpleDataFormat", "()Ljava/text/SimpleDateFormat;", "simpleDataFormat$delegate", "Lkotlin/Lazy;", "formatTime", "", "time", "", "loadImg", "", "imageView", "Landroid/widget/ImageView;", "url", "setCircleBackgroundByUserNumber", "Lcom/baijiayun/liveuibase/widgets/RoundImageView;", "userNumber", "live-ui-base_release"}, k = 1, mv = {1, 6, 0}, xi = 48)
    @SuppressLint("ConstantLocale")
    public static final class Companion {

        @NonNull
        public final String formatTime(long time) {
            String simpleDateFormat = getSimpleDataFormat().format(Long.valueOf(time));
            Intrinsics.checkNotNullExpressionValue(simpleDateFormat, "simpleDataFormat.format(time)");
            return simpleDateFormat;
        }

        private final SimpleDateFormat getSimpleDataFormat() {
            return (SimpleDateFormat) DatabindingUtils.simpleDataFormat$delegate.getValue();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        @BindingAdapter({"imageUrl"})
        public final void loadImg(@NonNull ImageView imageView, @Nullable String url) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            RequestOptions apply = RequestOptions.bitmapTransform(new CircleCrop())
                    .error(R.drawable.base_ic_baijiayun_logo);
            Intrinsics.checkNotNullExpressionValue(apply, "bitmapTransform(CircleCr\u2026e.base_ic_baijiayun_logo)");
            if (url != null) {
                Glide.with(imageView.getContext()).load(url).apply(apply).into(imageView);
            }
        }

        @JvmStatic
        @BindingAdapter({"setCircleBackgroundByUserNumber"})
        public final void setCircleBackgroundByUserNumber(@NonNull RoundImageView imageView, @NonNull String userNumber) {
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Intrinsics.checkNotNullParameter(userNumber, "userNumber");
            imageView.setCircleBackgroundColor(Color.HSVToColor(ColorUtil.getColor(userNumber)));
        }
    }
}
