/*
 * Holds the classroom seat area. initVideo creates a SeatLayer and a VideoDragLayer, links them,
 * and adds the seat layer at full size, while the drag layer is exposed through getVideoDragLayer
 * for the VideoContainerListener interface. After the view is queued for layout, its measured
 * width (one-on-one template) or height (other templates) is passed to the drag layer.
 * switchLayoutMode re-anchors this view's ConstraintLayout constraints for wide and normal modes.
 * release destroys both layers when the room goes inactive or the layer is destroyed.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class SeatContainer extends BaseLayer implements VideoContainerListener {
    private final String TAG = SeatContainer.class.getCanonicalName();

    /**
     * This layer is not added as a child here. It is only passed to the seat layer and returned by
     * the getter.
     */
    private VideoDragLayer videoDragLayer;
    private SeatLayer seatLayer;

    public SeatContainer(@NonNull Context context) {
        super(context);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public SeatContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initVideo() {
        seatLayer = new SeatLayer(getContext());
        videoDragLayer = new VideoDragLayer(getContext());
        seatLayer.setVideoDragLayer(videoDragLayer);
        // The router must already be set when initVideo runs. post runs the size update later on
        // the UI thread, after this view has been added and measured, instead of reading a size
        // that may still be zero at this point.
        if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.ONEONONE) {
            post(() -> updateVideoDragWidth());
        } else {
            post(() -> updateVideoDragHeight());
        }
        addView(seatLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void updateVideoDragWidth() {
        if (videoDragLayer != null) {
            videoDragLayer.setSeatContainerWidth(getMeasuredWidth());
        }
    }

    private void updateVideoDragHeight() {
        if (videoDragLayer != null) {
            videoDragLayer.setSeatContainerHeight(getMeasuredHeight());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Destroys the drag layer first, then removes and destroys the seat layer through the base
     * helper. The fields keep their references after this.
     */
    @Override
    public void release() {
        if (videoDragLayer != null) {
            videoDragLayer.onDestroy();
        }
        if (seatLayer != null) {
            removeAndDestroy(seatLayer);
        }
    }

    /**
     * Only the inactive case is handled here. The layers are built by initVideo, not on
     * activation. The method returns true in every case.
     */
    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        if (super.onRoomStatusChange(isActive)) {
            if (!isActive) {
                release();
            }
        }
        return true;
    }

    /**
     * Switching the study room mode needs no change in this container.
     */
    @Override
    public void switchStudyRoomMode(LPConstants.StudyRoomMode mode) {

    }

    /**
     * Requires that initVideo has run, so seatLayer is non-null, and that the layout params are
     * ConstraintLayout.LayoutParams. With the default template, wide mode anchors this view's
     * bottom to the top of the sync container, and normal mode anchors it to the parent's bottom.
     * With other templates, wide mode places the top below the status bar, stretches the view to
     * the parent's bottom and end, and clears the background. Normal mode pins the top to the
     * parent's top. Constraints that a branch does not touch keep their earlier values.
     */
    @Override
    public void switchLayoutMode(boolean isWideMode) {
        seatLayer.switchLayoutMode(isWideMode);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (isWideMode) {
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                layoutParams.bottomToTop = R.id.activity_group_class_sync_container;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            } else {
                layoutParams.topToBottom = R.id.activity_group_class_status_bar_container;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            if (router.getLiveRoom().getSmallClassTemplateType() == LPConstants.SmallClassTemplateType.DEFAULT) {
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            }
        }
        // Setting the params again is what makes the parent apply the new constraints.
        setLayoutParams(layoutParams);
    }

    @Override
    public VideoDragLayer getVideoDragLayer() {
        return videoDragLayer;
    }
}
