/*
 * Builds a blackboard from an ImageView background beneath a BlackImageWindow, whose content
 * height is the layer's measured height times a page count from the partner config. initView
 * rebuilds both children, sizes them and posts initWhiteboardBackground, which sizes them again
 * and either loads a tiled remote background through Glide or falls back to a theme colour. The
 * layer passes scrolling and a stored ShapePaint on to the window. When an inactive status is
 * delivered after attach, or on onDestroy, unSubscribe cancels the posted task, destroys the
 * window and clears the Glide request.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.window.blackboard.BlackImageWindow;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.utils.LPLogger;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

public class BlackboardLayer extends BaseLayer implements BlackboardListener {

    private ImageView bgLayout;
    /**
     * Kept in a field so unSubscribe can clear this same request from Glide.
     */
    private SimpleTarget<Bitmap> simpleTarget;
    private BlackImageWindow blackImageWindow;
    /**
     * Only stored by setShapePaint; initView hands it to each new window it creates.
     */
    private ShapePaint shapePaint;
    /**
     * Example: a measured height of 600 with 3 pages gives 1800.
     */
    private int whiteboardHeight = 0;
    /**
     * Holds the posted background task so unSubscribe can remove it if it has not run yet.
     */
    private Runnable runnable;

    public BlackboardLayer(@NonNull Context context) {
        super(context);
    }

    private void initWhiteboardBackground() {
        // router is null when the hosting context is not a RouterListener, or after onDestroy has
        // cleared it.
        if (router == null) {
            return;
        }

        String backgroundUrl = router.getLiveRoom().getWhiteboardBackgroundUrl();
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            whiteboardHeight = getMeasuredHeight() * router.getLiveRoom().getPartnerConfig().live1v1BlackboardPages;
        } else {
            whiteboardHeight = getMeasuredHeight() * router.getLiveRoom().getPartnerConfig().liveBlackboardPages;
        }
        // The background covers one page height, while the window's height covers all the pages.
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getMeasuredHeight()));
        blackImageWindow.initWhiteBoardHeight(whiteboardHeight);
        if (!router.getLiveRoom().isDefaultWhiteBoard() && !TextUtils.isEmpty(backgroundUrl)) {
            simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                    // REPEAT on both axes tiles the bitmap instead of stretching it.
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bgLayout.setImageDrawable(bitmapDrawable);
                }
            };
            Glide.with(getContext()).asBitmap().load(backgroundUrl).into(simpleTarget);
        } else {
            // Used when the room has the default whiteboard or the URL is empty: a solid colour
            // from the theme attribute.
            ColorDrawable colorDrawable = new ColorDrawable(ThemeDataUtil.getColorFromThemeConfigByAttrId(getContext(), R.attr.base_theme_blackboard_color));
            bgLayout.setImageDrawable(colorDrawable);
        }
    }

    /**
     * Runs straight from initView, before layout, so getMeasuredHeight may still be 0 here; the
     * posted initWhiteboardBackground repeats the sizing after layout. Unlike that method it does
     * not check router, so initView needs a router.
     */
    private void initWhiteboardViewHeight() {
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            whiteboardHeight = getMeasuredHeight() * router.getLiveRoom().getPartnerConfig().live1v1BlackboardPages;
        } else {
            whiteboardHeight = getMeasuredHeight() * router.getLiveRoom().getPartnerConfig().liveBlackboardPages;
        }
        blackImageWindow.initWhiteBoardHeight(whiteboardHeight);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getMeasuredHeight()));
        // post runs the task after the pending layout pass, when the measured height is known.
        post(runnable = this::initWhiteboardBackground);
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        // Tears down only when an inactive status was delivered now. It always returns true, so
        // callers never see that a status was deferred.
        if (super.onRoomStatusChange(isActive) && !isActive) {
            unSubscribe();
        }
        return true;
    }

    private void unSubscribe() {
        LPLogger.d("wtf", "blackboardLayer unSubscribe");
        removeCallbacks(runnable);
        if (blackImageWindow != null) {
            blackImageWindow.onDestroy();
        }
        // After this, getBlackImageWindow returns null until initView runs again.
        blackImageWindow = null;
        Glide.with(getContext().getApplicationContext()).clear(simpleTarget);
    }

    @Override
    public BlackImageWindow getBlackImageWindow() {
        return blackImageWindow;
    }

    public void initView() {
        // Starts from an empty layer and destroys any previous window, so repeated calls do not
        // leave an old window behind.
        removeAllViews();
        if (blackImageWindow != null) {
            blackImageWindow.onDestroy();
        }
        blackImageWindow = new BlackImageWindow(getContext());
        blackImageWindow.initListener();
        bgLayout = new ImageView(getContext());
        bgLayout.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background is added first, so the window draws above it.
        addView(bgLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(blackImageWindow.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        initWhiteboardViewHeight();
        if (shapePaint != null) {
            blackImageWindow.setShapePaint(shapePaint);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unSubscribe();
    }

    @Override
    public void scrollTo(float y) {
        blackImageWindow.scrollTo(y);
    }

    @Override
    public void setShapePaint(ShapePaint shapePaint) {
        this.shapePaint = shapePaint;
    }
}
