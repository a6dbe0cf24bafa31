package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

/**
 * A confirmation dialog: a message and its buttons, set in a chain; built on the first
 * {@link #show} and shown again by later ones.
 */
public class CommonDialog {

    /** The buttons: {@code Double_Red} is two buttons, the positive one red. */
    public enum ChoiceMode {
        Double_Red
    }

    private final AlertDialog.Builder builder;
    private final ChoiceMode choiceMode;
    private AlertDialog dialog;

    public CommonDialog(Context context, ChoiceMode choiceMode) {
        this.builder = new AlertDialog.Builder(context);
        this.choiceMode = choiceMode;
    }

    public CommonDialog setMainDisplayText(String text) {
        builder.setMessage(text);
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
        if (choiceMode == ChoiceMode.Double_Red) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }
}
