package com.baijiayun.groupclassui.window.blackboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.baijiayun.groupclassui.container.ShapePaint;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The blackboard's drawing surface: a board of several pages, one page shown at a time. A drag
 * scrolls it (the reminder layer shows the page) or, with a pen, draws on it.
 */
public class BlackImageWindow extends InteractiveBaseWindow {
    private final List<Path> paths = new ArrayList<>();
    private final List<ShapePaint> pathPaints = new ArrayList<>();
    private ShapePaint shapePaint;
    private int whiteboardHeight;
    private float lastY;

    public BlackImageWindow(Context context) {
        super(context);
    }

    @Override
    protected View onCreateView(Context context) {
        return new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.translate(0, -getScrollY());
                for (int i = 0; i < paths.size(); i++) {
                    canvas.drawPath(paths.get(i), pathPaints.get(i));
                }
            }
        };
    }

    /** The whole board's height in pixels (pages times the page height). */
    public void initWhiteBoardHeight(int whiteboardHeight) {
        this.whiteboardHeight = whiteboardHeight;
    }

    /** The pen for the next strokes; null scrolls instead. */
    public void setShapePaint(ShapePaint shapePaint) {
        this.shapePaint = shapePaint;
    }

    /** Scrolls to a fraction of the board: 0 the first page, 1 the last. */
    public void scrollTo(float y) {
        view.setScrollY(Math.round(y * maxScroll()));
        view.invalidate();
    }

    private int maxScroll() {
        return Math.max(0, whiteboardHeight - view.getHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        view.setOnTouchListener((v, event) -> {
            float y = event.getY() + view.getScrollY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastY = event.getY();
                if (shapePaint != null) {
                    Path path = new Path();
                    path.moveTo(event.getX(), y);
                    paths.add(path);
                    pathPaints.add(shapePaint);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                if (shapePaint != null && !paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(event.getX(), y);
                } else if (maxScroll() > 0) {
                    int scroll = Math.max(0, Math.min(maxScroll(), view.getScrollY() + Math.round(lastY - event.getY())));
                    view.setScrollY(scroll);
                    if (iRouter != null) {
                        iRouter.getSubjectByKey(EventKey.ReminderBlackboardPage).onNext((float) scroll / maxScroll());
                    }
                }
                lastY = event.getY();
            }
            view.invalidate();
            return true;
        });
    }
}
