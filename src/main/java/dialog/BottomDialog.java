/*
 * Dialog pinned to the bottom edge of the screen, stretched across its full width, with the
 * content behind it dimmed. The window is set up once, in the constructor, right after the theme
 * is applied.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.nj.baijiayun.basic.R;

public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.BasicCommonBottomDialog);
        configWindow();
    }

    /**
     * 配置dialog
     */
    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }
}
