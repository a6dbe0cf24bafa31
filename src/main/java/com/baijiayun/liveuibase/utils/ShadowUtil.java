/*
 * Draws a soft shadow around a view by adding a RelativeLayout container whose eight gradient
 * children, four radial corners and four linear edges, hang outside its bounds through negative
 * margins. setViewBoundShadow places the container and keeps weak references to the target and the
 * container. It then registers a global layout listener that resizes the container to the target's
 * size minus the scale units and disables clipping up the parent chain so the overhang is drawn.
 * Reapplying an instance first removes its old container and listener. reInit re-registers the
 * listener and forces a layout pass.
 */
package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;

/**
 * 帮助给某个view添加阴影效果
 *
 */
public class ShadowUtil {

    /**
     * Last size given to the container. It is reset to 0 on reuse and in reInit, which forces the
     * next layout pass to apply the size again.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Result of initShadowView. contentView is the outer ConstraintLayout, shadowContainer is the
     * RelativeLayout overlay that matches the wrapped view, and needShadow is the wrapped view
     * itself.
     */
    public static class ShadowGroup {

        public View contentView;
        public View shadowContainer;
        public View needShadow;

        public View getContentView() {
            return contentView;
        }

        public View getNeedShadow() {
            return needShadow;
        }

        public View getShadowContainer() {
            return shadowContainer;
        }

        /**
         * Only initShadowView builds instances.
         */
        private ShadowGroup(View contentView, View shadowContainer, View needShadow) {
            this.contentView = contentView;
            this.shadowContainer = shadowContainer;
            this.needShadow = needShadow;
        }
    }

    /**
     * Weak so the helper does not keep views alive. The getters return null once a view is
     * collected or after a reset.
     */
    private WeakReference<View> needShadowView;
    private WeakReference<ViewGroup> shadowView;
    /** The one layout listener this instance keeps on the view; replaced, not added to, on each call. */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Pixels subtracted from the target's width and height when sizing the container, and added to
     * the right and bottom overhang of the shadow pieces. A value of 0 is replaced with 2dp only
     * by the two-argument setViewBoundShadow.
     */
    private int scaleUnitHor = 0;
    private int scaleUnitVer = 0;

    private ShadowUtil(int scaleUnitHor, int scaleUnitVer){
        this.scaleUnitHor = scaleUnitHor;
        this.scaleUnitVer = scaleUnitVer;
    }

    public View getNeedShadowView() {
        return needShadowView == null ? null : needShadowView.get();
    }

    public View getShadowView() {
        return shadowView == null ? null : shadowView.get();
    }

    /**
     * Scale units of 0 get the 2dp default only through setViewBoundShadow(view, shadowUtil). The
     * five-argument form uses 0 as given.
     */
    public static ShadowUtil Create() {
        return ShadowUtil.Create(0, 0);
    }

    public static ShadowUtil Create(int scaleUnitHor, int scaleUnitVer) {
        return new ShadowUtil(scaleUnitHor, scaleUnitVer);
    }

    /**
     * Uses a fresh instance with the default 8dp width and the default colors.
     */
    public static ShadowUtil setViewBoundShadow(@NonNull View view) {
        return ShadowUtil.setViewBoundShadow(view, ShadowUtil.Create());
    }

    /**
     * 设置阴影
     *
     * @param view 需要添加阴影的view
     */
    public static ShadowUtil setViewBoundShadow(@NonNull View view, @NonNull ShadowUtil shadowUtil) {
        // The 2dp default is written back into the instance, so it persists through later reuse
        // and reInit.
        if (shadowUtil.scaleUnitVer == 0) {
            shadowUtil.scaleUnitVer = DisplayUtils.dip2px(view.getContext(), 2);
        }
        if (shadowUtil.scaleUnitHor == 0) {
            shadowUtil.scaleUnitHor = DisplayUtils.dip2px(view.getContext(), 2);
        }
        // Outer color fully transparent, inner color a very faint dark tone, so the shadow fades
        // out across 8dp.
        return ShadowUtil.setViewBoundShadow(view, DisplayUtils.dip2px(view.getContext(), 8),
                Color.parseColor("#00000000"), Color.parseColor("#050F0F0F"), shadowUtil);
    }

