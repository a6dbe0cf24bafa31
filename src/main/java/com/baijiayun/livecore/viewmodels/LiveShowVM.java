package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 商品与礼物相关 VM
 */

public interface LiveShowVM {
    /**
     * Lifecycle entry point, paired with destroy. Product, gift and like data are delivered
     * through the Observable getters, and current values through the plain getters.
     */
    void start();

    /**
     * Ends the lifecycle begun by start.
     */
    void destroy();

    /**
     * 请求下一页列表
     */
    void requestNextPage();

    /**
     * 刷新商品列表
     */
    void refreshProductList();

    /**
     * 请求切换商品货架状态
     * @param productId 商品 id
     * @param shelf 商品上下架，true 为上架
     */
    void requestChangeShelfState(String productId, boolean shelf);

    /**
     * 获取直播类型
     * @return 直播类型
     */
    int getLiveShowType();

    /**
     * 获取商品列表
     */
    Observable<List<LPLiveProductModel>> getObservableOfSellProducts();

    /**
     * 获取商品讲解
     */
    Observable<LPLiveProductModel> getObservableOfProductExplain();

    /**
     * 获取商品数量变化通知
     * @return 商品数量变化回调
     */
    Observable<Integer> getObservableOfProductCount();

    /**
     * 获取商品可见状态变化通知
     * @return 商品可见状态变化通知
     */
    Observable<Boolean> getObservableOfProductVisible();

    /**
     * 商品当前是否可见
     * @return 商品可见
     */
    boolean isProductVisible();

    /**
     * 设置商品可见状态
     * @param productVisible 商品可见
     */
    void setProductVisible(boolean productVisible);

    /**
     * 获取商品数量
     * @return 商品数量
     */
    int getProductCount();

    /**
     * 请求讲解商品
     * @param productId 商品 id
     */
    void requestExplainProduct(String productId);

    /**
     * 获取讲解商品信息
     * @return 商品信息
     */
    LPLiveProductModel getExplainProduct();

    /**
     * 获取售卖商品集合
     * @return 商品列表
     */
    List<LPLiveProductModel> getSellProductsAll();

    /**
     * 获取发送礼物观察者
     * @return 礼物列表
     */
    Observable<List<LPLiveGiftModel>> getObservableOfSendGift();

    /**
     * 获取点赞量变化观察者
     * @return 点赞量
     */
    Observable<Integer> getObservableOfLiveLikeCountChange();

    /**
     * 获取礼物集合变化观察者
     * @return 礼物集合
     */
    Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange();

    /**
     * 发送礼物
     * @param sendGiftModel 礼物
     */
    void requestSendGift(LPLiveGiftModel sendGiftModel);

    /**
     * 请求点赞量
     */
    void requestLiveLikeCount();

    /**
     * 发送点赞
     * @param count 点赞量
     */
    void requestSendLiveLike(int count);

    /**
     * 获取点赞量
     * @return 点赞量
     */
    int getLiveLikeCount();

    /**
     * 获取所有礼物
     * @return 礼物集合
     */
    Map<Integer, LPLiveGiftModel> getGiftAll();
}
