package com.baijiayun.liveuibase.widgets.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.utils.ToastCompat;
import com.baijiayun.liveuibase.base.ViewQuery;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

/**
 * A page of the setting window: it shows {@link #getLayoutId()}, sets itself up in {@link #init}
 * and reads and changes the room's settings through a {@link SettingPresenter} on the room of the
 * router view model the window hands it ({@link #setRouterViewModel}).
 */
public abstract class BaseSettingFragment extends Fragment implements BaseSettingContract.BaseSettingView {
    /** A second change within this time of the last one is refused ({@link #checkClickable}). */
    private static final long CLICK_INTERVAL_MS = 1000;

    /** Queries the views of the page. */
    protected ViewQuery $;
    protected RouterViewModel routerViewModel;
    protected final BaseSettingContract.BaseSettingPresenter presenter = new SettingPresenter(this);
    private long lastClickTime;

    public void setRouterViewModel(RouterViewModel routerViewModel) {
        this.routerViewModel = routerViewModel;
    }

    public abstract int getLayoutId();

    /** Sets the page up once its view is made. */
    public void init(@Nullable Bundle savedInstanceState) {
    }

    /** Ends what the page follows, when its view goes. */
    public abstract void dispose();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        $ = new ViewQuery(view);
        presenter.subscribe(routerViewModel.getLiveRoom());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        dispose();
        presenter.unSubscribe();
        super.onDestroyView();
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * False, with tip shown, when the last change passed less than a second ago; true otherwise.
     */
    protected boolean checkClickable(String tip) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL_MS) {
            showToastMessage(tip);
            return false;
        }
        lastClickTime = now;
        return true;
    }

    protected void showToastMessage(String message) {
        if (getContext() != null) {
            ToastCompat.showToast(getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    protected boolean isClassStart() {
        return presenter.isClassStart();
    }

    protected boolean isTeacherOrAssistant() {
        return presenter.isTeacherOrAssistant();
    }

    protected boolean isVideoAttached() {
        return presenter.isVideoAttached();
    }

    protected boolean enableBeauty() {
        return presenter.enableBeauty();
    }

    protected float getBeautyLevel() {
        return presenter.getBeautyLevel();
    }

    protected void setBeautyLevel(float level) {
        presenter.setBeautyLevel(level);
    }

    protected float getWhitenessLevel() {
        return presenter.getWhitenessLevel();
    }

    protected void setWhitenessLevel(float level) {
        presenter.setWhitenessLevel(level);
    }

    protected boolean enableMusicMode() {
        return presenter.enableMusicMode();
    }

    protected int getWebrtcType() {
        return presenter.getWebrtcType();
    }

    protected LPConstants.TemplateType getTemplateType() {
        return presenter.getTemplateType();
    }

    protected LPEnterRoomNative.LPPartnerConfig getPartnerConfig() {
        return presenter.getPartnerConfig();
    }

    /** Whether students are forbidden to turn the PPT pages themselves. */
    protected boolean getStudentSwitchPPTState() {
        return presenter.getLiveRoom().getForbidStudentSwitchPPTStatus();
    }

    /** Lets students turn the PPT pages themselves (true) or forbids it (false), for the room. */
    protected void switchChangePPTEnable(boolean enable) {
        presenter.getLiveRoom().requestForbidStudentSwitchPPT(!enable);
    }

    /** Shows or hides the remarks of the PPT pages. */
    protected void setRemarksEnable(boolean enable) {
        PPTView pptView = routerViewModel.getPptViewData().getValue();
        if (pptView != null) {
            pptView.setRemarksEnable(enable);
        }
    }
}
