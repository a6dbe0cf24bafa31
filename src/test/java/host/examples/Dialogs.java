/*
 * Shows one of three dialog types in the host activity, chosen by the step name; start only prints
 * the choices. Each step uses the platform's one-line list item as the content and sets its text1
 * label. Unknown steps return false, so the host can try its own handling.
 */
package host.examples;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import dialog.BottomDialog;
import dialog.CommonDialog2;
import dialog.RightDialog;
import host.Example;
import host.Host;

/** Example: {@code ./start Dialogs [bottom|right|common]} shows that dialog in the host activity. */
public class Dialogs implements Example {

    @Override
    public void start(Host host) {
        host.show("Dialogs: bottom, right, common");
    }

    @Override
    public boolean step(Host host, String step) {
        Activity activity = host.activity();
        Dialog dialog;
        // BottomDialog and RightDialog take their content through setContentView. CommonDialog2 is
        // set up through its chained calls: width ratio 0.7, wrap height, then inflateContent.
        switch (step) {
            case "bottom":
                dialog = new BottomDialog(activity);
                dialog.setContentView(android.R.layout.simple_list_item_1);
                break;
            case "right":
                dialog = new RightDialog(activity);
                dialog.setContentView(android.R.layout.simple_list_item_1);
                break;
            case "common":
                dialog = new CommonDialog2(activity).setWidthRatio(0.7f).enableWrapHeight()
                        .inflateContent(android.R.layout.simple_list_item_1);
                break;
            default:
                return false;
        }
        ((TextView) dialog.findViewById(android.R.id.text1)).setText("The " + step + " dialog");
        dialog.show();
        host.say("showing " + dialog.getClass().getSimpleName());
        return true;
    }
}
