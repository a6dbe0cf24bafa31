/*
 * Exposes SmartRefreshLayout to React Native as RCTRefreshManager, wrapping one child view as the
 * scrollable content under a pull-down header and above a load-more footer. A refresh or load-more
 * gesture fires the direct event onRefresh or onLoadMore to JavaScript through the emitter saved
 * at view creation. JavaScript must then send the FINISH_LOADING command, which stops both
 * animations and sets whether further load-more is allowed, since nothing else here ends them.
 */
package com.dranevia.manager;

import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.refresh.NewClassicsHeader;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

import com.facebook.react.common.MapBuilder;

import com.facebook.react.uimanager.ThemedReactContext;

import com.facebook.react.uimanager.annotations.ReactProp;

public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {
    public static final String REACT_CLASS = "RCTRefreshManager";
    private static final String FINISH_LOADING = "FINISH_LOADING";


    /**
     * Ends both refresh and load-more in one call, so one command serves either gesture. enable
     * then becomes the load-more setting, overriding whatever the enableLoadMore prop last set.
     */
    public void finishLoading(SmartRefreshLayout layout, boolean enable) {
        layout.finishRefresh();
        layout.finishLoadMore();
        layout.setEnableLoadMore(enable);
    }

    /**
     * Registers onLoadMore and onRefresh as direct events, so only the view that fired them
     * receives them and they do not bubble.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // 注册JS方法
        return MapBuilder.builder()
                .put("onLoadMore", MapBuilder.of("registrationName", "onLoadMore"))
                .put("onRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .build();
    }

    @ReactProp(name = "primaryColor", defaultInt = 0)
    public void setPrimaryColor(SmartRefreshLayout layout, int color) {
    }

    @ReactProp(name = "enableLoadMore", defaultBoolean = true)
    public void setEnableLoadMore(SmartRefreshLayout layout, boolean enable) {
        layout.setEnableLoadMore(enable);
    }

    @ReactProp(name = "enableRefresh", defaultBoolean = true)
    public void setEnableRefresh(SmartRefreshLayout layout, boolean enable) {
        layout.setEnableRefresh(enable);
        Log.d("SmartRefreshLayout", "setEnableRefresh");
    }

    /**
     * There is one emitter per manager, overwritten by each createViewInstance. React Native
     * creates a view before it calls addEventEmitters, so the listeners below find this field
     * already set.
     */
    private RCTEventEmitter mEventEmitter;

    @Override
    public void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final SmartRefreshLayout layout) {
        super.addEventEmitters(reactContext, layout);

        // onLoadMore emits onLoadMore and onRefresh emits onRefresh, both with an empty map as payload.
        layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(layout.getId(), "onLoadMore", event);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(layout.getId(), "onRefresh", event);

            }
        });

    }

    /**
     * Passes the child to the layout as its content and ignores index, so each added child goes
     * through setRefreshContent.
     */
    @Override
    public void addView(SmartRefreshLayout parent, View child, int index) {
        parent.setRefreshContent(child);
    }

    @Override
    public void addViews(SmartRefreshLayout parent, List<View> views) {
        super.addViews(parent, views);
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    public SmartRefreshLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        SmartRefreshLayout refreshLayout = new ReactSmartRefreshLayout(this, reactContext);


        // The header, footer and color settings here are defaults for every instance. Only refresh
        // and load-more enabling can be changed later, through props or the FINISH_LOADING
        // command.
        refreshLayout.setRefreshHeader(new NewClassicsHeader(reactContext).setTextTimeMarginTop(6));

        refreshLayout.setFooterHeight(60);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableFooterTranslationContent(true);
        refreshLayout.setEnableHeaderTranslationContent(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setHeaderHeight(56);
        refreshLayout.setPrimaryColorsId(R.color.primary_color, R.color.primary_color1);

        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);

        return refreshLayout;
    }

    @Override
    public void onAfterUpdateTransaction(@NonNull SmartRefreshLayout layout) {
        super.onAfterUpdateTransaction(layout);
    }

    /**
     * Handles string command ids. FINISH_LOADING expects args with a boolean at index 0, and any
     * other id falls through to the empty default with no effect.
     */
    @Override
    public void receiveCommand(@NonNull SmartRefreshLayout root, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.d("SmartRefreshLayout", "SmartRefreshLayouthaha" + commandId + "---" + args);
        switch (commandId) {
            case FINISH_LOADING:
                finishLoading(root, args.getBoolean(0));
                break;
            default:
        }
    }


}
