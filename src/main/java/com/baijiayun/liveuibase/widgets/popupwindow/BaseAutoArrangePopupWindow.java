package com.baijiayun.liveuibase.widgets.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import java.util.HashMap;

/**
 * A popup beside an anchor. It shows either a view of the subclass's ({@link #createView(View, boolean)})
 * or entries ({@link ResSet}: icon, label, a dot) laid out in lines of at most the group's count
 * ({@link #createView()}; disabled entries are left out). Where it goes is the direction mode:
 * 0 below the anchor, 1 above it, 2 on its left; then moved by the custom offset.
 */
public abstract class BaseAutoArrangePopupWindow extends PopupWindow {
    protected Context context;
    /** The sizes of the entries' lines; key -1 holds the group of all entries. Filled by {@link #initViewDataHashMap}. */
    protected HashMap<Integer, GroupViewData> viewDataHashMap;
    private int directionMode;
    private ResSet[] resSets = new ResSet[0];
    /** dp: left, top, right, bottom. */
    private final int[] contentPadding = new int[4];
    private boolean showShadow;
    /** px above each line but the first. */
    private int lineTopMargin;
    /** dp. */
    private int customOffsetX, customOffsetY;

    public BaseAutoArrangePopupWindow(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Fills {@link #viewDataHashMap}; called by {@link #createView()}. */
    public abstract void initViewDataHashMap();

    public abstract void show(View anchor);

    public int getDirectionMode() {
        return directionMode;
    }

    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    public void setResSets(ResSet[] resSets) {
        this.resSets = resSets;
    }

    /** Padding round the entries, in dp. */
    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    /** Space above each line of entries but the first, in pixels. */
    public void setLineTopMargin(int lineTopMargin) {
        this.lineTopMargin = lineTopMargin;
    }

    /** Moves the popup from its place by the direction mode, in dp. */
    public void initCustomOffset(int x, int y) {
        customOffsetX = x;
        customOffsetY = y;
    }

    protected Drawable getDrawable(int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    private int dp(int dp) {
        return DisplayUtils.dip2px(context, dp);
    }

    /** Lays the enabled entries out by the group under key -1, on the window's background. */
    public void createView() {
        initViewDataHashMap();
        GroupViewData group = viewDataHashMap.get(-1);
        LinearLayout lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        lines.setPadding(dp(contentPadding[0]), dp(contentPadding[1]), dp(contentPadding[2]), dp(contentPadding[3]));
        lines.setMinimumWidth(group.minWidth);
        LinearLayout line = null;
        for (ResSet resSet : resSets) {
            if (!resSet.isEnable) continue;
            if (line == null || line.getChildCount() == group.maxCount) {
                line = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = lines.getChildCount() == 0 ? 0 : lineTopMargin;
                lines.addView(line, params);
            }
            line.addView(createItem(resSet), new LinearLayout.LayoutParams(group.itemWidth, group.itemHeight));
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(lines);
        createView(scrollView, true);
        if (scrollView.getMeasuredHeight() > group.maxHeight) {
            setHeight(group.maxHeight);
        }
    }

    private View createItem(ResSet resSet) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(resSet.icon);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(24), dp(24)));
        if (resSet.isShowDot && resSet.dotDrawable != null) {
            ImageView dot = new ImageView(context);
            dot.setImageDrawable(resSet.dotDrawable);
            iconFrame.addView(dot, new FrameLayout.LayoutParams(dp(6), dp(6), Gravity.TOP | Gravity.END));
        }
        item.addView(iconFrame);
        TextView label = new TextView(context);
        label.setText(resSet.text);
        label.setTextSize(12);
        label.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        item.addView(label);
        item.setOnClickListener(resSet.listener);
        return item;
    }

    /**
     * Makes view the popup's content, measured at its own size.
     *
     * @param withWindowBackground puts the room's window background under it
     */
    public void createView(View view, boolean withWindowBackground) {
        if (withWindowBackground) {
            view.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the popup beside the anchor.
     *
     * @param direction 0, 1 or 2 as the direction mode; -1 the direction mode itself; -2 the
     *                  direction mode without the custom y offset
     */
    public void showWithViewOfDirection(View anchor, int direction) {
        int mode = direction < 0 ? directionMode : direction;
        View content = getContentView();
        int width = content.getMeasuredWidth();
        int height = getHeight() > 0 ? getHeight() : content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0];
        int y;
        if (mode == 1) {
            y = location[1] - height;
        } else if (mode == 2) {
            x = location[0] - width;
            y = location[1] + (anchor.getHeight() - height) / 2;
        } else {
            y = location[1] + anchor.getHeight();
        }
        x += dp(customOffsetX);
        if (direction != -2) {
            y += dp(customOffsetY);
        }
        if (showShadow) {
            setElevation(context.getResources().getDimension(R.dimen.uibase_base_window_elevation));
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    /** Closes the popup for good. */
    public void onDestroy() {
        dismiss();
    }

    /** An entry: icon, label, what a click does; and a dot (shown with {@link #isShowDot}). */
    public static class ResSet {
        public final Drawable icon;
        public final String text;
        public final Drawable dotDrawable;
        public final View.OnClickListener listener;
        /** Disabled entries are left out. */
        public boolean isEnable = true;
        public boolean isShowDot;

        public ResSet(Drawable icon, String text, View.OnClickListener listener) {
            this(icon, text, null, listener);
        }

        public ResSet(Drawable icon, String text, Drawable dotDrawable, View.OnClickListener listener) {
            this.icon = icon;
            this.text = text;
            this.dotDrawable = dotDrawable;
            this.listener = listener;
        }
    }

    /** How a group's entries are laid out (given in dp, kept in px). */
    public static class GroupViewData {
        /** Above this the entries scroll. */
        final int maxHeight;
        final int itemWidth, itemHeight;
        final int minWidth;
        /** Entries in a line. */
        final int maxCount;

        public GroupViewData(Context context, int maxHeight, int itemWidth, int itemHeight, int minWidth, int maxCount) {
            this.maxHeight = DisplayUtils.dip2px(context, maxHeight);
            this.itemWidth = DisplayUtils.dip2px(context, itemWidth);
            this.itemHeight = DisplayUtils.dip2px(context, itemHeight);
            this.minWidth = DisplayUtils.dip2px(context, minWidth);
            this.maxCount = maxCount;
        }
    }
}
