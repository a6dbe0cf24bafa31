package com.baijiayun.liveuibase.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.baijiayun.liveuibase.widgets.switchCompat.MultiSwitchCompat;

/**
 * The view query the windows and fragments hold as {@code $}: {@link #id} picks a view under the
 * content view (found once, then cached), and each call after it acts on that view and returns
 * the query, so calls chain. A missing id makes the calls no-ops.
 */
public class ViewQuery {
    private final View contentView;
    private final SparseArray<View> cache = new SparseArray<>();
    private View current;

    public ViewQuery(View contentView) {
        this.contentView = contentView;
    }

    public View contentView() {
        return contentView;
    }

    public ViewQuery id(int id) {
        View view = cache.get(id);
        if (view == null && contentView != null) {
            view = contentView.findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        current = view;
        return this;
    }

    /** The picked view, or null when the id was not found. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view() {
        return (T) current;
    }

    public ViewQuery clicked(View.OnClickListener listener) {
        if (current != null) {
            current.setOnClickListener(listener);
        }
        return this;
    }

    public ViewQuery visibility(int visibility) {
        if (current != null) {
            current.setVisibility(visibility);
        }
        return this;
    }

    public ViewQuery visible() {
        return visibility(View.VISIBLE);
    }

    public ViewQuery gone() {
        return visibility(View.GONE);
    }

    public ViewQuery enable(boolean enable) {
        if (current != null) {
            current.setEnabled(enable);
        }
        return this;
    }

    /** Checks or unchecks a compound button; other views are left alone. */
    public ViewQuery check(boolean checked) {
        if (current instanceof CompoundButton) {
            ((CompoundButton) current).setChecked(checked);
        }
        return this;
    }

    public ViewQuery text(CharSequence text) {
        if (current instanceof TextView) {
            ((TextView) current).setText(text);
        }
        return this;
    }

    public ViewQuery text(@StringRes int resId) {
        if (current instanceof TextView) {
            ((TextView) current).setText(resId);
        }
        return this;
    }

    /** Listens to a {@link MultiSwitchCompat}'s changes; other views are left alone. */
    public ViewQuery setOnCheckedChangeListener(MultiSwitchCompat.OnCheckedChangeListener listener) {
        if (current instanceof MultiSwitchCompat) {
            ((MultiSwitchCompat) current).setOnCheckedChangeListener(listener);
        }
        return this;
    }

    /** Forgets the views found so far, e.g. after the content view's children were replaced. */
    public void clearRefCache() {
        cache.clear();
        current = null;
    }
}
