/*
 * Places one window at a time over the whole layer, driven by router events. SetFullScreenWindowOn
 * puts a browser window into fullBrowserWindow or any other titled window into fullScreenWindow,
 * then stacks the PPT tab layer, laser layer, drawing toolbar and hand-raise button above it.
 * SetFullScreenWindowOff, doc-remove and close events take views down again. The handlers share
 * fullScreenWindow, fullBrowserWindow and pptWindows, so subscribe must run before any event
 * arrives. The hand-raise button follows a None, Applying, Speaking status that changes on clicks
 * and on speak responses filtered to the current user.
 */
package com.baijiayun.groupclassui.layer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.util.InteractiveUtils;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.groupclassui.window.bottommenu.SpeakApplyStatus;
import com.baijiayun.groupclassui.window.ppt.PPTTabLayer;
import com.baijiayun.groupclassui.window.ppt.PPTWindow;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;
import com.baijiayun.groupclassui.window.toolbox.browser.BrowserWindow;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPPlayerViewUpdateModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.ppt.whiteboard.LaserShapeLayer;
import com.baijiayun.livecore.utils.CommonUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.widgets.common.ProgressCircleView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Layer for whatever window is full screen. It also holds a separate full-screen browser window,
 * the laser layer, the drawing toolbar and, for users who are neither teacher nor assistant, a
 * raise-hand button. Nothing is subscribed until the room status turns active.
 */
public class FullScreenLayer extends BaseLayer {
    /**
     * PPT windows shown full screen here, searched by doc id on remove and close events;
     * onFullScreenWindowOff clears it, and it is null until subscribe runs.
     */
    private List<PPTWindow> pptWindows;

    /**
     * Set from a Boolean payload of SetFullScreenWindowOn; when false, the next off event does not
     * re-add fullBrowserWindow, and each off event resets it to true.
     */
    private boolean isNeedRemoveSwitchWindow = true;
    /**
     * Kept apart from fullScreenWindow so the browser can be put back after another full-screen
     * window goes off.
     */
    private BaseTitledWindow fullBrowserWindow;
    /**
     * When replaced, a previous non-PPT window is detached from its parent, while a previous
     * PPTWindow is left where it is.
     */
    private BaseTitledWindow fullScreenWindow;

    /**
     * Null whenever the hand-raise button is hidden.
     */
    private FrameLayout handsUpContainer;

    /**
     * Looked up from the router the first time a PPTWindow goes full screen for a teacher or
     * assistant, then reused.
     */
    private BaseLayer pptTabLayer;
    /**
     * Gets onActionDown whenever the toolbar is touched; set through
     * setOnUpdateLayoutParamsListener.
     */
    private DragRelativeLayout.OnUpdateLayoutParamsListener listener;

    private ToolbarWindow toolbarWindow;

    /**
     * Last laser layer added; raised again after each full-screen change so it stays above the
     * window.
     */
    private LaserShapeLayer laserShapeLayer;
    private SpeakApplyStatus speakApplyStatus = SpeakApplyStatus.None;
    /**
     * Speak-response subscription bound to the current button's views; showHansUp removes it from
     * compositeDisposable before making a new one.
     */
    private Disposable disposableOfSpeakResponse;

    public FullScreenLayer(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs each time the room status turns active, and recreates pptWindows before any handler can
     * use it. The toolbar and the layout listener are created on the first call only, so repeated
     * calls don't stack listeners.
     */
    private void subscribe() {
        pptWindows = new ArrayList<>();
        if (toolbarWindow == null) {
            toolbarWindow = new ToolbarWindow(getContext(), true);
            addOnLayoutChangeListener(onLayoutChangeListener);
            // If the layer has not been laid out yet this passes 0 by 0; onLayoutChangeListener
            // sets the real size later.
            toolbarWindow.setDragParam(getWidth(), getHeight());

        }

        // These handlers add and remove views, so they are observed on the main thread.
        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFullScreenWindowOn));

