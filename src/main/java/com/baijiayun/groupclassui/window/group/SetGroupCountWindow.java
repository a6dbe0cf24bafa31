/*
 * Reads a group count from a text field and hands it to the registered listener when Next is
 * tapped. Close publishes false on GroupManageLayout. While no listener is set, Next does nothing.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.InteractiveBaseWindow;

/**
 * The group setup's first step: how many groups. Next hands on a count of at least 1; an empty or
 * smaller count stays on this step.
 */
public class SetGroupCountWindow extends InteractiveBaseWindow {
    private OnNextStepListener onNextStepListener;

    public SetGroupCountWindow(Context context) {
        super(context);
        $.id(R.id.window_set_group_count_next).clicked(this::onNextClicked);
        $.id(R.id.window_set_group_count_close).clicked(v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
    }

    @Override
    protected View onCreateView(Context context) {
        return View.inflate(context, R.layout.bjy_group_window_set_group_count, null);
    }

    public void setOnNextStepListener(OnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }

    private void onNextClicked(View v) {
        String text = ((EditText) $.id(R.id.window_set_group_count_input).view()).getText().toString().trim();
        // isDigitsOnly returns true for an empty string, hence the emptiness check. Text with a
        // sign, an inner space or a letter counts as 0 and stays on this step. " 04 " is trimmed
        // and parsed as 4.
        int count = TextUtils.isDigitsOnly(text) && !text.isEmpty() ? Integer.parseInt(text) : 0;
        if (count >= 1 && onNextStepListener != null) {
            onNextStepListener.onNextStep(count);
        }
    }

    public interface OnNextStepListener {
        void onNextStep(int count);
    }
}
