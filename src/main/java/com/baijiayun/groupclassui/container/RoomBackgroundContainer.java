/*
 * Fills this view with a full-size background. When the room does not use the default whiteboard
 * and a URL is given, Glide loads the remote image. Otherwise it shows a solid color read from the
 * theme attribute. One ImageView is reused across calls and attached only once.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 设置课堂背景图片
 */

public class RoomBackgroundContainer extends FrameLayout {
    /**
     * Created on the first setBgUrl call and kept for later calls.
     */
    private ImageView ivBg;

    public RoomBackgroundContainer(@NonNull Context context) {
        this(context, null);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public RoomBackgroundContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The router and its live room must be non-null. A null or empty URL falls back to the theme
     * color. Glide is given the application context, so the request follows the application's
     * lifecycle rather than this view's.
     */
    public void setBgUrl(IRouter router, String bgUrl) {
        if (ivBg == null) {
            ivBg = new ImageView(getContext());
        }
        if (!router.getLiveRoom().isDefaultWhiteBoard() && !TextUtils.isEmpty(bgUrl)) {
            ivBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext().getApplicationContext()).load(bgUrl).into(ivBg);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_room_bg_color));
            ivBg.setImageDrawable(colorDrawable);
        }
        // Attaching only when the view has no parent keeps repeated calls from adding the same
        // view twice.
        if (ivBg.getParent() == null) {
            addView(ivBg, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
