/*
 * Exercises the live-show selling view model for teacher and student clients in one room, whose
 * products are seeded into room.products before anyone enters. Helpers build the seed, turn
 * product lists into id lists, and count how many messages of a type the server has received. That
 * count lets tests show that a refused or redundant request sent nothing. The tests cover paging,
 * shelf state as teacher and student see it, the explained product, local visibility, and gift and
 * like totals. They include latecomers and a room where gifts and likes are switched off.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.viewmodels.LiveShowVM;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Live-show selling: the paged product list, shelf and explain, gifts and likes. */
public class LiveShowViewModelTest extends RoomTestBase {

    /**
     * Adds count products named p0 upward, each priced 10 + i. offShelf[i] true puts product i off
     * the shelf, and any index past the end of offShelf stays on it; for example, seed(3, false,
     * true) gives p0 on, p1 off and p2 on.
     */
    private void seed(int count, boolean... offShelf) {
        for (int i = 0; i < count; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("productId", "p" + i);
            p.addProperty("name", "Product " + i);
            p.addProperty("price", 10 + i);
            p.addProperty("shelf", !(i < offShelf.length && offShelf[i]));
            room.products.add(p);
        }
    }

    /**
     * Keeps list order, so comparisons check order as well as content.
     */
    private static List<String> ids(List<LPLiveProductModel> products) {
        List<String> ids = new ArrayList<>();
        for (LPLiveProductModel p : products) ids.add(p.getId());
        return ids;
    }

