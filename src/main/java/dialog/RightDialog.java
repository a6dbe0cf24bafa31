/*
 * Dialog anchored to the right edge of the screen, laid out over the whole screen and in
 * fullscreen mode while it shows. Its window flags are all applied in the constructor.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.nj.baijiayun.basic.R;

public class RightDialog extends Dialog {
    public RightDialog(Context context) {
        super(context, R.style.BasicCommonRightDialog);
        configWindow();
    }

    /**
     * 配置dialog
     */
    private void configWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.RIGHT);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        //设置全屏的标志
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
