/*
 * Popup for choosing the color and font size of drawn text. Color goes to the same RouterViewModel
 * color holder the shape and width menus use. Size goes to a text-size holder that none of the
 * other draw menus touch.
 */
package com.baijiayun.liveuibase.ppt.popupwindow;

import android.content.Context;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawTextSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 画的文字，有颜色、字号选择
 */
public final class DrawWordPopupWindow extends BaseDrawTextSettingWindow {
    @NotNull
    private final RouterViewModel routerViewModel;
    public DrawWordPopupWindow(@NotNull Context context,
                               @NotNull RouterViewModel routerViewModel) {
        super(context);
        this.routerViewModel = routerViewModel;
        // On a pad the direction mode is switched, matching the other draw popups.
        if (DisplayUtils.isPad(context))
            setDirectionMode(1);
    }

    @Override
    public void onChangeColor(@Nullable ColorSelectData colorSelectData) {
        routerViewModel.getDrawColorChange().setValue(colorSelectData);
    }

    @Override
    public void onChangeTextSize(int textSize) {
        // The size is passed on as the raw int, with no range check here.
        routerViewModel.getDrawTextSizeChange().setValue(textSize);
    }
}
