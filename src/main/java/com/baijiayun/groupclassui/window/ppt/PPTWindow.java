package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.widget.RelativeLayout;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.ppt.PPTView;

/**
 * A document's window: its pages on a {@link PPTView}. A teacher or assistant closes it for the
 * room ({@link EventKey#ClosePPTWindow}).
 */
public class PPTWindow extends BaseTitledWindow {
    private final String docId;
    private PPTView pptView;

    public PPTWindow(Context context, String docId, String title) {
        super(context);
        this.docId = docId;
        title(title);
        boolean admin = iRouter != null && iRouter.getLiveRoom() != null && iRouter.getLiveRoom().isTeacherOrAssistant();
        showClose(admin);
        ivClose.setOnClickListener(v -> iRouter.getSubjectByKey(EventKey.ClosePPTWindow).onNext(new Tuple("close", docId, 0, 0)));
    }

    @Override
    public void onCreateContentView(Context context) {
        pptView = new PPTView(context);
        rlContentContainer.addView(pptView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public PPTView getPPTView() {
        return pptView;
    }

    /** The document shown. */
    public String getRealDocId() {
        return docId;
    }

    @Override
    public String getId() {
        return docId;
    }

    /** false: the full-screen layer let the window go; it goes back where it was. */
    public void resetInFull(boolean inFull) {
        if (!inFull && isFullScreen()) {
            backFromFullScreen();
        }
    }

    /**
     * What a window's change names: an action ("move", "scale", "close"), the window's document or
     * page id and two numbers (x and y, or width and height).
     */
    public static class Tuple {
        public final String action;
        public final String docId;
        public final int first;
        public final int second;

        public Tuple(String action, String docId, int first, int second) {
            this.action = action;
            this.docId = docId;
            this.first = first;
            this.second = second;
        }
    }
}
