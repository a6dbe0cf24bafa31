/*
 * Draws a strip of tabs along the bottom of the layer, one per distinct document, and rebuilds it
 * whenever the room's document list changes. init creates the strip and must run before
 * onRoomActive. onRoomActive fills the strip from the current list, then subscribes to changes on
 * the main thread and adds that subscription to the base layer's compositeDisposable.
 */
package com.baijiayun.groupclassui.window.ppt;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.layer.BaseLayer;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The teacher's tabs over a full-screen document: one tab per document of the room.
 */
public class PPTTabLayer extends BaseLayer {
    private LinearLayout tabs;

    public PPTTabLayer(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        tabs = new LinearLayout(getContext());
        // Semi-transparent black (alpha 0x99) behind the white tab text.
        tabs.setBackgroundColor(0x99000000);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 28), Gravity.BOTTOM));
    }

    @Override
    public void onRoomActive() {
        showTabs(router.getLiveRoom().getDocListVM().getDocList());
        compositeDisposable.add(router.getLiveRoom().getDocListVM().getObservableOfDocListChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTabs));
    }

    private void showTabs(List<LPDocListViewModel.DocModel> pages) {
        Map<String, String> docs = new LinkedHashMap<>();
        for (LPDocListViewModel.DocModel page : pages) {
            docs.put(page.docId, page.name);
        }
        // Every change clears and rebuilds all tabs. Repeated docIds collapse as in the courseware
        // list: a tab keeps the first position and shows the last name. Each tab is as wide as its
        // text plus 12 dp on each side and fills the strip's 28 dp height.
        tabs.removeAllViews();
        for (String name : docs.values()) {
            TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setTextColor(Color.WHITE);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(DisplayUtils.dip2px(getContext(), 12), 0, DisplayUtils.dip2px(getContext(), 12), 0);
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
