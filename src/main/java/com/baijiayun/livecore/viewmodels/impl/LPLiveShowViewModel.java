/*
 * Keeps a live-show room's product list, explained product, gift tally and like total in step with
 * the room server. start subscribes to the server topics and asks for page 0 and for the cached
 * like total and explained product. destroy drops the subscriptions, and a later start subscribes
 * again. Product pages arrive one at a time, each matched against the single outstanding request.
 * Every page or shelf change recomputes the visible list and publishes it with the count. Shelf
 * and explain messages count only when their sender is a teacher or assistant, while gifts and
 * likes are taken from any sender.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.launch.LPEnterRoomNative;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

/**
 * Live-show selling of a room: the product list, paged from the room server and kept in page
 * order, its shelf states and the product being explained; gifts and likes. A teacher or assistant
 * sees every product, anyone else those on shelf. Everything follows the messages the room server
 * relays, the sender's own echo included.
 */
public class LPLiveShowViewModel implements LiveShowVM {
    static final String PRODUCT_LIST_REQ = "product_list_req", PRODUCT_LIST_RES = "product_list_res",
            PRODUCT_SHELF = "product_shelf", PRODUCT_EXPLAIN = "product_explain", GIFT_SEND = "gift_send",
            LIKE_SEND = "like_send";
    /** Cache keys the server keeps the explained product and the like total under. */
    static final String CACHE_EXPLAIN = "product_explain", CACHE_LIKE = "like";
    /**
     * Page size sent with each request. The end of the list is found by comparing the loaded count
     * with the server's total, not by a short page.
     */
    static final int PAGE_SIZE = 20;

    private final LiveRoom liveRoom;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** The pages received so far, in order; page i is pages.get(i). */
    private final List<List<LPLiveProductModel>> pages = new ArrayList<>();
    /** The number of products on the server, -1 before the first page. */
    private int total = -1;
    /** The page asked for and not yet answered, -1 when none. */
    private int pendingPage = -1;
    /**
     * Replaced as a whole on each recompute, never changed in place; it stays empty until the
     * first page or shelf message.
     */
    private List<LPLiveProductModel> visibleProducts = Collections.emptyList();
    /**
     * A separate object parsed from the explain message, not the entry in pages, so shelf changes
     * must update it on their own.
     */
    private LPLiveProductModel explainProduct;
    private boolean productVisible = true;
    /**
     * Per gift id, in the order each id was first seen; the models here are tallies separate from
     * the received gifts.
     */
    private final Map<Integer, LPLiveGiftModel> giftAll = new LinkedHashMap<>();
    private int likeCount;

    private final PublishSubject<List<LPLiveProductModel>> sellProducts = PublishSubject.create();
    private final PublishSubject<LPLiveProductModel> productExplain = PublishSubject.create();
    private final PublishSubject<Integer> productCount = PublishSubject.create();
    private final PublishSubject<Boolean> productVisibleChange = PublishSubject.create();
    private final PublishSubject<List<LPLiveGiftModel>> sendGift = PublishSubject.create();
    private final PublishSubject<Map<Integer, LPLiveGiftModel>> giftChange = PublishSubject.create();
    private final PublishSubject<Integer> likeCountChange = PublishSubject.create();

    public LPLiveShowViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    private LPEnterRoomNative.LPPartnerConfig config() {
        return liveRoom.getPartnerConfig();
    }

    @Override
    public void start() {
        // clear, unlike dispose, leaves the container usable, and it keeps a repeated start from
        // subscribing twice.
        disposables.clear();
        disposables.add(server().observe(PRODUCT_LIST_RES).subscribe(this::onProductPage));
        disposables.add(server().observe(PRODUCT_SHELF).subscribe(this::onShelf));
        disposables.add(server().observe(PRODUCT_EXPLAIN).subscribe(this::onExplain));
        disposables.add(server().observe(GIFT_SEND).subscribe(this::onGift));
        disposables.add(server().observe(LIKE_SEND).subscribe(this::onLike));
        // A request still open from before is forgotten, so its late answer is dropped and
        // requestNextPage is not blocked by it.
        pendingPage = -1;
        refreshProductList();
        liveRoom.requestCache(CACHE_LIKE);
        liveRoom.requestCache(CACHE_EXPLAIN);
    }