    /**
     * Builds ids from p{from} up to but not including p{to}, matching seed's names; for example,
     * range(0, 3) is p0, p1, p2.
     */
    private static List<String> range(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i < to; i++) ids.add("p" + i);
        return ids;
    }

    /**
     * Copies server.received first, so frequency counts a snapshot rather than the live list.
     */
    private int sent(String type) {
        return Collections.frequency(new ArrayList<>(server.received), type);
    }

    @Test
    public void pagesComeInOrderAndStopAtTheEndAndRefreshStartsOver() {
        seed(45);
        LiveShowVM show = enter("T1", "Tina").getLiveShowVM();
        await(() -> show.getSellProductsAll().size() == 20);
        // The first page holds 20 of the 45 products, while the product count already reports all
        // 45; the pages grow to 20, then 40, then 45.
        assertEquals(45, show.getProductCount());

        show.requestNextPage();
        show.requestNextPage(); // a page is still on its way: asks nothing more
        await(() -> show.getSellProductsAll().size() == 40);
        settle();
        // Two requests so far, one for the first page and one for the second; the duplicate call
        // added none.
        assertEquals(2, sent("product_list_req"));
        show.requestNextPage();
        await(() -> show.getSellProductsAll().size() == 45);
        assertEquals(range(0, 45), ids(show.getSellProductsAll()));

        show.requestNextPage(); // the end: nothing to ask for
        settle();
        // Still three requests (the first page and two next pages), so the call at the end sent
        // nothing.
        assertEquals(3, sent("product_list_req"));

        // Refreshing drops the loaded pages and starts again from the first 20, after which paging
        // works as before and the count stays 45.
        show.refreshProductList();
        await(() -> show.getSellProductsAll().size() == 20);
        show.requestNextPage();
        await(() -> show.getSellProductsAll().size() == 40);
        assertEquals(range(0, 40), ids(show.getSellProductsAll()));
        assertEquals(45, show.getProductCount());
    }

    @Test
    public void shelfToggledByTheTeacherIsSeenByStudentsAndOnlyTheTeacherToggles() {
        // p1 starts off the shelf, so the teacher counts all 3 products while the student sees
        // only p0 and p2.
        seed(3, false, true);
        LiveShowVM teacher = enter("T1", "Tina").getLiveShowVM();
        LiveShowVM student = enter("S1", "Sam").getLiveShowVM();
        await(() -> teacher.getProductCount() == 3 && student.getProductCount() == 2);
        assertEquals(Arrays.asList("p0", "p2"), ids(student.getSellProductsAll()));
        List<List<LPLiveProductModel>> lists = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        student.getObservableOfSellProducts().subscribe(lists::add);
        student.getObservableOfProductCount().subscribe(counts::add);

        teacher.requestChangeShelfState("p1", true);
        // Putting p1 back on the shelf gives the student all 3 in order and a count of 3, and the
        // latecomer below also counts 3.
        await(() -> student.getProductCount() == 3 && teacher.getSellProductsAll().get(1).isOnShelf());
        assertEquals(range(0, 3), ids(lists.get(lists.size() - 1)));
        assertEquals(Integer.valueOf(3), counts.get(counts.size() - 1));
        assertTrue(teacher.getSellProductsAll().get(1).isOnShelf());
        LiveShowVM late = enter("S2", "Sid").getLiveShowVM();
        await(() -> late.getProductCount() == 3);

        // The student's shelf change is refused and sends nothing, so product_shelf is sent twice
        // in all, both times by the teacher. After p2 goes off, the teacher still lists 3 products
        // while the student drops p2.
        student.requestChangeShelfState("p0", false);
        teacher.requestChangeShelfState("p2", false);
        await(() -> student.getProductCount() == 2);
        assertEquals(Arrays.asList("p0", "p1"), ids(student.getSellProductsAll()));
        assertEquals(3, teacher.getSellProductsAll().size());
        assertEquals(2, sent("product_shelf"));
    }

    @Test
    public void explainReachesStudentsAndLatecomersAndVisibilityIsLocal() {
        seed(2);
        LiveShowVM teacher = enter("T1", "Tina").getLiveShowVM();
        LiveShowVM student = enter("S1", "Sam").getLiveShowVM();
        await(() -> student.getProductCount() == 2);
        settle(); // the student's ask for a cached explain is answered before any explain is cached
        List<LPLiveProductModel> explained = new ArrayList<>();
        student.getObservableOfProductExplain().subscribe(explained::add);

        // Of these three requests, only the teacher's for p1 produces an event: neither the
        // student's request nor the unknown id nope brings one.
        student.requestExplainProduct("p0");
        teacher.requestExplainProduct("nope");
        teacher.requestExplainProduct("p1");
        await(() -> !explained.isEmpty());
        settle();
        assertEquals(1, explained.size());
        assertEquals("p1", student.getExplainProduct().getId());
        assertEquals("Product 1", explained.get(0).getName());

        LiveShowVM late = enter("S2", "Sid").getLiveShowVM();
        await(() -> late.getExplainProduct() != null);
        assertEquals("p1", late.getExplainProduct().getId());

        // Passing null ends the explain: the student receives an event whose product id is null,
        // and getExplainProduct becomes null.
        teacher.requestExplainProduct(null);
        await(() -> student.getExplainProduct() == null);
        assertNull(explained.get(1).getId());

        List<Boolean> visible = new ArrayList<>();
        student.getObservableOfProductVisible().subscribe(visible::add);
        // Visibility changes only on this client: the repeated false emits nothing more, and the
        // teacher stays visible.
        student.setProductVisible(false);
        student.setProductVisible(false);
        settle();
        assertFalse(student.isProductVisible());
        assertTrue(teacher.isProductVisible());
        assertEquals(Arrays.asList(false), visible);
    }

    @Test
    public void giftsReachTheRoomWithSenderAndAddUp() {
        LiveShowVM teacher = enter("T1", "Tina").getLiveShowVM();
        LiveShowVM student = enter("S1", "Sam").getLiveShowVM();
        List<LPLiveGiftModel> notices = new ArrayList<>();
        teacher.getObservableOfSendGift().subscribe(notices::addAll);

        // getGiftAll is keyed by the first constructor argument, since gifts 2 and 5 give a size
        // of 2. The two sends of gift 2 add up to 3 + 1 = 4, and gift 5 counts 1.
        LPLiveGiftModel rose = new LPLiveGiftModel(2, 0, 0, false);
        rose.count = 3;
        student.requestSendGift(rose);
        student.requestSendGift(new LPLiveGiftModel(2, 0, 0, false));
        student.requestSendGift(new LPLiveGiftModel(5, 0, 0, true));
        await(() -> notices.size() == 3);
        // Each notice carries the sender's number and name, filled in from the sending client,
        // together with the count it sent.
        assertEquals("s1", notices.get(0).getUserId());
        assertEquals("Sam", notices.get(0).userName);
        assertEquals(3, notices.get(0).getCount());
        assertEquals(4, teacher.getGiftAll().get(2).getCount());
        assertEquals(1, teacher.getGiftAll().get(5).getCount());
        await(() -> student.getGiftAll().size() == 2);
        // The sender's own totals reach the same sums as the teacher's.
        assertEquals(4, student.getGiftAll().get(2).getCount());
    }

    @Test
    public void likesAddUpAcrossClientsAndLatecomersAskForTheTotal() {
        LiveShowVM teacher = enter("T1", "Tina").getLiveShowVM();
        LiveShowVM student = enter("S1", "Sam").getLiveShowVM();
        student.requestSendLiveLike(3);
        teacher.requestSendLiveLike(2);
        // 3 + 2 + 0 = 5: the zero request adds nothing, and both clients reach the same total.
        student.requestSendLiveLike(0);
        await(() -> teacher.getLiveLikeCount() == 5 && student.getLiveLikeCount() == 5);

        LiveRoom late = enter("S2", "Sid");
        LiveShowVM lateShow = late.getLiveShowVM();
        // The latecomer learns the total of 5 without asking.
        await(() -> lateShow.getLiveLikeCount() == 5);
        List<Integer> totals = new ArrayList<>();
        lateShow.getObservableOfLiveLikeCountChange().subscribe(totals::add);
        // An explicit ask emits the total on the change stream; the student still counts 5
        // afterwards, so asking added no likes.
        lateShow.requestLiveLikeCount();
        await(() -> !totals.isEmpty());
        assertEquals(Integer.valueOf(5), totals.get(0));
        settle();
        assertEquals(5, student.getLiveLikeCount());
    }

    @Test
    public void giftsAndLikesOffInTheRoomSendNothing() {
        // With gifts and likes turned off in the partner config, neither request reaches the
        // server and the local totals stay empty.
        room.partnerConfig.addProperty("enableLiveSellInteractionGift", false);
        room.partnerConfig.addProperty("enableLiveSellInteractionLike", false);
        LiveShowVM student = enter("S1", "Sam").getLiveShowVM();
        student.requestSendGift(new LPLiveGiftModel(2, 0, 0, false));
        student.requestSendLiveLike(4);
        settle();
        assertEquals(0, sent("gift_send") + sent("like_send"));
        assertEquals(0, student.getLiveLikeCount());
        assertTrue(student.getGiftAll().isEmpty());
    }
}
