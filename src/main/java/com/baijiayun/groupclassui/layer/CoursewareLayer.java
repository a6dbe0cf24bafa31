/*
 * Shows or hides a CourseManageWindow fragment inside this layer as Boolean values arrive on the
 * router's CoursewareManageEnable subject. The subscription is made when an active status is
 * delivered and goes into compositeDisposable, which the base onRoomInActive clears. Showing
 * creates the fragment lazily, gives the layer a view id if needed and adds or shows the fragment;
 * hiding hides it and sets the layer GONE. onDestroy removes the fragment synchronously, before
 * the base drops the router.
 */
package com.baijiayun.groupclassui.layer;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.coursewaremanage.CourseManageWindow;

public class CoursewareLayer extends BaseLayer {
    private CourseManageWindow courseManageWindow;

    public CoursewareLayer(@NonNull Context context) {
        super(context);
    }

    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CoursewareLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Used as the RxJava consumer, which is why it may throw; ofType has already dropped values
     * that are not Boolean.
     */
    private void setCoursewareVisible(Boolean isEnable) throws Exception {
        if (isEnable) {
            showCoursewareWindow();
            this.setVisibility(VISIBLE);
        } else {
            hideCoursewareWindow();
            this.setVisibility(GONE);
        }
    }

    private void hideCoursewareWindow() {
        // The cast requires the hosting context to be an AppCompatActivity; the transaction is
        // committed even when nothing was hidden.
        FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
        if (courseManageWindow != null && courseManageWindow.isVisible()) {
            transaction.hide(courseManageWindow);
        }
        transaction.commit();
    }

    private void showCoursewareWindow() {
        if (courseManageWindow == null) {
            courseManageWindow = new CourseManageWindow();
        }
        FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
        // The fragment is added only once; later calls only show it again.
        if (!courseManageWindow.isAdded()) {
            // the fragment container needs a view id
            if (getId() == View.NO_ID) {
                setId(View.generateViewId());
            }
            transaction.add(getId(), courseManageWindow);
        }
        // A freshly added fragment is not hidden, so this step matters only after an earlier hide.
        if (courseManageWindow.isHidden()) {
            transaction.show(courseManageWindow);
        }
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        // The fragment is removed, and so destroyed, before super.onDestroy drops the router.
        if (courseManageWindow != null) {
            ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction().remove(courseManageWindow).commitNowAllowingStateLoss();
        }
        // Cleared so a later show builds a new fragment instead of reusing the removed one.
        courseManageWindow = null;
        super.onDestroy();
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        boolean flag = super.onRoomStatusChange(isActive);
        // A deferred active status is replayed through this override on attach, so it still
        // subscribes then. Each delivered active status adds another subscription until
        // onRoomInActive clears them.
        if (flag && isActive) {
            subscribe();
        }
        return flag;
    }

    private void subscribe() {
        compositeDisposable.add(router.getSubjectByKey(EventKey.CoursewareManageEnable).ofType(Boolean.class)
                .subscribe(this::setCoursewareVisible));
    }
}