    @Override
    public void destroy() {
        disposables.clear();
        pendingPage = -1;
    }

    // ---- products ----

    @Override
    public void requestNextPage() {
        // Only one request may be open at a time, and none is made once the loaded count reaches
        // the total. For example, with total 45 and pages of 20, 20 and 5 loaded, 45 >= 45 stops
        // it. Before the first page, total is -1 and only the open-request check applies.
        if (pendingPage >= 0 || (total >= 0 && loadedCount() >= total)) return;
        // The next index is the number of pages held; after two pages it asks for page 2.
        requestPage(pages.size());
    }

    @Override
    public void refreshProductList() {
        // pendingPage is not reset here. It is overwritten when the page-0 request is sent, so an
        // older answer for, say, page 3 no longer matches and is dropped.
        pages.clear();
        total = -1;
        requestPage(0);
    }

    private void requestPage(int page) {
        JsonObject body = new JsonObject();
        body.addProperty("page", page);
        body.addProperty("page_size", PAGE_SIZE);
        // pendingPage changes only when send reports success. After a failed send with nothing
        // open, requestNextPage can try again.
        if (server().send(PRODUCT_LIST_REQ, body)) pendingPage = page;
    }

    private int loadedCount() {
        int count = 0;
        for (List<LPLiveProductModel> page : pages) count += page.size();
        return count;
    }

    private void onProductPage(JsonObject message) {
        int page = message.get("page").getAsInt();
        // The answer is accepted only if it is the page awaited and does not leave a gap; a page
        // beyond the next index would break the rule that page i is pages.get(i).
        if (page != pendingPage || page > pages.size()) return;
        pendingPage = -1;
        List<LPLiveProductModel> products = new ArrayList<>();
        for (JsonElement item : message.getAsJsonArray("list")) {
            products.add(LPJsonUtils.parseJsonObject(item, LPLiveProductModel.class));
        }
        // The next index appends; an index already held is replaced, not duplicated.
        if (page == pages.size()) pages.add(products);
        else pages.set(page, products);
        // The latest answer's total wins, so the end check in requestNextPage follows the server's
        // current count.
        total = message.get("total").getAsInt();
        productsChanged();
    }

    @Override
    public void requestChangeShelfState(String productId, boolean shelf) {
        if (!liveRoom.isTeacherOrAssistant() || productId == null) return;
        JsonObject body = new JsonObject();
        body.addProperty("product_id", productId);
        body.addProperty("shelf", shelf);
        server().send(PRODUCT_SHELF, body);
    }

    private void onShelf(JsonObject message) {
        // Messages without a from object, or from anyone but a teacher or assistant, change
        // nothing.
        if (!sentByTeacherOrAssistant(message)) return;
        String productId = message.get("product_id").getAsString();
        boolean shelf = message.get("shelf").getAsBoolean();
        for (List<LPLiveProductModel> page : pages) {
            for (LPLiveProductModel product : page) {
                // Every entry with that id is updated, across all pages.
                if (productId.equals(product.productId)) product.shelf = shelf;
            }
        }
        if (explainProduct != null && productId.equals(explainProduct.productId)) explainProduct.shelf = shelf;
        productsChanged();
    }

