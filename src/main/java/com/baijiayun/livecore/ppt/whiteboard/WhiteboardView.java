package com.baijiayun.livecore.ppt.whiteboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws one document page: a white page (fitted into the view or covering it) and its number.
 */
public class WhiteboardView extends View {
    /** Page size used when a page gives none: 16:9. */
    private static final int DEFAULT_WIDTH = 1600, DEFAULT_HEIGHT = 900;

    /**
     * One page of a document: its document, its index within that document and its size in
     * pixels (0 when unknown).
     */
    public static class DocPageInfo {
        public String docId;
        public int pageIndex;
        public int width;
        public int height;

        public DocPageInfo(String docId, int pageIndex, int width, int height) {
            this.docId = docId;
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
        }
    }

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pageRect = new RectF();
    private DocPageInfo pageInfo;
    private int pageNumber;
    private int pageCount;
    private boolean coverView;

    public WhiteboardView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        pagePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the page, numbered pageNumber (from 1) of pageCount. */
    public void showPage(DocPageInfo pageInfo, int pageNumber, int pageCount) {
        this.pageInfo = pageInfo;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        invalidate();
    }

    /** true: the page covers the whole view, cut at its edges; false: the whole page fits in. */
    public void setCoverView(boolean coverView) {
        this.coverView = coverView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth(), viewHeight = getHeight();
        if (pageInfo == null || viewWidth == 0 || viewHeight == 0) return;
        float pageWidth = pageInfo.width > 0 && pageInfo.height > 0 ? pageInfo.width : DEFAULT_WIDTH;
        float pageHeight = pageInfo.width > 0 && pageInfo.height > 0 ? pageInfo.height : DEFAULT_HEIGHT;
        float scaleX = viewWidth / pageWidth, scaleY = viewHeight / pageHeight;
        float scale = coverView ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        float w = pageWidth * scale, h = pageHeight * scale;
        pageRect.set((viewWidth - w) / 2, (viewHeight - h) / 2, (viewWidth + w) / 2, (viewHeight + h) / 2);
        canvas.drawRect(pageRect, pagePaint);
        float bottom = Math.min(pageRect.bottom, viewHeight);
        canvas.drawText(pageNumber + " / " + pageCount, viewWidth / 2f, bottom - textPaint.getTextSize(), textPaint);
    }
}
