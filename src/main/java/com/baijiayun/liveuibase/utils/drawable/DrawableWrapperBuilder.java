package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;

/**
 * A builder of a drawable that wraps another one.
 *
 * @param <T> the concrete builder, returned by the setters for chaining
 */
public abstract class DrawableWrapperBuilder<T extends DrawableWrapperBuilder<T>> {

    private Drawable drawable;

    /** The drawable to wrap. */
    @SuppressWarnings("unchecked")
    public T drawable(Drawable drawable) {
        this.drawable = drawable;
        return (T) this;
    }

    protected Drawable getDrawable() {
        return drawable;
    }

    public abstract Drawable build();
}
