package com.baijiayun.liveshow.ui.view.shop;

/** The shop page of the live-show room; its name tags the shop dialog, and its listener closes it. */
public final class ShopFragment {
    private ShopFragment() {
    }

    public interface IOnClickListener {
        void onClose();
    }
}
