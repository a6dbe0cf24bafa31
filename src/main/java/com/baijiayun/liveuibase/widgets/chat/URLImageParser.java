package com.baijiayun.liveuibase.widgets.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Pictures by URL for a text view's spans (emoji, gifts): {@link #getDrawable} gives at once a
 * drawable as high as the text, empty until the picture has loaded; then it shows the picture at
 * that height and the text view is laid out again.
 */
public class URLImageParser {
    private final TextView textView;
    private final int height;

    public URLImageParser(TextView textView, float textSize) {
        this.textView = textView;
        this.height = Math.max(1, Math.round(textSize));
    }

    public Drawable getDrawable(String url) {
        URLDrawable urlDrawable = new URLDrawable();
        urlDrawable.setBounds(0, 0, height, height);
        Glide.with(textView.getContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getHeight() == 0 ? height : height * resource.getWidth() / resource.getHeight();
                urlDrawable.drawable = new BitmapDrawable(textView.getResources(), resource);
                urlDrawable.drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return urlDrawable;
    }

    /** Draws the loaded picture; nothing before. */
    static class URLDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
