/*
 * Wraps a drawable supplied by the DrawableWrapperBuilder base class in a RippleDrawable whose
 * touch ripple is clipped to that drawable's shape. The color, colorStateList and radius setters
 * return the builder so calls can be chained, and build reads whatever they stored. On API levels
 * below Lollipop, build returns the base drawable unchanged.
 */
package com.baijiayun.liveshow.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.StateSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

import com.baijiayun.liveuibase.utils.drawable.CompatibleKt;
import com.baijiayun.liveuibase.utils.drawable.DrawableWrapperBuilder;

public final class RippleDrawableBuilder extends DrawableWrapperBuilder<RippleDrawableBuilder> {

    /**
     * When non-null, this replaces color entirely.
     */
    @Nullable
    private ColorStateList colorStateList;
    /**
     * Used only when no colorStateList has been set.
     */
    private int color = 0xffba68c8;
    /**
     * Passed to CompatibleKt.setRadius as it stands, including the unset value -1.
     */
    private int radius = -1;

    @Override
    @NotNull
    public Drawable build() {
        // Throws NullPointerException if the base builder holds no drawable.
        Drawable drawable = getDrawable();
        Objects.requireNonNull(drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A list with the single WILD_CARD state matches every view state, so the ripple has
            // one color whatever the view's state.
            ColorStateList colorStateList = this.colorStateList;
            if (colorStateList == null)
                colorStateList = new ColorStateList(new int[][]{StateSet.WILD_CARD},
                        new int[]{color});
            // the mask follows the shape of the current drawable, painted opaque black
            Drawable mask = drawable;
            // For a container, the mask is taken from the currently shown child, so a state-list
            // background is masked by its active shape.
            if (drawable instanceof DrawableContainer) {
                mask = ((DrawableContainer) drawable).getCurrent();
            }
            if (mask instanceof ShapeDrawable) {
                Drawable.ConstantState cs = mask.getConstantState();
                if (cs != null) {
                    // A copy is mutated so that painting the mask black does not recolor the
                    // visible drawable, which may share its state with the original; without a
                    // ConstantState, the drawable itself is used as the mask.
                    mask = cs.newDrawable().mutate();
                    ((ShapeDrawable) mask).getPaint().setColor(Color.BLACK);
                }
            } else if (mask instanceof GradientDrawable) {
                Drawable.ConstantState cs = mask.getConstantState();
                if (cs != null) {
                    mask = cs.newDrawable().mutate();
                    ((GradientDrawable) mask).setColor(Color.BLACK);
                }
            } else mask = new ColorDrawable(Color.BLACK);
            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, drawable, mask);
            CompatibleKt.setRadius(rippleDrawable, radius);
            rippleDrawable.invalidateSelf();
            drawable = rippleDrawable;
        }
        return drawable;
    }


    @NotNull
    public final RippleDrawableBuilder colorStateList(@Nullable ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        return this;
    }

    @NotNull
    public final RippleDrawableBuilder color(int color) {
        this.color = color;
        return this;
    }


    @NotNull
    public final RippleDrawableBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

}
