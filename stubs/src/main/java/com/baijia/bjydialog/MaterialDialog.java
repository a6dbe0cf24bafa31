// Stands in for the material-dialogs library (not served): a small dialog over AppCompat's AlertDialog.
package com.baijia.bjydialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A dialog with a title, a message or a list of items, and a positive and a negative button; made
 * by {@link Builder}. The buttons dismiss it.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(@NonNull Context context) {
        super(context);
    }

    /** Told when a button is pressed. */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /** Told when an item of the list is picked. */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected Integer positiveColor;
        protected Integer negativeColor;
        protected Integer itemsColor;
        protected final List<CharSequence> items = new ArrayList<>();
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected ListCallback itemsCallback;
        protected boolean canceledOnTouchOutside = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int content) {
            return content(context.getText(content));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(@StringRes int text) {
            return positiveText(context.getText(text));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(@StringRes int text) {
            return negativeText(context.getText(text));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items.clear();
            this.items.addAll(items);
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            this.itemsColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.itemsCallback = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        /** The buttons always dismiss the dialog here, so this changes nothing. */
        public Builder autoDismiss(boolean autoDismiss) {
            // The argument is ignored here, unlike material-dialogs, where autoDismiss(false)
            // keeps the dialog open after a button press.
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context);
            if (title != null) dialog.setTitle(title);
            if (content != null) dialog.setMessage(content);
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, (dialogInterface, which) -> {
                    if (onPositive != null) onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (dialogInterface, which) -> {
                    if (onNegative != null) onNegative.onClick(dialog, DialogAction.NEGATIVE);
                });
            }
            if (!items.isEmpty()) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items) {
                    @NonNull
                    @Override
                    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                        TextView view = (TextView) super.getView(position, convertView, parent);
                        if (itemsColor != null) view.setTextColor(itemsColor);
                        return view;
                    }
                });
                // Picking an item calls the callback but leaves this dialog open, unlike
                // material-dialogs, whose autoDismiss is on by default and dismisses the dialog
                // when a plain list item is picked.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    if (itemsCallback != null) itemsCallback.onSelection(dialog, view, position, items.get(position));
                });
                dialog.setView(list);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnShowListener(dialogInterface -> {
                if (positiveColor != null) dialog.getButton(BUTTON_POSITIVE).setTextColor(positiveColor);
                TypedValue accent = new TypedValue(); // a filled positive button, in the theme's accent
                if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true)) {
                    dialog.getButton(BUTTON_POSITIVE).setBackgroundColor(accent.data);
                    if (positiveColor == null) dialog.getButton(BUTTON_POSITIVE).setTextColor(Color.WHITE); // readable on the fill
                }
                if (negativeColor != null) dialog.getButton(BUTTON_NEGATIVE).setTextColor(negativeColor);
            });
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
