package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;

/**
 * A dialog builder whose buttons take the room theme's dialog colours; a caller's own colour
 * still wins.
 */
public class ThemeMaterialDialogBuilder extends MaterialDialog.Builder {

    public ThemeMaterialDialogBuilder(@NonNull Context context) {
        super(context);
        positiveColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_positive_text_color));
        negativeColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_dialog_negative_text_color));
    }
}