    /** Recomputes what this user sees and tells the list and the count. */
    private void productsChanged() {
        // A teacher or assistant sees products whatever their shelf state.
        boolean all = liveRoom.isTeacherOrAssistant();
        List<LPLiveProductModel> visible = new ArrayList<>();
        for (List<LPLiveProductModel> page : pages) {
            for (LPLiveProductModel product : page) {
                if (all || product.shelf) visible.add(product);
            }
        }
        visibleProducts = visible;
        // Subscribers get a copy, so changing the list they receive does not touch
        // visibleProducts.
        sellProducts.onNext(new ArrayList<>(visible));
        productCount.onNext(getProductCount());
    }

    @Override
    public int getLiveShowType() {
        return liveRoom.getRoomInfo().liveShowType;
    }

    @Override
    public Observable<List<LPLiveProductModel>> getObservableOfSellProducts() {
        return sellProducts;
    }

    @Override
    public Observable<LPLiveProductModel> getObservableOfProductExplain() {
        return productExplain;
    }

    @Override
    public Observable<Integer> getObservableOfProductCount() {
        return productCount;
    }

    @Override
    public Observable<Boolean> getObservableOfProductVisible() {
        return productVisibleChange;
    }

    @Override
    public boolean isProductVisible() {
        return productVisible;
    }

    /** Shows or hides the products for this user; the notice goes out when it changes. */
    @Override
    public void setProductVisible(boolean productVisible) {
        // Nothing is emitted when the value is unchanged. The change is local only and is not sent
        // to the server.
        if (this.productVisible == productVisible) return;
        this.productVisible = productVisible;
        productVisibleChange.onNext(productVisible);
    }

    /**
     * The products this user sees: for a teacher or assistant all of the room's, for anyone else
     * those on shelf among the pages received.
     */
    @Override
    public int getProductCount() {
        // A teacher counts the server's total even before all pages arrive. With total 45 and one
        // page of 20 loaded, that is max(45, 20) = 45; before any page it is max(-1, 0) = 0.
        // Anyone else counts only on-shelf products among the received pages, for example 15 of
        // the 20 loaded.
        if (liveRoom.isTeacherOrAssistant()) return Math.max(total, loadedCount());
        return visibleProducts.size();
    }

    /**
     * Explains a product of the list to the room (teacher or assistant); a null or empty id ends
     * the explaining, and the notice then carries an empty product.
     */
    @Override
    public void requestExplainProduct(String productId) {
        if (!liveRoom.isTeacherOrAssistant()) return;
        JsonObject body = new JsonObject();
        if (productId != null && !productId.isEmpty()) {
            LPLiveProductModel product = findProduct(productId);
            // Only a product in the received pages can be explained; an unknown id sends nothing.
            if (product == null) return;
            body.addProperty("product_id", productId);
            // The whole product is embedded, so receivers can show it without their own list.
            body.add("product", LPJsonUtils.gson.toJsonTree(product));
        }
        // Sent in both cases, so the server caches an ended explanation too. This is the key start
        // asks for.
        body.addProperty("cache_key", CACHE_EXPLAIN);
        server().send(PRODUCT_EXPLAIN, body);
    }

    private LPLiveProductModel findProduct(String productId) {
        for (List<LPLiveProductModel> page : pages) {
            for (LPLiveProductModel product : page) {
                if (productId.equals(product.productId)) return product;
            }
        }
        return null;
    }

    private void onExplain(JsonObject message) {
        if (!sentByTeacherOrAssistant(message)) return;
        if (message.has("product")) {
            explainProduct = LPJsonUtils.parseJsonObject(message.get("product"), LPLiveProductModel.class);
            productExplain.onNext(explainProduct);
        } else {
            explainProduct = null;
            // RxJava 2 subjects reject null, so an empty model stands for "no product" in the
            // notice, while getExplainProduct returns null.
            productExplain.onNext(new LPLiveProductModel());
        }
    }

    /** The product being explained, null when none. */
    @Override
    public LPLiveProductModel getExplainProduct() {
        return explainProduct;
    }

    @Override
    public List<LPLiveProductModel> getSellProductsAll() {
        return new ArrayList<>(visibleProducts);
    }

