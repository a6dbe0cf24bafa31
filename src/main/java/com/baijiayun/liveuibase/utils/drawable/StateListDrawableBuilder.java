/*
 * Builds StateListDrawables in one of two modes. build() registers the optional pressed, disabled,
 * selected and checked drawables, then the normal one as a catch-all. multiBuild() uses only the
 * parallel state and drawable arrays from multiState(), and ignores the single-state drawables.
 */
package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class StateListDrawableBuilder {

    /**
     * Transparent by default, so build() always has a fallback for states that nothing else
     * matches.
     */
    private Drawable normal = new ColorDrawable(0);

    private Drawable pressed;

    private Drawable disabled;

    private Drawable selected;

    private Drawable checked;

    private int[][] states;

    private Drawable[] stateDrawables;

    /**
     * A StateListDrawable uses the first entry that matches, so this order sets priority; for
     * example, a view that is both pressed and selected shows pressed. The wildcard must come
     * last, or it would hide every entry after it.
     */
    private void setupStateListDrawable(StateListDrawable stateListDrawable) {

        // default states
        if (pressed != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        }

        if (disabled != null) {
            // A negated attribute matches when the state is absent, so this entry applies to a
            // view that is not enabled.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }

        if (selected != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        }

        if (checked != null) {
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        }

        stateListDrawable.addState(StateSet.WILD_CARD, normal);
    }

    public StateListDrawableBuilder checked(Drawable checked) {
        this.checked = checked;
        return this;
    }

    public StateListDrawableBuilder disabled(Drawable disabled) {
        this.disabled = disabled;
        return this;
    }

    /**
     * No wildcard entry is added here, so states outside the given arrays show nothing.
     */
    public StateListDrawable multiBuild() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (states != null) {
            int index = 0;
            for (int[] state : states) {
                stateListDrawable.addState(state, stateDrawables == null ? null : stateDrawables[index++]);
            }
        }

        return stateListDrawable;
    }

    /**
     * @return this, for chain expression
     */
    public StateListDrawableBuilder multiState(int[][] states,
                                               Drawable[] drawables) {
        // A length mismatch is ignored without an error, and any arrays stored earlier are kept.
        if (states.length != drawables.length) {
            return this;
        }
        this.states = states;
        this.stateDrawables = drawables;
        return this;
    }

    public StateListDrawableBuilder normal(Drawable normal) {
        this.normal = normal;
        return this;
    }

    /**
     * @param pressed the drawable you define for pressed state
     * @return this, for chain expression
     */
    public StateListDrawableBuilder pressed(Drawable pressed) {
        this.pressed = pressed;
        return this;
    }

    public StateListDrawableBuilder selected(Drawable selected) {
        this.selected = selected;
        return this;
    }

    /**
     * @return StateListDrawable
     */
    public StateListDrawable build() {
        // Each call returns a new drawable, and the multiState arrays are not used.
        StateListDrawable stateListDrawable = new StateListDrawable();
        setupStateListDrawable(stateListDrawable);
        return stateListDrawable;
    }
}
