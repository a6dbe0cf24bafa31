package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.widget.FrameLayout;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;

import java.util.Collections;
import java.util.List;

/**
 * Shows the room's current document page on a whiteboard and keeps the display settings of the
 * room's documents. The pages come from the document list; until it is set the view shows one
 * blank whiteboard page.
 */
public class PPTView extends FrameLayout {
    private final WhiteboardView whiteboardView;
    private static final List<WhiteboardView.DocPageInfo> BLANK =
            Collections.singletonList(new WhiteboardView.DocPageInfo(null, 0, 0, 0));
    private List<WhiteboardView.DocPageInfo> pages = BLANK;
    private int currentPageIndex;
    private boolean havePPT;
    private boolean containsAnimPPT;
    private boolean containsH5PPT;
    private boolean animPPTEnable = true;
    private boolean remarksEnable;
    private LPConstants.LPPPTShowWay pptShowWay = LPConstants.LPPPTShowWay.SHOW_FULL_SCREEN;

    public PPTView(Context context) {
        super(context);
        whiteboardView = new WhiteboardView(context);
        addView(whiteboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showCurrentPage();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /** Whether the room holds a document besides the whiteboard. */
    public boolean isHavePPT() {
        return havePPT;
    }

    public boolean didRoomContainsAnimPPT() {
        return containsAnimPPT;
    }

    public boolean didRoomContainsH5PPT() {
        return containsH5PPT;
    }

    public boolean isAnimPPTEnable() {
        return animPPTEnable;
    }

    /**
     * Shows animated documents as animations (true) or as still pages (false). Refused (false)
     * when the room has no animated document, or when it turns animation off in a room with H5
     * documents, which only show animated.
     */
    public boolean setAnimPPTEnable(boolean enable) {
        if (!containsAnimPPT || (!enable && containsH5PPT)) return false;
        animPPTEnable = enable;
        return true;
    }

    public boolean isRemarksEnable() {
        return remarksEnable;
    }

    /** Shows the pages' remarks (true) or not. */
    public void setRemarksEnable(boolean remarksEnable) {
        this.remarksEnable = remarksEnable;
    }

    public LPConstants.LPPPTShowWay getPPTShowWay() {
        return pptShowWay;
    }

    /** SHOW_FULL_SCREEN fits the whole page into the view; SHOW_COVERED fills the view with it. */
    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        pptShowWay = showWay;
        whiteboardView.setCoverView(showWay == LPConstants.LPPPTShowWay.SHOW_COVERED);
    }

    /** Shows the page at index of pages (one per page of the room's documents, in order). */
    public void showPage(List<WhiteboardView.DocPageInfo> pages, int index) {
        this.pages = pages.isEmpty() ? BLANK : pages;
        currentPageIndex = Math.max(0, Math.min(index, this.pages.size() - 1));
        showCurrentPage();
    }

    private void showCurrentPage() {
        whiteboardView.showPage(pages.get(currentPageIndex), currentPageIndex + 1, pages.size());
    }
}