    private static boolean sentByTeacherOrAssistant(JsonObject message) {
        LPUserModel from = sender(message);
        return from != null && (from.type == LPConstants.LPUserType.Teacher
                || from.type == LPConstants.LPUserType.Assistant);
    }

    private static LPUserModel sender(JsonObject message) {
        // A missing from, or one that is not a JSON object, gives null, which the callers treat as
        // no sender.
        return message.has("from") && message.get("from").isJsonObject()
                ? LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class) : null;
    }

    // ---- gifts ----

    @Override
    public Observable<List<LPLiveGiftModel>> getObservableOfSendGift() {
        return sendGift;
    }

    @Override
    public Observable<Map<Integer, LPLiveGiftModel>> getObservableOfGiftChange() {
        return giftChange;
    }

    /** Sends the gift (its count, 1 when not set) to the room, when the room offers gifts. */
    @Override
    public void requestSendGift(LPLiveGiftModel sendGiftModel) {
        // A null partner config counts as allowed; only an explicit false blocks the gift.
        if (sendGiftModel == null || (config() != null && !config().enableLiveSellInteractionGift)) return;
        JsonObject body = LPJsonUtils.toJsonObject(sendGiftModel);
        // The user fields are removed before sending; receivers fill them from the message's from
        // object in onGift.
        body.remove("userId");
        body.remove("userName");
        // A count of 0 or less goes out as 1; onGift applies the same default to what it receives.
        if (sendGiftModel.count <= 0) body.addProperty("count", 1);
        server().send(GIFT_SEND, body);
    }

    private void onGift(JsonObject message) {
        LPLiveGiftModel gift = LPJsonUtils.parseJsonObject(message, LPLiveGiftModel.class);
        if (gift.count <= 0) gift.count = 1;
        LPUserModel from = sender(message);
        if (from != null) {
            gift.userId = from.userId;
            gift.userName = from.name;
        }
        // The first gift of an id creates a tally entry with its icons and count 0, and each
        // message then adds its count. For example, messages of 3 and 1 for the same id leave a
        // count of 4.
        LPLiveGiftModel kept = giftAll.get(gift.giftId);
        if (kept == null) {
            kept = new LPLiveGiftModel(gift.giftId, gift.icon, gift.bigIcon, gift.bigAnimation);
            kept.count = 0;
            giftAll.put(gift.giftId, kept);
        }
        kept.count += gift.count;
        // Only the received gift is emitted here, with its sender; the tally follows as a separate
        // notice.
        sendGift.onNext(Collections.singletonList(gift));
        giftChange.onNext(getGiftAll());
    }

    /** Each kind of gift sent in the room since start, by gift id, with its total count. */
    @Override
    public Map<Integer, LPLiveGiftModel> getGiftAll() {
        // The map is a copy, but its values are the tally models themselves.
        return new LinkedHashMap<>(giftAll);
    }

    // ---- likes ----

    @Override
    public Observable<Integer> getObservableOfLiveLikeCountChange() {
        return likeCountChange;
    }

    @Override
    public void requestLiveLikeCount() {
        liveRoom.requestCache(CACHE_LIKE);
    }

    /** Likes the show count times, when the room offers likes. */
    @Override
    public void requestSendLiveLike(int count) {
        // A count of 0 or less, or likes turned off in the partner config, sends nothing.
        if (count <= 0 || (config() != null && !config().enableLiveSellInteractionLike)) return;
        JsonObject body = new JsonObject();
        body.addProperty("count", count);
        server().send(LIKE_SEND, body);
    }

    private void onLike(JsonObject message) {
        // Only a message with a total changes the count, and it replaces the count rather than
        // adding to it.
        if (!message.has("total")) return;
        likeCount = message.get("total").getAsInt();
        likeCountChange.onNext(likeCount);
    }

    /** The room's like total as last heard. */
    @Override
    public int getLiveLikeCount() {
        return likeCount;
    }
}
