// Stands in for the material-dialogs 0.9 line (it needs the old support library): the called builder members over android.app.AlertDialog.
package com.baijia.bjydialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A dialog of a title, a content text, up to two buttons or a list of items. */
public class MaterialDialog extends AlertDialog {

    /** Which button was pressed. */
    public enum DialogAction {
        POSITIVE, NEGATIVE
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    private final Builder builder;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        setTitle(builder.title);
        setMessage(builder.content);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.positiveText != null) setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        if (builder.negativeText != null) setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        if (!builder.items.isEmpty()) {
            ListView list = new ListView(builder.context);
            list.setAdapter(new ArrayAdapter<CharSequence>(builder.context, android.R.layout.simple_list_item_1, builder.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView item = (TextView) super.getView(position, convertView, parent);
                    if (builder.itemsColor != 0) item.setTextColor(builder.itemsColor);
                    return item;
                }
            });
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (builder.itemsCallback != null) builder.itemsCallback.onSelection(this, view, position, builder.items.get(position));
                if (builder.autoDismiss) dismiss();
            });
            setView(list);
        }
    }

    /** Shows the dialog; its buttons then call back and, with autoDismiss, dismiss it. */
    @Override
    public void show() {
        super.show();
        bind(BUTTON_POSITIVE, builder.positiveColor, builder.onPositive, DialogAction.POSITIVE);
        bind(BUTTON_NEGATIVE, builder.negativeColor, builder.onNegative, DialogAction.NEGATIVE);
    }

    private void bind(int which, int color, SingleButtonCallback callback, DialogAction action) {
        Button button = getButton(which);
        if (button == null) return;
        if (color != 0) button.setTextColor(color);
        button.setOnClickListener(v -> {
            if (callback != null) callback.onClick(this, action);
            if (builder.autoDismiss) dismiss();
        });
    }

    /** Collects what the dialog shows; {@link #build} makes it, {@link #show} makes and shows it. */
    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private int positiveColor;
        private int negativeColor;
        private int itemsColor;
        private final List<CharSequence> items = new ArrayList<>();
        private ListCallback itemsCallback;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean canceledOnTouchOutside = true;
        private boolean autoDismiss = true;

        public Builder(Context context) {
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

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder itemsColorRes(int colorRes) {
            this.itemsColor = context.getColor(colorRes);
            return this;
        }

        public Builder items(Collection<? extends CharSequence> items) {
            this.items.clear();
            this.items.addAll(items);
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

        /** Whether a button or item press also dismisses the dialog (default true). */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
