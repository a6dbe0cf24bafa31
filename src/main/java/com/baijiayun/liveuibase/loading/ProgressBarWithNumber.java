/*
 * Draws a horizontal progress bar in the theme's product color, with the current percentage
 * written above the filled end of the bar and a small downward-pointing triangle under the text.
 * The constructors run init, which builds the text and triangle paints, sets fixed padding and
 * tints the progress and secondary-progress layers. onDraw reads progress and max on every frame
 * to place the text and the triangle. setDescColor and setProgressBarColor later recolor the
 * paints or the layers from a hex string.
 */
package com.baijiayun.liveuibase.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class ProgressBarWithNumber extends ProgressBar {
    public Paint mTextPaint;
    private static final int TEXT_SIZE_IN_SP = 14;
    private static final int DEFAULT_PADDING_TOP_IN_DP = 20; //默认padding
    private static final int DEFAULT_PADDING_IN_DP = 20;//默认padding
    /**
     * Serves both as the left and right view padding and as the x offset in onDraw, so the marker
     * lines up with a track that starts at this inset.
     */
    private int padding; //padding距离中间文字边距的控制

    private static final int DEFAULT_TRIANGLE_HALF_WIDTH = 3; //三角半宽
    private static final int DEFAULT_TRIANGLE_HEIGHT = 3; //三角形的高
    private int triangleHalfW, triangleH;
    private Path trianglePath;
    public Paint trianglePaint;

    public ProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Requires the progress drawable to be a LayerDrawable that has both progress and
     * secondaryProgress layers, because the casts and the setColorFilter calls below assume them.
     */
    private void init() {
        //初始化画笔
        mTextPaint = new Paint();
        mTextPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DisplayUtils.sp2px(getContext(), TEXT_SIZE_IN_SP));
        padding = DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_IN_DP);
        this.setPadding(
                padding,
                DisplayUtils.dip2px(getContext(), DEFAULT_PADDING_TOP_IN_DP),
                padding,
                0); //留白，padding左右距离字体下文字的距离
        trianglePaint = new Paint();
        trianglePaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
        trianglePaint.setAntiAlias(true);
        trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);//设置画笔模式为填充
        triangleH = DisplayUtils.dip2px(getContext(), DEFAULT_TRIANGLE_HEIGHT); //三角形的高
        triangleHalfW = DisplayUtils.dip2px(getContext(), DEFAULT_TRIANGLE_HALF_WIDTH);
        trianglePath = new Path();
        // Makes the view use a software layer; the second call's paint is the one kept as the
        // layer paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mTextPaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, trianglePaint);
        LayerDrawable drawable = (LayerDrawable) this.getProgressDrawable();
        Drawable progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress);
        Drawable secondaryProgressDrawable = drawable.findDrawableByLayerId(android.R.id.secondaryProgress);

        progressDrawable.setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color), PorterDuff.Mode.SRC_IN);
        secondaryProgressDrawable.setColorFilter(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color), PorterDuff.Mode.SRC_IN);

    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        // Example: with progress 25 and max 100, the ratio is 0.25.
        float percentage = getProgress() * 1.0f / getMax();
        float textWidth = mTextPaint.measureText(text); //这是text的宽度
        // Works as a baseline offset from the font metrics, since ascent is negative; with the
        // extra 2 px it keeps the text inside the top padding band.
        float dy = -(mTextPaint.descent() + mTextPaint.ascent());
        // Example: with a width of 400 px and padding of 60 px (20 dp at density 3), (400 - 120) *
        // 0.25 gives 70, so the marker x is 130 and the text is centered on it.
        float progressWidth = (getWidth() - 2 * padding) * percentage;
        //描绘text
        canvas.drawText(text, padding + progressWidth - textWidth * 0.5f, dy + 2, mTextPaint);
        //描绘三角
        float triH = getHeight() - 2 * triangleH;
        trianglePath.reset();
        trianglePath.moveTo(padding + progressWidth, triH);
        trianglePath.lineTo(padding + progressWidth - triangleHalfW, triH - triangleH);
        trianglePath.lineTo(padding + progressWidth + triangleHalfW, triH - triangleH);
        trianglePath.lineTo(padding + progressWidth, triH);
        trianglePath.close();
        canvas.drawPath(trianglePath, trianglePaint);

    }


    /**
     * An empty string restores the theme color. An unparsable string is caught and leaves both
     * colors as they were. Nothing calls invalidate, so the change shows on the next redraw.
     */
    public void setDescColor(String hexColor) {
        if (TextUtils.isEmpty(hexColor)) {
            mTextPaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
            trianglePaint.setColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_live_product_color));
        } else {
            try {
                mTextPaint.setColor(Color.parseColor(hexColor));
                trianglePaint.setColor(Color.parseColor(hexColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty string is ignored, but an invalid hex string throws from parseColor because nothing
     * catches it here. Both layers get the same SRC_IN tint.
     */
    public void setProgressBarColor(String hexColor) {
        if (!TextUtils.isEmpty(hexColor)) {
            LayerDrawable drawable = (LayerDrawable) this.getProgressDrawable();
            Drawable progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress);
            Drawable secondaryProgressDrawable = drawable.findDrawableByLayerId(android.R.id.secondaryProgress);
            progressDrawable.setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN);
            secondaryProgressDrawable.setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN);
        }
    }

}
