package com.baijiayun.livecore.models;

/**
 * What a reward message gives: a gift (its name and picture) or, with no gift name, cash.
 */
public class LPMessageDataModel {
    public String giftName;
    public String giftImg;
    public String price;
}
