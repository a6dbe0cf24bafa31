package com.baijiayun.livecore.models;

/**
 * A product of a live-selling room, as the room server pages it; on shelf when students may buy
 * it.
 */
public class LPLiveProductModel {
    public String productId;
    public String name;
    public double price;
    /** The price after discount; 0 or less when there is none. */
    public double discountPrice;
    public String imgUrl;
    public String buyUrl;
    /** Its place in the room's list, from 0; -1 when not set. */
    public int order = -1;
    public boolean shelf;

    public String getId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public int getOrder() {
        return order;
    }

    public boolean isOnShelf() {
        return shelf;
    }
}
