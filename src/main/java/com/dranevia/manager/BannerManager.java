/*
 * Exposes a looping image banner to React Native under the name RCTBannerManager.
 * createViewInstance builds and styles each pager, and the data prop feeds it a JSON list.
 * addEventEmitters wires page taps so that sendClickEvent forwards each tapped position to
 * JavaScript. The tap is sent as the native event topClickPosition, which
 * getExportedCustomBubblingEventTypeConstants maps to the bubbling JS prop onItemClick.
 */
package com.dranevia.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.widget.DrawableIndicator;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zhpan.bannerview.BannerViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import com.facebook.react.common.MapBuilder;

import com.facebook.react.uimanager.ThemedReactContext;

import com.facebook.react.uimanager.annotations.ReactProp;

import com.google.gson.Gson;

public class BannerManager extends ViewGroupManager<BannerViewPager> {
    private static final String TOP_ITEM_CLICK = "topClickPosition";


    private void sendClickEvent(ThemedReactContext reactContext, BannerViewPager bannerViewPager, int position) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                bannerViewPager.getId(), TOP_ITEM_CLICK, serializeEventData(position));
    }


    /**
     * Converts dp to pixels, rounding half up: at density 2.75, 5 dp gives 5 × 2.75 + 0.5 = 14.25,
     * which truncates to 14.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 将点击位置封装成WritableMap
     */
    private WritableMap serializeEventData(int position) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("position", position);
        return eventData;
    }

    /**
     * Declares topClickPosition as a bubbling event whose JS handler prop is onItemClick; without
     * this entry the events from sendClickEvent have no registered handler name in JS.
     */
    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(TOP_ITEM_CLICK,
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onItemClick"))
                ).build();
    }

    @ReactProp(name = "data")
    public void setData(final BannerViewPager bannerViewPager, String data) {

        Log.d("setData", "" + data);
        if (data == null) return;
        // The pager's tag holds the last JSON string applied, so a re-render with identical data
        // returns here without resetting the pages or the loop.
        if (data.equals(bannerViewPager.getTag())) {
            return;
        }
        // The list is parsed without an element type, so JSON objects become Gson maps and numbers
        // become doubles, and the adapter receives these raw items.
        List items = new Gson().fromJson(data, List.class);

        // Stops the loop before swapping the data and restarts it afterwards with a 3000 ms
        // interval, so auto-scrolling resumes over the new item list.
        bannerViewPager.stopLoop();
        bannerViewPager.setData(items);
        bannerViewPager.setTag(data);
        bannerViewPager.setInterval(3000);//轮播间隔

        bannerViewPager.setAutoPlay(true);//开始自动轮播
        bannerViewPager.startLoop();//开始轮播


        // Deferred to a later turn of the message queue, this forces a measure and layout at the
        // pager's current bounds. The newly set pages are then sized and placed without waiting
        // for another layout request.
        bannerViewPager.post(() -> {
            bannerViewPager.measure(
                    View.MeasureSpec.makeMeasureSpec(bannerViewPager.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bannerViewPager.getHeight(), View.MeasureSpec.EXACTLY));
            bannerViewPager.layout(bannerViewPager.getLeft(), bannerViewPager.getTop(), bannerViewPager.getRight(), bannerViewPager.getBottom());
        });

    }

    @Override

    public void addEventEmitters(@NonNull ThemedReactContext reactContext, @NonNull final BannerViewPager bannerViewPager) {
        super.addEventEmitters(reactContext, bannerViewPager);
        bannerViewPager.setOnPageClickListener(position -> sendClickEvent(reactContext, bannerViewPager, position));
    }

    @NonNull
    @Override
    public String getName() {
        return "RCTBannerManager";
    }

    @NonNull
    @Override
    public BannerViewPager createViewInstance(@NonNull ThemedReactContext reactContext) {
        BannerViewPager bannerViewPager = new BannerViewPager<>(reactContext);
        bannerViewPager.setAdapter(new BannerAdapter(13));
        DrawableIndicator mDrawableIndicator = new DrawableIndicator(reactContext);
        mDrawableIndicator.setIndicatorGap(dip2px(reactContext, 3))
                .setIndicatorDrawable(R.drawable.banner_indicator_nornal, R.drawable.banner_indicator_focus)
                .setIndicatorSize(dip2px(reactContext, 5), dip2px(reactContext, 5), dip2px(reactContext, 18), dip2px(reactContext, 5));

        bannerViewPager.setCanLoop(true)
                .setIndicatorView(mDrawableIndicator)
                .setIndicatorSlideMode(0)
                .setIndicatorVisibility(View.VISIBLE)
                .setIndicatorGravity(0);
        bannerViewPager.setPageMargin(dip2px(reactContext, 7)).setRevealWidth(dip2px(reactContext, 11)).setPageStyle(8);

        return bannerViewPager;
    }
}
