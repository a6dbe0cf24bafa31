package com.dranevia.manager;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The refresh layout RefreshManager makes, with the classic footer (without a footer, loading more
 * would never end). React Native lays out only the views it knows, so when the header or the
 * content asks for a new layout, this one measures and lays itself out again at its current bounds.
 */
public class ReactSmartRefreshLayout extends SmartRefreshLayout {
    private final Runnable measureAndLayout = () -> {
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    /** @param manager the manager that makes it (the layout needs nothing of it) */
    public ReactSmartRefreshLayout(RefreshManager manager, ThemedReactContext context) {
        super(context);
        setRefreshFooter(new ClassicsFooter(context));
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (measureAndLayout != null) {
            post(measureAndLayout);
        }
    }
}