    /**
     * 设置阴影
     *
     * @param view         需要添加阴影的view
     * @param shadowWidth  阴影宽度，也代表了扩散半径
     * @param shadowColor  阴影最外层颜色
     * @param normalColor  阴影最内层颜色
     * @param shadowUtil   阴影配置
     */
    public static ShadowUtil setViewBoundShadow(@NonNull View view, int shadowWidth, int shadowColor, int normalColor, @NonNull ShadowUtil shadowUtil) {
        // A negative width leaves everything untouched and returns null. A width of 0 is accepted
        // and yields invisible pieces.
        if (shadowWidth < 0) {
            return null;
        }
        // Reapplying the same instance: the old container is detached from its parent and the old
        // listener is removed. The references and the size cache are cleared so the new container
        // is treated as unsized.
        if (shadowUtil.getShadowView() != null) { // 表明已经初始化了
            ((ViewGroup) shadowUtil.getShadowView()
                    .getParent()).removeView(shadowUtil.getShadowView());
            if (shadowUtil.getNeedShadowView() != null) {
                shadowUtil.getNeedShadowView().getViewTreeObserver().removeOnGlobalLayoutListener(shadowUtil.layoutListener);
            }
            // 释放掉
            shadowUtil.shadowView = null;
            shadowUtil.needShadowView = null;
            shadowUtil.lastWidth = 0;
            shadowUtil.lastHeight = 0;
        }
        // The container gets a generated id of its own.
        ViewGroup contentView = new RelativeLayout(view.getContext());
        contentView.setId(View.generateViewId());

        // The container is added with the target's current size minus the scale units, clamped at
        // 0. For example, a width of 300px with scaleUnitHor 6 gives 294. Before the first layout
        // getWidth is 0, so the size stays 0 until the listener runs.
        if (view instanceof RelativeLayout || view instanceof ConstraintLayout) { // 添加到的是rl或cl布局内
            ((ViewGroup) view).addView(contentView,
                    new ViewGroup.LayoutParams(Math.max(view.getWidth() - shadowUtil.scaleUnitHor, 0),
                            Math.max(view.getHeight() - shadowUtil.scaleUnitVer, 0)));
            // In a ConstraintLayout the container is pinned to the parent's top and left edges.
            // Its real size comes later from updateParentViewSize.
            if (view instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                contentView.setLayoutParams(layoutParams);
            }
        } else if (view instanceof ViewGroup) {
            // 暂只支持这两个
            return null;
        } else {
            // A plain view is moved into the new container, which this method does not attach
            // anywhere. addView throws if the view already has a parent. The listener resizes the
            // container only for RelativeLayout or ConstraintLayout targets.
            contentView.addView(view);
        }

        // 8个阴影view
        class childValue {
            /**
             * A size of 0 on an edge's long side is set by the RelativeLayout rules that stretch
             * the edge between two corner pieces.
             */
            public int width;
            public int height;
            public int horPos; // 0 中 1右 -1左
            public int verPos; // 0 中 1下 -1上
            public GradientDrawable.Orientation orientation;

            public childValue(int width, int height, int horPos, int verPos, GradientDrawable.Orientation orientation) {
                this.width = width;
                this.height = height;
                this.horPos = horPos;
                this.verPos = verPos;
                this.orientation = orientation;
            }
        }
        // The order matters: indices 0 to 3 are the corners whose ids the edges anchor to (0
        // bottom-right, 1 bottom-left, 2 top-left, 3 top-right), and the edges follow.
        childValue[] childrenValue = new childValue[]{
                new childValue(shadowWidth, shadowWidth, 1, 1, null), // 右下
                new childValue(shadowWidth, shadowWidth, -1, 1, null), // 左下
                new childValue(shadowWidth, shadowWidth, -1, -1, null), // 左上
                new childValue(shadowWidth, shadowWidth, 1, -1, null), // 右上
                new childValue(shadowWidth, 0, 1, 0, GradientDrawable.Orientation.RIGHT_LEFT), // 右
                new childValue(shadowWidth, 0, -1, 0, GradientDrawable.Orientation.LEFT_RIGHT), // 左
                new childValue(0, shadowWidth, 0, -1, GradientDrawable.Orientation.TOP_BOTTOM), // 上
                new childValue(0, shadowWidth, 0, 1, GradientDrawable.Orientation.BOTTOM_TOP), // 下
        };
        int[] viewIds = new int[4]; // 四角的viewID
        for (int i = 0; i < 8; i++) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childrenValue[i].width, childrenValue[i].height);
            View childView = new View(view.getContext());

