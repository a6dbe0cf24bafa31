package com.baijiayun.liveuibase.widgets.toolbar;

/**
 * A colour picked in a drawing popup, as ARGB.
 */
public class ColorSelectData {
    public final int color;

    public ColorSelectData(int color) {
        this.color = color;
    }
}
