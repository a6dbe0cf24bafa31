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
import com.nj.baijiayun.refresh.SmartRefreshLayout;

import f.j0;
import f.k0_2;

import is.i_2;

import java.util.List;
import java.util.Map;

import ki.e_2;

import oj.n0_2;

import pj.a;

public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {
    public static final String REACT_CLASS = "RCTRefreshManager";
    private static final String FINISH_LOADING = "FINISH_LOADING";


    /**
     * Ends both the refresh and the load-more states. enable then decides whether load-more stays
     * available, and false stops further load-more.
     */
    public void finishLoading(SmartRefreshLayout query, boolean enable) {
        query.finishRefresh();
        query.finishLoadMore();
        query.setEnableLoadMore(enable);
    }

    /**
     * These are direct events, and each JS prop has the same name as the event.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // 注册JS方法
        return e_2.a()
                .b("onLoadMore", e_2.d("registrationName", "onLoadMore"))
                .b("onRefresh", e_2.d("registrationName", "onRefresh"))
                .a();
    }

    @a(name = "primaryColor", defaultInt = 0)
    public void setPrimaryColor(SmartRefreshLayout query, int color) {
    }

    @a(name = "enableLoadMore", defaultBoolean = true)
    public void setEnableLoadMore(SmartRefreshLayout query, boolean enable) {
        query.setEnableLoadMore(enable);
    }

    @a(name = "enableRefresh", defaultBoolean = true)
    public void setEnableRefresh(SmartRefreshLayout query, boolean enable) {
        query.setEnableRefresh(enable);
        Log.d("SmartRefreshLayout", "setEnableRefresh");
    }

    /**
     * Assigned in createViewInstance. The listeners in addEventEmitters read it only when an event
     * fires, so a view must have been created first.
     */
    private RCTEventEmitter mEventEmitter;

    @Override
    public void addEventEmitters(@j0 n0_2 reactContext, @j0 final SmartRefreshLayout query) {
        super.addEventEmitters(reactContext, query);

        // c emits onLoadMore and i emits onRefresh, both with an empty map as payload.
        query.setOnRefreshLoadMoreListener(new ns.e_2() {
            @Override
            public void c(@j0 i_2 refreshLayout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(query.getId(), "onLoadMore", event);
            }

            @Override
            public void i(@j0 i_2 refreshLayout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(query.getId(), "onRefresh", event);

            }
        });

    }

    @Override
    public void addView(SmartRefreshLayout parent, View child, int index) {
        // The child becomes the refresh content and index is not used, so each added child
        // replaces the previous one.
        parent.setRefreshContent(child);
    }

    @Override
    public void addViews(SmartRefreshLayout parent, List<View> views) {
        super.addViews(parent, views);
    }

    @j0
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @j0
    @Override
    public SmartRefreshLayout createViewInstance(@j0 n0_2 reactContext) {
        SmartRefreshLayout refreshLayout = new ReactSmartRefreshLayout(this, reactContext);


        refreshLayout.setRefreshHeader(new NewClassicsHeader(reactContext).setTextTimeMarginTop(6));

        refreshLayout.setFooterHeight(60);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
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
    public void onAfterUpdateTransaction(@j0 SmartRefreshLayout query) {
        super.onAfterUpdateTransaction(query);
    }

    @Override
    public void receiveCommand(@j0 SmartRefreshLayout root, String commandId, @k0_2 ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        Log.d("SmartRefreshLayout", "SmartRefreshLayouthaha" + commandId + "---" + args.getBoolean(0));
        // FINISH_LOADING expects args[0] to be a boolean, which is passed to finishLoading as the
        // load-more enable flag. Other commands only reach super.
        switch (commandId) {
            case FINISH_LOADING:
                finishLoading(root, args.getBoolean(0));
                break;
            default:
        }
    }


}