            // Right pieces align to the container's end. With shadowWidth 24 and scaleUnitHor 6,
            // rightMargin is -30, so the piece starts 6px past the container, exactly at the
            // target's right edge because the container is 6px narrower. Left pieces stay at the
            // start and move out by shadowWidth.
            if (childrenValue[i].horPos == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END); // 右边
                layoutParams.rightMargin = -(shadowUtil.scaleUnitHor + shadowWidth);
            } else if (childrenValue[i].horPos == -1) {
                layoutParams.leftMargin = -shadowWidth;
            }
            // The vertical placement mirrors the horizontal one: bottom pieces move down by
            // scaleUnitVer plus shadowWidth, and top pieces move up by shadowWidth.
            if (childrenValue[i].verPos == 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 下边
                layoutParams.bottomMargin = -(shadowWidth + shadowUtil.scaleUnitVer);
            } else if (childrenValue[i].verPos == -1) {
                layoutParams.topMargin = -shadowWidth;
            }
            // The corners come first so their ids exist when the edges refer to them by viewIds.
            if (i < 4) {
                childView.setId(View.generateViewId());
                viewIds[i] = childView.getId();
            } else {
                // The right edge spans vertically between the bottom-right and top-right corners.
                // The other branches pair their corners the same way, so every edge fills the gap
                // between two corners.
                if (childrenValue[i].horPos == 1 && childrenValue[i].verPos == 0) { // 放在右下角和右上角的z轴下
                    layoutParams.addRule(RelativeLayout.ABOVE, viewIds[0]);
                    layoutParams.addRule(RelativeLayout.BELOW, viewIds[3]);
                } else if (childrenValue[i].horPos == -1 && childrenValue[i].verPos == 0) { // 放在左下角和左上角的z轴下
                    layoutParams.addRule(RelativeLayout.ABOVE, viewIds[1]);
                    layoutParams.addRule(RelativeLayout.BELOW, viewIds[2]);
                } else if (childrenValue[i].horPos == 0 && childrenValue[i].verPos == -1) { // 放在左上角和右上角的z轴下
                    layoutParams.addRule(RelativeLayout.LEFT_OF, viewIds[3]);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, viewIds[2]);
                } else if (childrenValue[i].horPos == 0 && childrenValue[i].verPos == 1) { // 放在左下角和右下角的z轴下
                    layoutParams.addRule(RelativeLayout.LEFT_OF, viewIds[0]);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, viewIds[1]);
                }
            }


            GradientDrawable gradientDrawable = new GradientDrawable();
            // Edges use a linear gradient from shadowColor on the outer side to normalColor next
            // to the container. For example, RIGHT_LEFT on the right edge starts at its right end.
            if (childrenValue[i].orientation != null) {
                gradientDrawable.setColors(new int[]{shadowColor, normalColor});
                gradientDrawable.setOrientation(childrenValue[i].orientation);
            } else {
                // Corners use a radial gradient of radius shadowWidth centred on the piece's
                // corner that touches the container. For bottom-right (1,1) the centre is (0,0),
                // and for top-left (-1,-1) it is (1,1).
                gradientDrawable.setColors(new int[]{normalColor, shadowColor});
                gradientDrawable.setGradientRadius(shadowWidth);
                gradientDrawable.setGradientCenter(Math.max(0,-childrenValue[i].horPos), Math.max(0, -childrenValue[i].verPos));
                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // Pairs are top-left, top-right, bottom-right, bottom-left. Only the corner facing
                // away from the container is rounded by shadowWidth, which trims the square to a
                // quarter circle.
                float[] cornor = new float[8];
                cornor[0] = cornor[1] =
                        childrenValue[i].horPos + childrenValue[i].verPos == -2 ? shadowWidth : 0; // 左上
                cornor[2] = cornor[3] =
                        childrenValue[i].horPos == 1 && childrenValue[i].verPos == -1 ? shadowWidth : 0; // 右上
                cornor[4] = cornor[5] =
                        childrenValue[i].horPos + childrenValue[i].verPos == 2 ? shadowWidth : 0; // 右下
                cornor[6] = cornor[7] =
                        childrenValue[i].horPos == -1 && childrenValue[i].verPos == 1 ? shadowWidth : 0; // 左下
                gradientDrawable.setCornerRadii(cornor);
            }

            childView.setBackground(gradientDrawable);
            childView.setLayoutParams(layoutParams);
            contentView.addView(childView);
        }
        // Stored before initListener, because updateShadowLayout compares its container against
        // getShadowView and ignores any that differ.
        shadowUtil.shadowView = new WeakReference<>(contentView);
        shadowUtil.needShadowView = new WeakReference<>(view);

        // 获取了view的宽度 用于把view的大小设置成自己的大小 注：这样才能绘制出来阴影
        shadowUtil.initListener(new WeakReference<>(view), new WeakReference<>(contentView));

        return shadowUtil;
    }

    /**
     * Does nothing if either view was never set or has been collected. Otherwise it clears the
     * size cache, swaps in a new listener and requests a layout so the listener runs and reapplies
     * the size.
     */
    public static void reInit(ShadowUtil shadowUtil) {
        if (shadowUtil.needShadowView == null || shadowUtil.needShadowView.get() == null) {
            return;
        }
        if (shadowUtil.shadowView == null || shadowUtil.shadowView.get() == null) {
            return;
        }
        shadowUtil.lastWidth = 0;
        shadowUtil.lastHeight = 0;
        shadowUtil.getNeedShadowView().getViewTreeObserver().removeOnGlobalLayoutListener(shadowUtil.layoutListener);
        shadowUtil.initListener(new WeakReference<>(shadowUtil.getNeedShadowView()),
                new WeakReference<>((ViewGroup) shadowUtil.getShadowView()));
        shadowUtil.needShadowView.get().requestLayout();
    }

    /***
     * 把外层的view全部设置成不裁切，不然阴影看不到
     * @param view
     */
    private void setViewFamilyClipChildren(ViewGroup view) {
        // Turns off clipping on the container and on every ViewGroup ancestor up to the root. It
        // runs on every global layout, not only when the size changes.
        if (view == null) {
            return;
        }
        view.setClipChildren(false);
        view.setClipToPadding(false);
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) parent;
            parentView.setClipChildren(false);
            parentView.setClipToPadding(false);
            parent = parent.getParent();
        }
    }

    /**
     * 把自己添加进来的view加上之后，更新布局的大小
     *
     * @param needShadow 需要监听大小的view
     * @param shadowView 阴影容器view
     */
    private void initListener(WeakReference<View> needShadow, WeakReference<ViewGroup> shadowView) {
        // Overwrites layoutListener, so any earlier listener must already be removed from the
        // view, as both callers do first. The lambda captures only weak references.
        if (needShadow == null || needShadow.get() == null) {
            return;
        }
        layoutListener = ()->{
            updateShadowLayout(shadowView, needShadow);
        };
        needShadow.get().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 更新阴影的LayoutParams大小
     *
     * @param shadowView
     * @param needShadow
     */
    private void updateShadowLayout(WeakReference shadowView, WeakReference<View> needShadow) {
        // A listener left by an earlier application of this instance must not size its old
        // container, or it fills the size cache and the current container is never sized.
        if (shadowView == null || shadowView.get() == null || shadowView.get() != getShadowView()) {
            return;
        }
        // Clipping is reset even when the size is unchanged, covering ancestors gained after a
        // reparent.
        setViewFamilyClipChildren((ViewGroup) shadowView.get());
        updateParentViewSize((ViewGroup) shadowView.get(), needShadow.get());
    }

    /**
     * 更新外层容器大小
     *
     * @param view 外层容器view
     * @param needShadow 需要加阴影的view
     */
    private void updateParentViewSize(ViewGroup view, View needShadow) {
        // An unchanged size returns early. setLayoutParams requests a new layout, so without this
        // check each layout pass would trigger another one.
        if (lastWidth == Math.max(needShadow.getWidth() - scaleUnitHor, 0)
                && lastHeight == Math.max(needShadow.getHeight() - scaleUnitVer, 0)) {
            return;
        }
        lastWidth = Math.max(needShadow.getWidth() - scaleUnitHor, 0);
        lastHeight = Math.max(needShadow.getHeight() - scaleUnitVer, 0);

        // Fresh params carry only the size. For other target types the container's params are left
        // as they are.
        if (needShadow instanceof RelativeLayout) {
            view.setLayoutParams(new RelativeLayout.LayoutParams(lastWidth, lastHeight));
        } else if (needShadow instanceof ConstraintLayout) {
            view.setLayoutParams(new ConstraintLayout.LayoutParams(lastWidth, lastHeight));
        }
    }

    /**
     * 初始化一个外层的包裹容器用来添加阴影
     * @param context 上下文
     * @param imageView 需要添加阴影的imageView
     * @return 返回添加到的外层容器，返回null表示 imageView已经有parent，需要先从父节点去掉
     */
    public static ShadowGroup initShadowView(Context context, View imageView) {
        // A view that already has a parent gives null, since adding it to the container would
        // throw.
        if (imageView.getParent() != null) {
            return null;
        }
        ConstraintLayout container = new ConstraintLayout(context);
        container.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        ConstraintLayout.LayoutParams contentParams;
        // Existing ConstraintLayout params are reused and mutated. Otherwise the view gets full
        // width and wrapped height. The 8dp margins on each side leave room inside the container
        // for the shadow.
        if (imageView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            contentParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        } else {
            contentParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        contentParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        contentParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        contentParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        contentParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        contentParams.setMargins(DisplayUtils.dip2px(context, 8),
                DisplayUtils.dip2px(context, 8),
                DisplayUtils.dip2px(context, 8),
                DisplayUtils.dip2px(context, 8));
        imageView.setLayoutParams(contentParams);
        // The overlay's constraints refer to this id, so a view without one is given a generated
        // id.
        if (imageView.getId() == View.NO_ID) { // 如果没有ID,则must有一个ID
            imageView.setId(View.generateViewId());
        }
        container.addView(imageView);
        // 外层包裹一个Relativelayout方便添加阴影
        RelativeLayout contentView = new RelativeLayout(context);
        // Size 0 with all four edges constrained to the wrapped view makes the overlay match its
        // bounds. Added second, it is drawn above the view.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
        params.topToTop = imageView.getId();
        params.bottomToBottom = imageView.getId();
        params.leftToLeft = imageView.getId();
        params.rightToRight = imageView.getId();
        contentView.setLayoutParams(params);
        container.addView(contentView);
        return new ShadowGroup(container, contentView, imageView);
    }
}
