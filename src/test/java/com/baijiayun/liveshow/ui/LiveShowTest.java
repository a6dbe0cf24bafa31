/*
 * Tests the live-show UI as a host app would use it. A plain host activity calls
 * LiveShowSDKWithUI.enterRoom; the test takes the Intent that call started and builds
 * LiveShowActivity from it. It then waits until the router view model signals navigation to the
 * main page or an error fragment appears. Static SDK settings made by a test (listeners, shop
 * fragment, gift items) are reset after each test so they do not carry into the next. Other tests
 * cover the gift queue, the shop dialog and the component registry.
 */
package com.baijiayun.liveshow.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.RoomTestBase;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveshow.ui.base.LiveRoomBaseActivity;
import com.baijiayun.liveshow.ui.base.RouterViewModel;
import com.baijiayun.liveshow.ui.databinding.BjlsFragmentPadErrorBinding;
import com.baijiayun.videoplayer.ui.widget.ComponentContainer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import shop.ComponentRegistry;
import shop.ShopContainerFragment;
import standin.livecore.LiveRoomServer;

public class LiveShowTest extends RoomTestBase {
    /**
     * One plain host activity per test; it only serves to start LiveShowActivity.
     */
    private Activity host;
    /**
     * Holds the most recently started room activity, which closeRoom pauses, stops and destroys.
     */
    private ActivityController<LiveShowActivity> controller;

    @After
    public void closeRoom() {
        // The SDK settings are static, so each is put back to an empty value here.
        if (controller != null) controller.pause().stop().destroy();
        LiveShowSDKWithUI.setRoomExitListener(null);
        LiveShowSDKWithUI.setShopFragment(null);
        LiveShowSDKWithUI.setEnterRoomConflictListener(null);
        LiveShowSDKWithUI.setGiftItems(new ArrayList<>());
    }

