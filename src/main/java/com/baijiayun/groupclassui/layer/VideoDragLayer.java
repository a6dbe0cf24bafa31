package com.baijiayun.groupclassui.layer;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The layer over the seats that knows the seat area's size: its height for a row of seats, its
 * width for a column (one-to-one rooms). A seat's tile takes its size from it, 4:3.
 */
public class VideoDragLayer extends BaseLayer {
    private int seatContainerWidth, seatContainerHeight;

    public VideoDragLayer(@NonNull Context context) {
        super(context);
    }

    public void setSeatContainerWidth(int seatContainerWidth) {
        this.seatContainerWidth = seatContainerWidth;
        resizeSeats();
    }

    public void setSeatContainerHeight(int seatContainerHeight) {
        this.seatContainerHeight = seatContainerHeight;
        resizeSeats();
    }

    private void resizeSeats() {
        if (getParent() instanceof SeatLayer) {
            ((SeatLayer) getParent()).sizeSeats();
        }
    }

    /** {width, height} of a seat's tile, or null before the seat area is measured. */
    public int[] getTileSize() {
        if (seatContainerHeight > 0) {
            return new int[]{seatContainerHeight * 4 / 3, seatContainerHeight};
        }
        if (seatContainerWidth > 0) {
            return new int[]{seatContainerWidth, seatContainerWidth * 3 / 4};
        }
        return null;
    }
}
