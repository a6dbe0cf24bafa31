/*
 * Popup menu for choosing a drawing shape, stroke color and stroke width. Each choice goes
 * straight to the matching holder in the shared RouterViewModel, so code reading those holders
 * sees it. The only state the window keeps itself is the default shape.
 */
package com.baijiayun.liveuibase.ppt.popupwindow;

import android.content.Context;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseGraphMenuWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 画的东西：点线面选择
 */
public final class DrawGraphPopupWindow extends BaseGraphMenuWindow {
    @NotNull
    private final RouterViewModel routerViewModel;
    /**
     * Set only through initDefaultDrawable. Storing it there does not publish it.
     */
    @Nullable
    private OnShapeChangeModel defaultDrawable;

    public DrawGraphPopupWindow(@NotNull Context context,
                                @NotNull RouterViewModel routerViewModel) {
        super(context);
        this.routerViewModel = routerViewModel;
        // Publishes the current default shape once, at construction. This runs after
        // super(context), so the value is null unless initDefaultDrawable was already called
        // during the base constructor.
        this.onChangeShape(defaultDrawable);
        // Direction mode changes only on a pad; on other devices the base window's default stays.
        if (DisplayUtils.isPad(context))
            setDirectionMode(1);
    }

    @Override
    public void initDefaultDrawable(@Nullable OnShapeChangeModel defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
    }

    @Override
    public void onChangeColor(@Nullable ColorSelectData colorSelectData) {
        routerViewModel.getDrawColorChange().setValue(colorSelectData);
    }

    @Override
    public void onChangeShape(@Nullable OnShapeChangeModel onShapeChangeModel) {
        routerViewModel.getDrawGraphChange().setValue(onShapeChangeModel);
    }

    @Override
    public void onChangeWidth(@NotNull WidthSelectData widthSelectData) {
        routerViewModel.getDrawWidthChange().setValue(widthSelectData);
    }
}
