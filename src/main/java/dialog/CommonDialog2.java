/*
 * Centered dialog built by chaining calls: content is inflated or added at match-parent width,
 * sizing options are set through setters, and show() then sizes the window as fractions of the
 * default display. Width is always widthRatio of the display width. Height is either wrap-content
 * or heightRatio of the display height. The ratios are read only inside show(), so setters must
 * run before it to affect that showing.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nj.baijiayun.basic.R;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public class CommonDialog2 extends Dialog {
    /**
     * Defaults are 80% of the display width and 50% of its height.
     */
    private float widthRatio = 0.8f;
    private float heightRatio = .5f;
    private boolean wrapHeight = false;


    public CommonDialog2(@NonNull Context context) {
        this(context, R.style.BasicCommonDialog);
    }

    public CommonDialog2(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The cast truncates toward zero; a 1920-pixel display at ratio 0.5 gives 960.
     */
    private int scaleByHeightRatio(int height) {
        return (int) (height * heightRatio);
    }

    public CommonDialog2 inflateContent(@LayoutRes int layoutId) {
        return addContentView2(View.inflate(getContext(), layoutId, null));
    }

    public CommonDialog2 addContentView2(View view) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Window.addContentView appends, so each call adds another view alongside the earlier
        // ones.
        getWindow().addContentView(view, lp);
        return this;
    }

    public CommonDialog2 enableWrapHeight() {
        this.wrapHeight = true;
        return this;
    }

    public CommonDialog2 setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    public CommonDialog2 setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    @Override
    public void show() {
        super.show();

        // The window is resized after super.show() has displayed it, and each call recomputes the
        // sizes from the current ratios.
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();//获取窗口属性
        lp.width = (int) (display.getWidth() * widthRatio);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int height = display.getHeight();
        if (wrapHeight) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            // Falls back to wrap-content when the scaled height exceeds the metrics height; e.g. a
            // heightRatio of 1.2 on a 1000-pixel display gives 1200, which is above 1000, so the
            // height wraps its content.
            if (dm.heightPixels < scaleByHeightRatio(height)) {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                lp.height = scaleByHeightRatio(height);
            }
        }

        window.setAttributes(lp);
    }

}
