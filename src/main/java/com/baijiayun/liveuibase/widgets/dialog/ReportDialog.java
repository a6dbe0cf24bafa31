/*
 * Each string of the reasons array becomes a checkbox in the reasons layout. The boxes' checked
 * states are the only record of the choice, and getCheckedReasons reads them afresh on every
 * toggle and on submit.
 */
package com.baijiayun.liveuibase.widgets.dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.baijiayun.liveuibase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reporting a chat message: the user ticks one or more reasons; submit (enabled once one is ticked)
 * hands them to the {@link IReportSubmitListener}, which closes the dialog when done.
 */
public class ReportDialog extends AppCompatDialog {
    private final LinearLayout reasons;
    /**
     * Null until set; a submit then does nothing and the dialog stays open.
     */
    private IReportSubmitListener submitListener;

    public ReportDialog(Context context) {
        super(context);
        setContentView(R.layout.uibase_report_dialog);
        reasons = findViewById(R.id.report_dialog_reasons);
        findViewById(R.id.report_dialog_cancel).setOnClickListener(v -> dismiss());
        // Starts disabled since nothing is ticked; the checkbox listeners keep it in step.
        findViewById(R.id.report_dialog_submit).setEnabled(false);
        findViewById(R.id.report_dialog_submit).setOnClickListener(v -> {
            if (submitListener != null) {
                submitListener.onSubmit(getCheckedReasons());
            }
        });
        for (String reason : context.getResources().getStringArray(R.array.uibase_report_reasons)) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(reason);
            // Recounts every box on each toggle, so unticking the last ticked one disables submit
            // again.
            checkBox.setOnCheckedChangeListener((button, checked) ->
                    findViewById(R.id.report_dialog_submit).setEnabled(!getCheckedReasons().isEmpty()));
            reasons.addView(checkBox);
        }
    }

    public void setOnReportSubmitListener(IReportSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    private List<String> getCheckedReasons() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < reasons.getChildCount(); i++) {
            // Casts each child, so the reasons layout must hold only the checkboxes added in the
            // constructor.
            CheckBox checkBox = (CheckBox) reasons.getChildAt(i);
            if (checkBox.isChecked()) {
                // Texts come in layout order: ticking the first and third reasons yields those
                // two.
                list.add(checkBox.getText().toString());
            }
        }
        return list;
    }

    public interface IReportSubmitListener {
        void onSubmit(List<String> reasonList);
    }
}
