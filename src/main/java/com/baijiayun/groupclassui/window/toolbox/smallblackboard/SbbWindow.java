/*
 * A titled window that holds the small blackboard's student picker in its content area. The picker
 * is built in onCreateContentView inside a full-size FrameLayout and is destroyed together with
 * the window. The close button just runs onDestroy.
 */
package com.baijiayun.groupclassui.window.toolbox.smallblackboard;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.groupclassui.window.BaseTitledWindow;

/**
 * The small blackboard's window, opened from the toolbox: the teacher chooses students in it
 * ({@link SbbStudentSelectView}); its close button takes it away.
 */
public class SbbWindow extends BaseTitledWindow {
    private SbbStudentSelectView selectView;

    public SbbWindow(Context context) {
        super(context);
        title(context.getString(R.string.bjy_base_small_blackboard));
        ivClose.setOnClickListener(v -> onDestroy());
    }

    @Override
    public void onCreateContentView(Context context) {
        FrameLayout box = new FrameLayout(context);
        rlContentContainer.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The context must be a RouterListener. The picker gets the router and builds its views
        // inside box.
        selectView = new SbbStudentSelectView(((RouterListener) context).getRouter(), box);
        selectView.createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateContentView having run, since selectView is set only there.
        selectView.destroy();
    }
}