    /** Calls enterRoom as a host app does and runs the activity it started until the room is up (or an error shows). */
    private LiveShowActivity start(Object model) {
        if (host == null) host = Robolectric.buildActivity(Activity.class).setup().get();
        if (model instanceof LPSignEnterRoomModel) LiveShowSDKWithUI.enterRoom(host, (LPSignEnterRoomModel) model);
        else LiveShowSDKWithUI.enterRoom(host, (LPJoinCodeEnterRoomModel) model);
        // When enterRoom rejects its input, no activity is started and start returns null.
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) return null;
        controller = Robolectric.buildActivity(LiveShowActivity.class, intent).setup();
        LiveShowActivity activity = controller.get();
        // Stops waiting on either outcome, so a failed entry returns an activity that shows the
        // error page instead of timing out.
        await(() -> Boolean.TRUE.equals(router(activity).getActionNavigateToMain().getValue()) || error(activity) != null);
        settle();
        return activity;
    }

    private static RouterViewModel router(LiveShowActivity activity) {
        // A ViewModelProvider on the activity returns the activity's own RouterViewModel instance,
        // so reading and setting its values acts on what the activity observes.
        return new androidx.lifecycle.ViewModelProvider(activity).get(RouterViewModel.class);
    }

    private static Fragment error(LiveShowActivity activity) {
        // A fragment in this container means the error page is shown; null means it is not.
        return activity.findFragment(R.id.bjls_error_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Entering by code puts the code into the Intent extras, removes the loading page and shows
     * the room title.
     */
    @Test
    public void entersByCodeAndChats() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveShowActivity activity = start(new LPJoinCodeEnterRoomModel("S1", "Sam", null));
        assertTrue(activity.getIntent().hasExtra("code"));
        assertEquals("s1", activity.getLiveRoom().getCurrentUser().getNumber());
        assertNull(activity.findFragment(R.id.bjls_loading_container));
        // Technical support is shown by default; the kick-out test turns it off through the
        // partner config.
        assertEquals(Boolean.TRUE, router(activity).getShouldShowTecSupport().getValue());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.bjls_info_tv).contains("Test room"));

        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        int[] inserted = {0};
        // Counts inserted items, so a message added twice would show up even if the item count
        // looked right.
        chat.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // the room's signal comes again: each message is still inserted once
        router(activity).getActionNavigateToMain().setValue(true);
        // Sent after the repeated signal, the welcome message must still appear only once.
        teacher.getChatVM().sendMessage("Welcome");
        settle();
        assertEquals(1, chat.getAdapter().getItemCount());
        // the send page posts the user's own message
        activity.findViewById(R.id.llChatContainer).performClick();
        settle();
        // The send page is a dialog, so its views are reached through the root view of the
        // dialog's edit text.
        View page = ShadowDialog.getLatestDialog().findViewById(R.id.bjls_message_et).getRootView();
        ((TextView) page.findViewById(R.id.bjls_message_et)).setText("Hello");
        page.findViewById(R.id.bjls_message_send_btn).performClick();
        settle();
        assertEquals(2, chat.getAdapter().getItemCount());
        assertEquals("Hello", activity.getLiveRoom().getChatVM().getMessage(1).getContent());
        // Two inserts in all, one for each message, so the repeated signal did not insert anything
        // twice.
        assertEquals(2, inserted[0]);
    }

    /**
     * An empty name, an empty code, room id 0 or an empty sign each stop enterRoom before any
     * activity starts.
     */
    @Test
    public void enterRoomChecksItsInput() {
        assertNull(start(new LPJoinCodeEnterRoomModel("S1", "", null)));
        assertNull(start(new LPJoinCodeEnterRoomModel("", "Sam", null)));
        LPUserModel sam = new LPUserModel("s1", "Sam", LPConstants.LPUserType.Student);
        assertNull(start(new LPSignEnterRoomModel(0, sam, LiveRoomServer.sign(0, "s1", "Student"))));
        assertNull(start(new LPSignEnterRoomModel(ROOM_ID, sam, "")));
        // A sign made for this room and user is accepted, and the activity is started with a
        // "sign" extra.
        LiveShowActivity activity = start(new LPSignEnterRoomModel(ROOM_ID, sam, LiveRoomServer.sign(ROOM_ID, "s1", "Student")));
        assertTrue(activity.getIntent().hasExtra("sign"));
        assertEquals("Sam", activity.getLiveRoom().getCurrentUser().getName());
    }

    /**
     * The unknown code S9 fails to enter, and the error page shows the server's reason with a
     * Retry button.
     */
    @Test
    public void launchErrorAndKickOutShowTheErrorPage() {
        LiveShowActivity activity = start(new LPJoinCodeEnterRoomModel("S9", "Nina", null));
        View page = error(activity).requireView();
        BjlsFragmentPadErrorBinding binding = DataBindingUtil.getBinding(page);
        assertEquals("Could not enter the room", binding.fragmentErrorTitle.getText().toString());
        assertEquals("unknown join code", binding.fragmentErrorReason.getText().toString());
        assertEquals("Retry", text(page, R.id.bjls_error_retry));
        // The code and the flag are added before Retry, so the retry enters, removes the error
        // page and loads the flag.
        server.addCode("S9", ROOM_ID, "s9", "Student");
        room.partnerConfig.addProperty("hideBJYSupportMessage", true);
        page.findViewById(R.id.bjls_error_retry).performClick();
        await(() -> Boolean.TRUE.equals(router(activity).getActionNavigateToMain().getValue()));
        settle();
        assertNull(error(activity));

        enter("T1", "Tina").requestKickOut("s9");
        settle();
        // After the kick, the error page shows OK in place of Retry, and the logo is hidden
        // because of the flag.
        page = error(activity).requireView();
        assertEquals("OK", text(page, R.id.bjls_error_retry));
        assertEquals(View.INVISIBLE, ((BjlsFragmentPadErrorBinding) DataBindingUtil.getBinding(page)).tvLogo.getVisibility());
        page.findViewById(R.id.bjls_error_retry).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsReachTheRoomAndLeaving() {
        List<String> heard = new ArrayList<>();
        // All settings are made before start, so the room activity reads them as it comes up.
        LiveShowSDKWithUI.setLiveRoomMarqueeTape("Free shipping", 5);
        LiveShowSDKWithUI.setGiftSendTimeOut(5);
        // Setting 5 leaves the gift send timeout at 10000.
        assertEquals(10000, LiveRoomBaseActivity.giftSendTimeOut);
        LiveShowSDKWithUI.setOnGiftClickListener((view, room, error, gift, count) -> heard.add("gift " + gift.giftId + (error == null ? " sent" : " failed")));
        LiveShowSDKWithUI.setRoomExitListener((context, callback) -> heard.add("exit asked"));
        LiveShowSDKWithUI.setEnterRoomConflictListener((context, status, callback) -> heard.add("conflict on " + status));
        LiveShowActivity activity = start(new LPJoinCodeEnterRoomModel("S1", "Sam", null));
        assertEquals("Free shipping", text(activity.getWindow().getDecorView(), R.id.bjls_marquee_tv));
        android.view.ViewGroup gifts = activity.findViewById(R.id.bjls_gift_panel);
        // Eight gifts are shown when the host sets none of its own.
        assertEquals(8, gifts.getChildCount());
        gifts.getChildAt(0).performClick();
        settle();
        // The same code entering again triggers the conflict listener with the source "Android".
        enter("S1", "Sam");
        activity.onBackPressed();
        // Back only asks the exit listener; the activity finishes only when the callback is
        // cancelled below.
        assertEquals(List.of("gift 5 sent", "conflict on Android", "exit asked"), heard);
        assertFalse(activity.isFinishing());
        new FinishingExitCallback(activity).cancel();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogWaitsForResumeAndStateKeepsTheModel() {
        LiveShowActivity activity = start(new LPJoinCodeEnterRoomModel("S1", "Sam", null));
        // While paused, showDialogFragment returns false and keeps the fragment; on resume it is
        // shown and the field is cleared.
        controller.pause();
        assertFalse(activity.showDialogFragment(new com.baijiayun.liveshow.ui.chat.MessageSendFragment()));
        controller.resume();
        assertNull(activity.tempDialogFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The saved state keeps the entry model under "code", so the room can be entered again
        // after recreation.
        assertEquals("S1", ((LPJoinCodeEnterRoomModel) state.getSerializable("code")).joinCode);
    }

    @Test
    public void loginConflictDialogLeaves() {
        LiveShowActivity activity = start(new LPJoinCodeEnterRoomModel("S1", "Sam", null));
        // The second entry with the same code on another client raises the conflict dialog on the
        // first.
        enter("S1", "Sam");
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You were logged in on Android, so you left this room.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reflection reaches the private queue method and field; after 15 and then 10 gifts, only the
     * last 20 (gifts 6 to 25) are left waiting.
     */
    @Test
    public void giftQueueKeepsTheLast20() throws Exception {
        LiveRoomViewModel model = new LiveRoomViewModel(new RouterViewModel());
        List<LPLiveGiftModel> gifts = new ArrayList<>();
        for (int i = 1; i <= 25; i++) gifts.add(new LPLiveGiftModel(i, 0, 0, false));
        Method queue = LiveRoomViewModel.class.getDeclaredMethod("resetGiftSendHandler", List.class);
        queue.setAccessible(true);
        queue.invoke(model, gifts.subList(0, 15));
        queue.invoke(model, gifts.subList(15, 25));
        Field waiting = LiveRoomViewModel.class.getDeclaredField("waitingToShowGifts");
        waiting.setAccessible(true);
        assertEquals(gifts.subList(5, 25), waiting.get(model));
    }

    @Test
    public void shopPagesTogglesShelfAndBuys() {
        for (int i = 1; i <= 30; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", "p" + i);
            product.addProperty("name", "Product " + i);
            product.addProperty("price", i);
            product.addProperty("buyUrl", "https://shop.example/p" + i);
            // Product 1 is the only one off the shelf, so the first row can be checked before and
            // after toggling.
            product.addProperty("shelf", i != 1);
            room.products.add(product);
        }
        List<LPLiveGiftModel> mine = new ArrayList<>(List.of(new LPLiveGiftModel(9, 0, 0, false)));
        LiveShowSDKWithUI.setGiftItems(mine);
        LiveShowSDKWithUI.setShopFragment(new ShopContainerFragment());
        LiveShowActivity teacher = start(new LPJoinCodeEnterRoomModel("T1", "Tina", null));
        teacher.findViewById(R.id.bjls_shop_btn).performClick();
        settle();
        View shop = ShadowDialog.getLatestDialog().findViewById(R.id.tv_count).getRootView();
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        assertEquals("30", text(shop, R.id.tv_count));
        // The first page holds 20 of the 30 products; a touch after scrolling to the last row
        // loads the other 10.
        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        settle();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle();
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        settle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Off shelf", text(first, R.id.live_show_product_sell_state));
        first.findViewById(R.id.live_show_product_change_shelf_state).performClick();
        settle();
        assertEquals("On sale", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.live_show_product_sell_state));
        // The shop fragment's state is saved before the dialog is dismissed, because dismissing
        // removes the fragment.
        Fragment.SavedState saved = teacher.getSupportFragmentManager().saveFragmentInstanceState(teacher.findFragment(R.id.bjls_shop_container));
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertNull(teacher.findFragment(R.id.bjls_shop_container));
        // a shop restored from its state: its own dialog comes back with the room, no second one
        ShopContainerFragment restored = new ShopContainerFragment();
        restored.setInitialSavedState(saved);
        LiveShowSDKWithUI.setShopFragment(restored);
        teacher.findViewById(R.id.bjls_shop_btn).performClick();
        settle();
        // The restored shop brings back one child fragment, its own dialog, and opening the shop
        // does not add a second.
        assertEquals(1, restored.getChildFragmentManager().getFragments().size());
        assertEquals("30", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_count).getRootView(), R.id.tv_count));
        controller.pause().stop().destroy();

        LiveShowSDKWithUI.setShopFragment(new ShopContainerFragment());
        LiveShowActivity student = start(new LPJoinCodeEnterRoomModel("S1", "Sam", null));
        // the host's own gifts stay for a later room, and its list gets none of the room's
        assertEquals(9, ((android.view.ViewGroup) student.findViewById(R.id.bjls_gift_panel)).getChildCount());
        assertEquals(1, mine.size());
        student.findViewById(R.id.bjls_shop_btn).performClick();
        settle();
        list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.live_show_product_buy).performClick();
        Intent opened = shadowOf(student).getNextStartedActivity();
        // Buying opens a VIEW intent with the first product's buyUrl.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/p1", opened.getDataString());
    }

    /**
     * The registry is a singleton; it keeps containers in the order added and reports the first
     * and last.
     */
    @Test
    public void componentRegistryKeepsContainersAndState() {
        ComponentRegistry registry = ComponentRegistry.getInstance();
        assertSame(registry, ComponentRegistry.getInstance());
        ComponentContainer a = new ComponentContainer(RuntimeEnvironment.getApplication());
        ComponentContainer b = new ComponentContainer(RuntimeEnvironment.getApplication());
        registry.addContainer(a);
        registry.addContainer(b);
        assertSame(a, registry.getFirstContainer());
        assertSame(b, registry.getLastContainer());
        Bundle other = new Bundle();
        other.putInt("type", 2);
        registry.resetState();
        // A bundle of type 2 saved after a reset is not kept, while type 1 is stored; after both
        // removals no last container is left.
        registry.saveState(other);
        assertFalse(registry.getState().containsKey("type"));
        Bundle player = new Bundle();
        player.putInt("type", 1);
        registry.saveState(player);
        assertEquals(1, registry.getState().getInt("type"));
        registry.removeContainer(b);
        registry.removeContainer(a);
        assertNull(registry.getLastContainer());
    }
}
