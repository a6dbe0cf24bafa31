package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.view.View;

/**
 * A transparent layer over a document page for the laser pointer; it belongs to one document
 * page and lets touches through.
 */
public class LaserShapeLayer extends View {
    private String docId;
    private int pageIndex;

    public LaserShapeLayer(Context context) {
        super(context);
        setClickable(false);
        setFocusable(false);
    }

    /** The document and page the layer now lies over. */
    public void setDocInfo(String docId, int pageIndex) {
        if (pageIndex == this.pageIndex && docId != null && docId.equals(this.docId)) return;
        this.docId = docId;
        this.pageIndex = pageIndex;
        invalidate();
    }
}
