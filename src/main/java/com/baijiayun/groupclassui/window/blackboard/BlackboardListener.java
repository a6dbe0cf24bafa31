package com.baijiayun.groupclassui.window.blackboard;

import com.baijiayun.groupclassui.container.ShapePaint;

/**
 * The blackboard as the room's tools see it: its window, its scroll and its pen.
 */
public interface BlackboardListener {

    BlackImageWindow getBlackImageWindow();

    /** Scrolls to a fraction of the whole board: 0 the first page, 1 the last. */
    void scrollTo(float y);

    void setShapePaint(ShapePaint shapePaint);
}
