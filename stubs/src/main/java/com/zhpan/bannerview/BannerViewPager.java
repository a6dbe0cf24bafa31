package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.IIndicator;

import java.util.List;

/**
 * Stand-in for com.zhpan.bannerview.BannerViewPager (not served): a banner handing on to
 * ViewPager2, with the members the host app calls. It loops its pages (turning one page every
 * interval while auto play is on), reports page taps by item position and tells an indicator view
 * the page shown. Page style 8 shows the neighbours' edges (reveal width) beside the page.
 */
public class BannerViewPager<T> extends RelativeLayout {
    public static final int PAGE_STYLE_MULTI_PAGE = 8;

    /** Told the item position of a tapped page. */
    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager2 pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            handler.postDelayed(this, interval);
        }
    };
    private BaseBannerAdapter<T> adapter;
    private View indicator;
    private OnPageClickListener clickListener;
    private boolean canLoop;
    private boolean autoPlay;
    private long interval = 3000;
    private int indicatorGravity;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;

    public BannerViewPager(Context context) {
        super(context);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && adapter != null) {
                    ((IIndicator) indicator).onPageSelected(adapter.realPosition(position));
                }
            }
        });
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.canLoop = canLoop;
        adapter.clickListener = clickListener;
        pager.setAdapter(adapter);
        return this;
    }

    /** Shows these items from the first one on. */
    public void setData(List<T> items) {
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.canLoop = canLoop;
        adapter.notifyDataSetChanged();
        int size = items.size();
        int start = adapter.loops() ? Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % size : 0;
        pager.setCurrentItem(start, false);
        if (indicator != null) {
            ((IIndicator) indicator).setPageSize(size);
            ((IIndicator) indicator).onPageSelected(0);
        }
    }

    /** The item position of the page shown. */
    public int getCurrentItem() {
        return adapter == null ? 0 : adapter.realPosition(pager.getCurrentItem());
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && adapter != null && adapter.loops()) {
            handler.postDelayed(turn, interval);
        }
    }

    public void stopLoop() {
        handler.removeCallbacks(turn);
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        clickListener = listener;
        if (adapter != null) {
            adapter.clickListener = listener;
        }
        return this;
    }

    /** The indicator view (an {@link IIndicator}), drawn over the bottom of the banner. */
    public BannerViewPager<T> setIndicatorView(View indicator) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setIndicatorGravity(indicatorGravity);
        return this;
    }

    /** 0 only: the indicator jumps to the page shown. */
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        // The mode is ignored, while the library's other modes, such as smooth and worm, animate
        // the indicator between pages.
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        if (indicator != null) {
            indicator.setVisibility(visibility);
        }
        return this;
    }

    /** 0 centre, 1 start, 2 end; at the bottom of the banner. */
    public BannerViewPager<T> setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        if (indicator != null) {
            LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.removeRule(CENTER_HORIZONTAL);
            lp.removeRule(ALIGN_PARENT_START);
            lp.removeRule(ALIGN_PARENT_END);
            lp.addRule(gravity == 1 ? ALIGN_PARENT_START : gravity == 2 ? ALIGN_PARENT_END : CENTER_HORIZONTAL);
            int margin = Math.round(10 * getResources().getDisplayMetrics().density);
            lp.setMargins(margin, 0, margin, margin);
            indicator.setLayoutParams(lp);
        }
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        applyPageStyle();
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        applyPageStyle();
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        applyPageStyle();
        return this;
    }

    private void applyPageStyle() {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // Only style 8 shows the neighbours' edges. The library's overlap and scale styles also
        // show neighbouring pages, with the side ones scaled, but here they give plain full-width
        // pages.
        int side = pageStyle == PAGE_STYLE_MULTI_PAGE ? revealWidth + pageMargin : 0;
        pages.setPadding(side, 0, side, 0);
        pages.setClipToPadding(false);
        pager.setPageTransformer(new MarginPageTransformer(pageMargin));
    }
}
