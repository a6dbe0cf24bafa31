/*
 * Wraps a child drawable, taken from the base builder, in a RippleDrawable whose mask follows the
 * child's shape: shape and gradient children are copied and painted black, and anything else gets
 * a full-bounds black mask. The ripple color comes from an explicit ColorStateList when one is
 * set, otherwise from a single color. On devices before Lollipop, build returns the child
 * unchanged.
 */
package com.baijiayun.liveuibase.utils.drawable;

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

import java.util.Objects;

/**
 * 波纹特性的 Drawable
 */
public final class RippleDrawableBuilder extends DrawableWrapperBuilder<RippleDrawableBuilder> {

    /**
     * When non-null this takes precedence over color; when null, color is wrapped into a one-entry
     * list at build time.
     */
    private ColorStateList colorStateList;
    private int color;
    private int radius;

    {
        // Defaults applied to every instance: -1 is forwarded unchanged to CompatibleKt.setRadius
        // unless radius() replaces it.
        radius = -1;
        color = 0xFFBA68C8;
    }

    public RippleDrawableBuilder() {

    }

    public RippleDrawableBuilder colorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        return this;
    }

    public RippleDrawableBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public RippleDrawableBuilder color(int color) {
        this.color = color;
        return this;
    }

    @Override
    public Drawable build() {
        Drawable childDrawable = this.getDrawable();
        // Fails with NullPointerException at build time if no child drawable was set on the
        // builder.
        Objects.requireNonNull(childDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A single WILD_CARD entry matches every state, so the ripple shows this one color
            // whether pressed, focused or otherwise.
            ColorStateList colorStateList = this.colorStateList == null ?
                    new ColorStateList(new int[][]{
                            StateSet.WILD_CARD
                    }, new int[]{color}) : this.colorStateList;

            Drawable mask;
            // For a container such as a state list, the mask copies only the child currently
            // showing at build time; later state changes do not reshape the mask.
            Drawable drawable = (childDrawable instanceof DrawableContainer)
                    ? childDrawable.getCurrent()
                    : childDrawable;
            if (drawable instanceof ShapeDrawable) {
                // without a constant state the drawable itself serves as the mask
                Drawable.ConstantState constantState = drawable.getConstantState();
                if (constantState != null) {
                    // Copying through the constant state and mutating keeps the black paint off
                    // the child that is still drawn as content.
                    ShapeDrawable shapeDrawable = (ShapeDrawable) constantState.newDrawable().mutate();
                    shapeDrawable.getPaint().setColor(Color.BLACK);
                    mask = shapeDrawable;
                } else {
                    mask = drawable;
                }
            } else if (drawable instanceof GradientDrawable) {
                Drawable.ConstantState constantState = drawable.getConstantState();
                if (constantState != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) constantState.newDrawable().mutate();
                    gradientDrawable.setColor(Color.BLACK);
                    mask = gradientDrawable;
                } else {
                    mask = drawable;
                }
            } else {
                // Any other drawable type gets an opaque mask that fills the whole bounds, so the
                // ripple is not clipped to the content's shape.
                mask = new ColorDrawable(Color.BLACK);
            }

            RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, childDrawable, mask);
            CompatibleKt.setRadius(rippleDrawable, radius);
            rippleDrawable.invalidateSelf();
            return rippleDrawable;
        } else {
            // Before Lollipop no ripple is built, and color, colorStateList and radius have no
            // effect.
            return childDrawable;
        }
    }
}
