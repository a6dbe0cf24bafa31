package com.baijiayun.liveuibase.widgets.toolbar;

/**
 * A stroke width picked in a drawing popup, in pixels of the whiteboard; {@code isMarker} when the
 * marker (a wide translucent pen) is chosen instead of the pen.
 */
public class WidthSelectData {
    public final int width;
    public final boolean isMarker;

    public WidthSelectData(int width, boolean isMarker) {
        this.width = width;
        this.isMarker = isMarker;
    }
}
