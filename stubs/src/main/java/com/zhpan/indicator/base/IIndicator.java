package com.zhpan.indicator.base;

/** Stand-in for BannerViewPager's indicator interface (not served): told the page count and the page shown. */
public interface IIndicator {
    void setPageSize(int pageSize);

    void onPageSelected(int position);
}
