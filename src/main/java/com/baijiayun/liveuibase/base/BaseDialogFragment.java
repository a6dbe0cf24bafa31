package com.baijiayun.liveuibase.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.R;

/**
 * A dialog of the room: a title bar with a close button over the subclass's layout
 * ({@link #getLayoutId}, kept in {@link #contentView}); {@link #init} runs once the view is made.
 * {@link #setWindowParams} shapes the dialog's window each time it starts.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    private View titleBar;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void init(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int size = getResources().getDimensionPixelSize(R.dimen.uibase_base_title_bar_height);
        ImageView close = new ImageView(inflater.getContext());
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setScaleType(ImageView.ScaleType.CENTER);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        FrameLayout bar = new FrameLayout(inflater.getContext());
        bar.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.END));
        titleBar = bar;
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        contentView = inflater.inflate(getLayoutId(), root, false);
        root.addView(contentView);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState, getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (hasWindowAnim()) {
                params.windowAnimations = R.style.UibaseBaseDialogAnim;
            }
            setWindowParams(params);
            window.setAttributes(params);
        }
    }

    /** Shapes the dialog window; by default it wraps its content in the middle of the screen. */
    public void setWindowParams(WindowManager.LayoutParams windowParams) {
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.gravity = Gravity.CENTER;
    }

    /** True: the dialog fades in and out. */
    public boolean hasWindowAnim() {
        return true;
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /** Shows a short toast; an empty message is ignored. */
    public void showToast(@Nullable String message) {
        if (!TextUtils.isEmpty(message) && getContext() != null) {
            ToastCompat.showToast(getContext(), message, Toast.LENGTH_SHORT);
        }
    }
}
