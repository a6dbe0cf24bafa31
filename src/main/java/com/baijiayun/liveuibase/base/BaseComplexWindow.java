package com.baijiayun.liveuibase.base;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A window with a title bar (back, title, refresh, exit) over a container that holds the
 * subclass's own views and fragments. The context is the room activity: its
 * {@link RouterViewModel} becomes {@link #mRouterViewModel}.
 */
public abstract class BaseComplexWindow extends BaseWindow {
    protected FragmentManager mFragmentManager;
    protected RouterViewModel mRouterViewModel;
    /** Holds the subclass's views; also the container of {@link #showFragment}. */
    protected ViewGroup complexContainer;

    public BaseComplexWindow(Context context, FragmentManager fragmentManager) {
        super(context);
        mFragmentManager = fragmentManager;
        mRouterViewModel = new ViewModelProvider((FragmentActivity) context).get(RouterViewModel.class);
        $.id(R.id.tv_complex_window_title).text(getDefaultWindowTitle());
        setBackBtnVisibility(isShowBackBtn() ? View.VISIBLE : View.GONE);
        $.id(R.id.iv_complex_window_refresh).visibility(isShowRefreshBtn() ? View.VISIBLE : View.GONE);
        setExitListener();
        setBackListener();
        initView();
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.uibase_complex_window, null);
        complexContainer = view.findViewById(R.id.fl_complex_window_container);
        onCreateContainerView(context);
        return view;
    }

    /** Puts the subclass's views into {@link #complexContainer}. */
    protected abstract void onCreateContainerView(Context context);

    protected abstract String getDefaultWindowTitle();

    protected abstract void setExitListener();

    protected abstract void setBackListener();

    /** Runs once the window is built, with the fragment manager and view model set. */
    protected abstract void initView();

    protected boolean isShowBackBtn() {
        return true;
    }

    protected boolean isShowRefreshBtn() {
        return true;
    }

    protected boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void setTitle(@StringRes int titleRes) {
        $.id(R.id.tv_complex_window_title).text(titleRes);
    }

    protected void setBackBtnVisibility(int visibility) {
        $.id(R.id.iv_complex_window_back).visibility(visibility);
    }

    protected void showFragment(Fragment fragment) {
        mFragmentManager.beginTransaction().replace(R.id.fl_complex_window_container, fragment).commitAllowingStateLoss();
    }

    protected void removeFragment(Fragment fragment) {
        if (fragment != null) {
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