        // Remote and local bring-to-front events share one handler.
        compositeDisposable.add(
                router.getSubjectByKey(EventKey.PPTWindowBringToFront).ofType(String.class)
                        .mergeWith(router.getSubjectByKey(EventKey.PPTWindowBringToFrontLocal).ofType(String.class))
                        .subscribe(this::onPPTWindowBringToFront));

        compositeDisposable.add(router.getSubjectByKey(EventKey.SetFullScreenWindowOff)
                .subscribe(this::onFullScreenWindowOff));

        compositeDisposable.add(router.getSubjectByKey(EventKey.RemoveFullScreenWindow)
                .subscribe(this::onRemoveFullScreenWindow));

        compositeDisposable.add(router.getLiveRoom().getMediaVM().getObservableOfPlayerViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayerViewUpdate));

        compositeDisposable.add(router.getSubjectByKey(EventKey.LaserLayerFullScreen).ofType(LaserShapeLayer.class)
                .subscribe(this::addLaserShapeLayer));

        compositeDisposable.add(router.getSubjectByKey(EventKey.ClosePPTWindow).ofType(PPTWindow.Tuple.class)
                .subscribe(this::closePPTWindow));

        compositeDisposable.add(router.getLiveRoom().getObservableOfDocViewUpdate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocViewUpdate));

        compositeDisposable.add(router.getSubjectByKey(EventKey.OpenBrowserWindow).ofType(Boolean.class)
                .subscribe(this::onOpenBrowserWindow));

        compositeDisposable.add(router.getLiveRoom().getToolBoxVM().getObservableOfWebPageInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWebPageInfoUpdate));
    }

    /**
     * Filter for the speak-response stream: true only for responses about the current user, and
     * only when that user is neither teacher nor assistant.
     */
    private boolean isSelfSpeakApplyModel(IMediaControlModel model) throws Exception {
        return model.getUser().getUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())
                && !router.getLiveRoom().isTeacherOrAssistant();
    }

    /**
     * An agreed apply disables the button and sets Speaking. Any other response resets the status
     * to None, but re-enables the button only when the sender is someone else; a response sent by
     * the user leaves the button as it is.
     */
    private void updateSpeakApplyState(ImageView imageView, ProgressCircleView progressCircleView, IMediaControlModel model) throws Exception {
        if (model.isApplyAgreed()) {
            imageView.setEnabled(false);
            progressCircleView.setVisibility(INVISIBLE);
            speakApplyStatus = SpeakApplyStatus.Speaking;
        } else {
            speakApplyStatus = SpeakApplyStatus.None;
            if (!model.getSenderUserId().equals(router.getLiveRoom().getCurrentUser().getUserId())) {
                imageView.setEnabled(true);
                imageView.setSelected(false);
                progressCircleView.setVisibility(INVISIBLE);
            }
        }
    }

    public ToolbarWindow getToolBarWindow() {
        return toolbarWindow;
    }

    /**
     * Chooses by payload: a BrowserWindow, another BaseTitledWindow, or anything else (such as a
     * Boolean), which removes the current fullScreenWindow. Each window is detached from its old
     * parent first, since a view can have only one parent.
     */
    private void onFullScreenWindowOn(Object newFullScreenWindow) throws Exception {
        if (newFullScreenWindow instanceof BrowserWindow) {
            fullBrowserWindow = (BaseTitledWindow) newFullScreenWindow;
            CommonUtils.removeSelfFromParent(fullBrowserWindow.getView());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addWindow(fullBrowserWindow, params);
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                showHansUp();
            }
        } else if (newFullScreenWindow instanceof BaseTitledWindow) {
            if (fullScreenWindow != null && !(fullScreenWindow instanceof PPTWindow)) {
                CommonUtils.removeSelfFromParent(fullScreenWindow.getView());
            }
            fullScreenWindow = (BaseTitledWindow) newFullScreenWindow;
            CommonUtils.removeSelfFromParent(fullScreenWindow.getView());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addWindow(fullScreenWindow, params);

            if (newFullScreenWindow instanceof PPTWindow && router.getLiveRoom().isTeacherOrAssistant()) {
                if (pptTabLayer == null) {
                    pptTabLayer = router.getValueByKey(EventKey.PPTTabLayer, PPTTabLayer.class);
                }
                if (pptTabLayer != null) {
                    CommonUtils.removeSelfFromParent(pptTabLayer);
                    // The tab layer goes just above the window: a window at index 0 gives index 1,
                    // and if that is past the last child it is appended.
                    int index = indexOfChild(fullScreenWindow.getView()) + 1;
                    if (index < getChildCount()) {
                        addView(pptTabLayer, index);
                    } else {
                        addView(pptTabLayer);
                    }
                }
            }
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                showHansUp();
            }
            if (newFullScreenWindow instanceof PPTWindow) {
                // Removing first keeps the same window from being listed twice.
                pptWindows.remove(newFullScreenWindow);
                pptWindows.add((PPTWindow) fullScreenWindow);
                if (laserShapeLayer != null) {
                    laserShapeLayer.bringToFront();
                }

                // The toolbar shows only with drawing permission; it is added the first time and
                // only raised after that.
                if (InteractiveUtils.hasDrawingAuth(router.getLiveRoom(), router.getLiveRoom().getCurrentUser())) {
                    initListener();
                    if (toolbarWindow.getView().getParent() == null) {
                        addView(toolbarWindow.getView());
                    } else {
                        toolbarWindow.getView().bringToFront();
                    }
                }
            }
        } else if (fullScreenWindow != null) {
            // A Boolean payload also decides whether the browser window comes back on the next off
            // event.
            if (newFullScreenWindow instanceof Boolean) {
                isNeedRemoveSwitchWindow = (boolean) newFullScreenWindow;
            }
            removeWindow(fullScreenWindow);
            if (fullScreenWindow instanceof PPTWindow) {
                ((PPTWindow) fullScreenWindow).resetInFull(false);
            }
            fullScreenWindow = null;
        }

        if (laserShapeLayer != null) {
            laserShapeLayer.bringToFront();
        }
    }

    private void initListener() {
        toolbarWindow.setOnUpdateLayoutParamsListener(new DragRelativeLayout.OnUpdateLayoutParamsListener() {
            @Override
            public void onUpdateLayoutParams(int viewL, int viewT, int viewR, int viewB) {
            }

            @Override
            public void onActionDown() {
                if (listener != null) {
                    listener.onActionDown();
                }
            }
        });
    }

    /**
     * Uses the new width and height as the toolbar's drag bounds, e.g. l=0, r=1280, t=0, b=720
     * gives 1280 by 720.
     */
    private void updateToolbarDragParam(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
        if (toolbarWindow != null) {
            toolbarWindow.setDragParam(r - l, b - t);
        }
    }

    /**
     * Clears whichever reference matches, removes every child view including the toolbar, laser
     * layer and hand-raise button, then re-adds the browser window unless the last on event
     * carried false.
     */
    private void onFullScreenWindowOff(Object oldFullScreenWindow) throws Exception {
        if (oldFullScreenWindow == fullBrowserWindow) {
            fullBrowserWindow = null;
        }
        if (oldFullScreenWindow == fullScreenWindow) {
            fullScreenWindow = null;
        }
        pptWindows.clear();
        removeAllViews();
        if (isNeedRemoveSwitchWindow && fullBrowserWindow != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addWindow(fullBrowserWindow, params);
        }
        isNeedRemoveSwitchWindow = true;
    }

    /**
     * Removes the views but leaves fullScreenWindow and fullBrowserWindow set.
     */
    private void onRemoveFullScreenWindow(Object o) throws Exception {
        removeAllViews();
    }

    private void onPlayerViewUpdate(LPPlayerViewUpdateModel model) throws Exception {
        if (model.action == LPConstants.LPPlayerAction.REMOVE) {
            hideHansUp();
        }
    }

    /**
     * Inserts the layer just above the full-screen window when that window is a child here,
     * otherwise at index 0. For a PPT window with a view, the layer gets the real doc id and
     * current page index.
     */
    private void addLaserShapeLayer(LaserShapeLayer layer) throws Exception {
        CommonUtils.removeSelfFromParent(layer);
        int index = 0;
        if (fullScreenWindow != null && fullScreenWindow.getParentViewGroup() == this) {
            index = indexOfChild(fullScreenWindow.getView()) + 1;
        }
        if (fullScreenWindow instanceof PPTWindow && ((PPTWindow) fullScreenWindow).getPPTView() != null) {
            layer.setDocInfo(((PPTWindow) fullScreenWindow).getRealDocId(),
                    ((PPTWindow) fullScreenWindow).getPPTView().getCurrentPageIndex());
        }
        addView(layer, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        laserShapeLayer = layer;
    }

    /**
     * Only "remove" actions matter, and only the first PPT window with that doc id is removed.
     */
    private void onDocViewUpdate(LPDocViewUpdateModel lpDocViewUpdateModel) throws Exception {
        if ("remove".equals(lpDocViewUpdateModel.action)) {
            for (PPTWindow pptWindow : pptWindows) {
                if (lpDocViewUpdateModel.docId.equals(pptWindow.getId())) {
                    removePPTWindow(pptWindow);
                    return;
                }
            }
        }
    }

    private void closePPTWindow(PPTWindow.Tuple tuple) throws Exception {
        if (fullScreenWindow == null) {
            return;
        }
        for (PPTWindow pptWindow : pptWindows) {
            if (tuple.docId.equals(pptWindow.getId())) {
                removePPTWindow(pptWindow);
                break;
            }
        }
    }

    /**
     * If the removed window is the current full-screen one, every other view here goes too and
     * fullScreenWindow is cleared.
     */
    private void removePPTWindow(PPTWindow windowInstance) {
        removeWindow(windowInstance);
        if (fullScreenWindow instanceof PPTWindow) {
            if (windowInstance == fullScreenWindow) {
                removeAllViews();
                fullScreenWindow = null;
            }
        }
    }

    /**
     * Keeps the toolbar above a raised PPT window, but only while the toolbar is a child of this
     * layer.
     */
    private void onPPTWindowBringToFront(String docId) throws Exception {
        if (toolbarWindow != null && toolbarWindow.getView().getParent() instanceof FullScreenLayer) {
            toolbarWindow.getView().bringToFront();
        }
    }

    /**
     * A false value removes and forgets the browser window; true does nothing here.
     */
    private void onOpenBrowserWindow(Boolean open) throws Exception {
        if (fullBrowserWindow == null) {
            return;
        }
        if (!open) {
            removeWindow(fullBrowserWindow);
            fullBrowserWindow = null;
        }
    }

    /**
     * When the web page closes, a student's browser window is removed and destroyed, while a
     * teacher or assistant keeps it; the hand-raise button is hidden in both cases.
     */
    private void onWebPageInfoUpdate(LPWebPageInfoModel lpWebPageInfoModel) throws Exception {
        if (fullBrowserWindow == null) {
            return;
        }
        if (!lpWebPageInfoModel.isOpenStatus()) {
            if (!router.getLiveRoom().isTeacherOrAssistant()) {
                removeWindow(fullBrowserWindow);
                fullBrowserWindow.onDestroy();
                fullBrowserWindow = null;
            }
            hideHansUp();
        }
    }

    private void hideHansUp() {
        if (handsUpContainer != null) {
            removeView(handsUpContainer);
        }
        handsUpContainer = null;
    }

    /**
     * Builds a new button every time: a 40dp square at the bottom-end corner with 15dp margins,
     * the hand icon with a countdown ring over it. The icon starts enabled only while the status
     * is None.
     */
    private void showHansUp() {
        hideHansUp();
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_interactive_hand_up);
        imageView.setSelected(false);
        imageView.setEnabled(speakApplyStatus == SpeakApplyStatus.None);
        LayoutParams fillParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(fillParams);
        ProgressCircleView progressCircleView = new ProgressCircleView(getContext());
        progressCircleView.setVisibility(INVISIBLE);
        handsUpContainer = new FrameLayout(getContext());
        handsUpContainer.addView(imageView, fillParams);
        handsUpContainer.addView(progressCircleView, fillParams);

        LayoutParams buttonParams = new LayoutParams(DisplayUtils.dip2px(getContext(), 40), DisplayUtils.dip2px(getContext(), 40));
        buttonParams.gravity = Gravity.BOTTOM | Gravity.END;
        buttonParams.rightMargin = DisplayUtils.dip2px(getContext(), 15);
        buttonParams.bottomMargin = DisplayUtils.dip2px(getContext(), 15);
        addView(handsUpContainer, buttonParams);

        imageView.setOnClickListener((v) -> onHandsUpClicked(progressCircleView, imageView, v));

        // Each call replaces the last call's subscription with one bound to the views built in this call.
        if (disposableOfSpeakResponse != null) {
            compositeDisposable.remove(disposableOfSpeakResponse);
        }
        compositeDisposable.add(disposableOfSpeakResponse = router.getLiveRoom().getSpeakQueueVM().getObservableOfSpeakResponse()
                .filter(this::isSelfSpeakApplyModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> updateSpeakApplyState(imageView, progressCircleView, model)));
    }

    /**
     * Before class starts, only a reminder is shown. In None a request is sent unless raising
     * hands is forbidden, and the status moves to Applying at once. In Applying a click cancels
     * and restores the button, and in Speaking it does nothing.
     */
    private void onHandsUpClicked(ProgressCircleView progressCircleView, ImageView imageView, View view) {
        if (!router.getLiveRoom().isClassStarted()) {
            router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_closed_class_not_start_error));
            return;
        }
        if (speakApplyStatus == SpeakApplyStatus.None) {
            if (router.getLiveRoom().getForbidRaiseHandStatus()) {
                router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_forbid_send_message));
                return;
            }
            //请求发言申请
            router.getLiveRoom().getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
                @Override
                public void onTimeCountDown(int remaining, int total) {
                    progressCircleView.setVisibility(VISIBLE);
                    // The ring shows the elapsed share: remaining 3 of total 10 gives (10 - 3) /
                    // 10 = 0.7.
                    progressCircleView.setRatio((float) (total - remaining) / (float) total);
                }

                @Override
                public void onTimeOut() {
                    // On timeout the apply is cancelled, the status goes back to None, and the
                    // user is told it was not granted.
                    speakApplyStatus = SpeakApplyStatus.None;
                    router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
                    router.getSubjectByKey(EventKey.ReminderMessage).onNext(getContext().getString(R.string.bjysc_speak_apply_disagree));
                }
            });
            speakApplyStatus = SpeakApplyStatus.Applying;
            return;
        }

        if (speakApplyStatus == SpeakApplyStatus.Applying) {
            speakApplyStatus = SpeakApplyStatus.None;
            router.getLiveRoom().getSpeakQueueVM().cancelSpeakApply();
            imageView.setSelected(false);
            imageView.setEnabled(true);
            progressCircleView.setVisibility(INVISIBLE);
            return;
        }

        if (speakApplyStatus == SpeakApplyStatus.Speaking) {
            return;
        }
    }

    /**
     * Acts only when the base class reports a change: active subscribes, inactive clears the
     * views. It returns true in both cases.
     */
    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        if (super.onRoomStatusChange(isActive)) {
            if (isActive) {
                subscribe();
            } else {
                removeAllViews();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fullScreenWindow = null;
    }

    /**
     * Keeps the toolbar's drag bounds in step with this layer's size; it is added once, in
     * subscribe.
     */
    private View.OnLayoutChangeListener onLayoutChangeListener = (View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) -> {
        updateToolbarDragParam(v, l, t, r, b, oldl, oldt, oldr, oldb);
    };

    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener onUpdateLayoutParamsListener) {
        this.listener = onUpdateLayoutParamsListener;
    }
}
