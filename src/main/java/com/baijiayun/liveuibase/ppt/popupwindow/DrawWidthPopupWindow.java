/*
 * Popup for choosing stroke width and color, with showMarker passed through to the base window.
 * Both choices are written to the same RouterViewModel holders that the shape menu writes to.
 */
package com.baijiayun.liveuibase.ppt.popupwindow;

import android.content.Context;

import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.widgets.toolbar.BaseDrawWidthSettingWindow;
import com.baijiayun.liveuibase.widgets.toolbar.ColorSelectData;
import com.baijiayun.liveuibase.widgets.toolbar.WidthSelectData;

import org.jetbrains.annotations.NotNull;

public final class DrawWidthPopupWindow extends BaseDrawWidthSettingWindow {
    @NotNull
    private final RouterViewModel routerViewModel;

    public DrawWidthPopupWindow(boolean showMarker, @NotNull Context context,
                                @NotNull RouterViewModel routerViewModel) {
        super(showMarker, context);
        this.routerViewModel = routerViewModel;
        // As in the other draw popups, direction mode changes only when DisplayUtils reports a
        // pad.
        if (DisplayUtils.isPad(context))
            setDirectionMode(1);
    }

    @Override
    public void onChangeWidth(@NotNull WidthSelectData widthSelectData) {
        // Writes to the width holder that DrawGraphPopupWindow also sets, so both menus feed one
        // value.
        routerViewModel.getDrawWidthChange().setValue(widthSelectData);
    }

    @Override
    public void onChangeColor(@NotNull ColorSelectData colorSelectData) {
        routerViewModel.getDrawColorChange().setValue(colorSelectData);
    }
}
