package com.baijiayun.liveuibase.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baijiayun.livecore.utils.ToastCompat;

/**
 * A full screen of the room: shows {@link #getLayoutId} from {@code onCreate}, puts fragments into
 * its containers and shows toasts. By default a phone is held upright and a pad sideways; a
 * screen that picks its own orientation returns false from {@link #isDefaultOrientation}.
 */
public abstract class BaseScreenActivity extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutId();

    protected boolean isDefaultOrientation() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDefaultOrientation()) {
            boolean pad = getResources().getConfiguration().smallestScreenWidthDp >= 600;
            setRequestedOrientation(pad ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(getLayoutId());
    }

    /** Adds the fragment to the container under the tag (none when null). */
    public void addFragment(@IdRes int container, Fragment fragment, @Nullable String tag) {
        getSupportFragmentManager().beginTransaction().add(container, fragment, tag).commitAllowingStateLoss();
    }

    public void replaceFragment(@IdRes int container, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(container, fragment).commitAllowingStateLoss();
    }

    /** A null or not added fragment is ignored. */
    public void removeFragment(@Nullable Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment).commitAllowingStateLoss();
    }

    /** Removes every fragment of the screen. */
    public void removeAllFragment() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            removeFragment(fragment);
        }
    }

    /** Shows a short toast from any thread; an empty message, or a finishing screen, shows none. */
    public void showToastMessage(@Nullable String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) {
                ToastCompat.showToast(this, message, Toast.LENGTH_SHORT);
            }
        });
    }

    public void showToastMessage(@StringRes int messageId) {
        showToastMessage(getString(messageId));
    }
}
