package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.widget.LinearLayout;

import com.baijiayun.liveuibase.R;

/**
 * The shape tool's popup: a row of shapes over the pen's colours and widths. The first shape is
 * the default, handed to {@link #initDefaultDrawable} while the window is built; each pick goes to
 * {@link #onChangeShape}.
 */
public abstract class BaseGraphMenuWindow extends BaseDrawWidthSettingWindow {

    /** The shapes offered; the solid ones are filled. */
    public enum Shape {
        Line, Arrow, Rect, RectSolid, Oval, OvalSolid
    }

    private static final int[] SHAPE_NAMES = {R.string.uibase_draw_shape_line, R.string.uibase_draw_shape_arrow,
            R.string.uibase_draw_shape_rect, R.string.uibase_draw_shape_rect_solid,
            R.string.uibase_draw_shape_oval, R.string.uibase_draw_shape_oval_solid};

    public BaseGraphMenuWindow(Context context) {
        super(false, context);
        LinearLayout row = addRow(R.id.uibase_draw_shape_row);
        container.removeView(row);
        container.addView(row, 0);
        for (Shape shape : Shape.values()) {
            addItem(row, textItem(context.getString(SHAPE_NAMES[shape.ordinal()])),
                    v -> onChangeShape(new OnShapeChangeModel(shape)));
        }
        initDefaultDrawable(new OnShapeChangeModel(Shape.values()[0]));
    }

    /** Called once from the constructor with the default shape. */
    public abstract void initDefaultDrawable(OnShapeChangeModel defaultDrawable);

    public abstract void onChangeShape(OnShapeChangeModel onShapeChangeModel);

    /** A shape picked in the popup. */
    public static class OnShapeChangeModel {
        public final Shape shape;

        public OnShapeChangeModel(Shape shape) {
            this.shape = shape;
        }
    }
}
