/*
 * A draggable toolbar with two toggle buttons. The pen toggle builds a red 2 dp ShapePaint, or
 * null, and passes it to the blackboard listener and, when there is one, to its image window; null
 * turns drawing off. The laser toggle is shown only when the window is built for full screen.
 * Selecting it creates a new LaserShapeLayer and publishes it on LaserLayerFullScreen; deselecting
 * it removes that layer from its parent. Drag bounds and layout callbacks are passed on to the
 * DragRelativeLayout that wraps the inflated layout.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.blackboard.BlackboardListener;
import com.baijiayun.liveuibase.base.BaseWindow;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;

/**
 * The drawing toolbar, dragged around its layer: the pen (red strokes on the blackboard) and, on a
 * full-screen document, the laser pointer's layer.
 */
public class ToolbarWindow extends BaseWindow {
    private BlackboardListener blackboardListener;
    private LaserShapeLayer laserShapeLayer;

    public ToolbarWindow(Context context, boolean isFullScreen) {
        super(context);
        $.id(R.id.window_toolbar_pen).clicked(this::onPenClicked);
        $.id(R.id.window_toolbar_laser).visibility(isFullScreen ? View.VISIBLE : View.GONE).clicked(this::onLaserClicked);
    }

    @Override
    protected View onCreateView(Context context) {
        // The layout is inflated into a DragRelativeLayout, and the casts in setDragParam and
        // setOnUpdateLayoutParamsListener assume the window's view is this layout.
        DragRelativeLayout layout = new DragRelativeLayout(context);
        View.inflate(context, R.layout.bjy_group_window_toolbar, layout);
        return layout;
    }

    public void setDragParam(int width, int height) {
        ((DragRelativeLayout) view).setDragParam(width, height);
    }

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        ((DragRelativeLayout) view).setOnUpdateLayoutParamsListener(listener);
    }

    /** The blackboard the pen draws on. */
    public void setBlackboardListener(BlackboardListener blackboardListener) {
        this.blackboardListener = blackboardListener;
    }

    private void onPenClicked(View v) {
        v.setSelected(!v.isSelected());
        // The button's selected state is the toggle. Selected draws with the red paint; unselected
        // sends null.
        ShapePaint paint = v.isSelected() ? new ShapePaint(Color.RED, DisplayUtils.dip2px(context, 2)) : null;
        // With no listener set, tapping the pen only flips its selected state.
        if (blackboardListener != null) {
            blackboardListener.setShapePaint(paint);
            if (blackboardListener.getBlackImageWindow() != null) {
                blackboardListener.getBlackImageWindow().setShapePaint(paint);
            }
        }
    }

    private void onLaserClicked(View v) {
        v.setSelected(!v.isSelected());
        if (v.isSelected()) {
            // Each selection makes a fresh layer and keeps only the newest one in the field. The
            // context must be a RouterListener to reach the router.
            laserShapeLayer = new LaserShapeLayer(context);
            ((RouterListener) context).getRouter().getSubjectByKey(EventKey.LaserLayerFullScreen).onNext(laserShapeLayer);
        } else if (laserShapeLayer != null && laserShapeLayer.getParent() != null) {
            ((android.view.ViewGroup) laserShapeLayer.getParent()).removeView(laserShapeLayer);
        }
    }
}
