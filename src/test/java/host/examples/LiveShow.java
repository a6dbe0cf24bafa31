/*
 * Runs the live-show UI against a local LiveRoomServer. start reads the command words, seeds room
 * 5101 with twelve products and three join codes, and points the SDK at the server. It then enters
 * the second clients, sets the host app's static UI settings, and calls enterRoom; it builds the
 * activity from the intent that call recorded, if any. step then maps each named step to a user
 * action or a second-client call, and ends with report, which prints the room's state and writes a
 * PNG. start must run before any step, and stop clears the static settings and the server property
 * that start set.
 */
package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baijia.bjydialog.MaterialDialog;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.liveshow.ui.LiveShowActivity;
import com.baijiayun.liveshow.ui.LiveShowSDKWithUI;
import com.baijiayun.liveshow.ui.R;
import com.baijiayun.liveshow.ui.base.RouterViewModel;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.Example;
import host.Host;
import host.HostSession;
import shop.ShopContainerFragment;
import standin.livecore.LiveRoomServer;

/**
 * Entry: {@code ./start LiveShow code|sign|empty [teacher] [steps]}. The host app sets up the
 * live-show room (marquee, gift time-out and listener, one gift more, share, the shop, a leave
 * dialog) and calls {@code LiveShowSDKWithUI.enterRoom} with a join code or a signature, as a
 * student (Sam) or with {@code teacher} as the teacher (Tina); the activity it started then runs on
 * the room server stand-in. The other participants are a second client: Tina (when Sam is the
 * user: she starts class, shows her camera and shelves products) and Lily, a student. {@code empty}
 * calls it with an empty join code (nothing starts; the log says why). Steps: {@code chat} (Lily
 * writes, the user sends a message on the send page), {@code like}, {@code gift} (the user's first
 * gift, and Lily's), {@code shop} (opens the shop), {@code buy} (the first product's buy: the URL
 * opened), {@code shelf} (the teacher toggles the first product's shelf), {@code kickout} (Tina
 * removes Sam: the error page), {@code conflict} (the same user logs in elsewhere: the conflict
 * dialog; {@code click:android:button1} leaves), {@code leave} (back: the host's leave dialog, whose
 * {@code click:android:button1} leaves), {@code badcode} (the room again with a code the server does
 * not know yet: the error page; the server then learns it, so {@code click:bjls_error_retry} enters). Each step prints the room and writes target/LiveShow-STEP.png.
 */
public class LiveShow implements Example {
    /**
     * Shared by the server room, all three join codes and the signature, so the user and both
     * second clients land in the same room.
     */
    private static final long ROOM_ID = 5101;
    private LiveRoomServer server;
    /**
     * Null when the user is the teacher, because then the user is Tina and no separate Tina client
     * is entered.
     */
    private LiveRoom tina;
    private LiveRoom lily;
    private boolean asTeacher;
    /**
     * One of "sign", "empty" or "code".
     */
    private String mode;
    /**
     * Stays null when enterRoom starts no activity; step and stop check for that.
     */
    private ActivityController<LiveShowActivity> room;

    @Override
    public void start(Host host) throws Exception {
        // The words are matched with contains, so their order on the command line does not matter.
        List<String> args = Arrays.asList(System.getProperty(HostSession.ARGS).split(HostSession.SEPARATOR));
        asTeacher = args.contains("teacher");
        // If both "sign" and "empty" are given, "sign" wins; with neither, the join code is used.
        mode = args.contains("sign") ? "sign" : args.contains("empty") ? "empty" : "code";
        server = new LiveRoomServer().startAndWait();
        LiveRoomServer.Room serverRoom = server.addRoom(ROOM_ID, "Spring sale", "Multi");
        // Prices grow with the index, so product 3, for example, costs 30 with a discount price of
        // 24; only product 1 starts off the shelf.
        for (int i = 1; i <= 12; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", "p" + i);
            product.addProperty("name", "Product " + i);
            product.addProperty("price", 10 * i);
            product.addProperty("discountPrice", 8 * i);
            product.addProperty("buyUrl", "https://shop.example/p" + i);
            product.addProperty("shelf", i != 1);
            serverRoom.products.add(product);
        }
        // The user numbers t1, s1 and s2 belong to Tina, Sam and Lily; the kickout step removes
        // "s1", which is Sam.
        server.addCode("T5101", ROOM_ID, "t1", "Teacher");
        server.addCode("S5101", ROOM_ID, "s1", "Student");
        server.addCode("L5101", ROOM_ID, "s2", "Student");
        // All SDK clients created after this reach the local server; stop clears the property
        // again.
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // As a student, the user finds class already started and Tina publishing audio and video
        // before the activity opens.
        if (!asTeacher) {
            tina = enter(host, "T5101", "Tina");
            tina.requestClassStart();
            tina.getRecorder().publish();
            tina.getRecorder().attachAVideo();
        }
        // Lily enters in both modes, and the short wait lets her entry settle before the host
        // settings are applied.
        lily = enter(host, "L5101", "Lily");
        host.waitMs(300);

        // the host app's settings
        LiveShowSDKWithUI.setLiveRoomMarqueeTape("Spring sale: every order ships free", 30);
        LiveShowSDKWithUI.setGiftSendTimeOut(3000);
        // The listener receives each gift click with its count and reports "sent" when no error
        // comes back.
        LiveShowSDKWithUI.setOnGiftClickListener((view, liveRoom, error, gift, count) ->
                host.say("host's gift listener: gift " + gift.giftId + " ×" + count + (error == null ? " sent" : ", error " + error.getMessage())));
        // Adds one extra gift item, drawn with the love icons, to the gift panel.
        LiveShowSDKWithUI.addGiftItems(Collections.singletonList(new LPLiveGiftModel(8, R.drawable.bjls_ic_love, R.drawable.bjls_ic_love_big, false)));
        LiveShowSDKWithUI.setOnShareClickListener((context, title) -> host.say("host shares " + title));
        // The shop fragment and the exit listener are static settings, so stop sets both back to
        // null.
        LiveShowSDKWithUI.setShopFragment(new ShopContainerFragment());
        // Going back shows this dialog: "Leave" calls callback.exit and "Stay" calls
        // callback.cancel.
        LiveShowSDKWithUI.setRoomExitListener((context, callback) -> new MaterialDialog.Builder(context)
                .content("Leave the live show?")
                .positiveText("Leave")
                .negativeText("Stay")
                .onPositive((dialog, which) -> callback.exit())
                .onNegative((dialog, which) -> callback.cancel())
                .show());

        Activity app = host.activity();
        String name = asTeacher ? "Tina" : "Sam";
        // Clearing the log means that, when no activity starts, only warnings from this enterRoom
        // call are printed.
        ShadowLog.clear();
        if (mode.equals("sign")) {
            // The user numbers match the join codes (t1 or s1), and LiveRoomServer.sign signs the
            // room id, the number and the role, which the server then accepts.
            LPUserModel user = asTeacher ? new LPUserModel("t1", name, LPConstants.LPUserType.Teacher) : new LPUserModel("s1", name, LPConstants.LPUserType.Student);
            String sign = LiveRoomServer.sign(ROOM_ID, user.number, asTeacher ? "Teacher" : "Student");
            LiveShowSDKWithUI.enterRoom(app, new LPSignEnterRoomModel(ROOM_ID, user, sign));
        } else {
            LiveShowSDKWithUI.enterRoom(app, new LPJoinCodeEnterRoomModel(mode.equals("empty") ? "" : asTeacher ? "T5101" : "S5101", name, null));
        }
        // Robolectric records the activity that enterRoom asked the host activity to start instead
        // of launching it; null means enterRoom started nothing.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            // Prints items at level WARN or above, which includes ERROR, as the reason no room
            // started.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.type >= android.util.Log.WARN) host.say("log " + item.tag + ": " + item.msg);
            }
            host.show("no room started");
            return;
        }
        host.say("host started " + intent.getComponent().getShortClassName() + " with extra " + new java.util.ArrayList<>(intent.getExtras().keySet()));
        // The activity is built from the recorded intent, so it gets exactly the extras that
        // enterRoom put into it.
        room = Robolectric.buildActivity(LiveShowActivity.class, intent).setup();
        // the loading page at launch step 2, once the login answer has brought the partner config
        RouterViewModel router = new ViewModelProvider(room.get()).get(RouterViewModel.class);
        // Polls in 1 ms steps, each followed by host.idle, for at most 2000 rounds until the flag
        // is no longer null.
        for (int i = 0; i < 2000 && router.getShouldShowTecSupport().getValue() == null; i++) {
            Thread.sleep(1);
            host.idle();
        }
        // The footer may be missing from the layout, in which case nothing is printed.
        View footer = room.get().findViewById(R.id.tv_fragment_loading_tech_support);
        if (footer != null) host.say("loading page: tech support " + (footer.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        host.writePng(new File("target", "LiveShow-loading.png"));
        // Waits at most 100 × 50 ms for the room's info text to become non-empty; a missing view
        // counts as empty.
        for (int i = 0; i < 100 && textOf(room.get().findViewById(R.id.bjls_info_tv)).isEmpty(); i++) host.waitMs(50);
        host.waitMs(1000);
        report(host, "enter");
    }

    /**
     * Returns "" for a missing view, so callers can test and print text without null checks.
     */
    private static String textOf(TextView view) {
        return view == null ? "" : view.getText().toString();
    }

    /**
     * The one-element array lets the anonymous listener hand back the room. The method polls up to
     * 100 × 50 ms and returns null after a launch error or a time-out; an error is only reported
     * through host.say.
     */
    private LiveRoom enter(Host host, String code, String name) throws Exception {
        LiveRoom[] entered = new LiveRoom[1];
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel(code, name, null), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }

            @Override
            public void onLaunchError(LPError error) {
                host.say(name + ": launch error " + error.getMessage());
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        });
        for (int i = 0; i < 100 && entered[0] == null; i++) host.waitMs(50);
        return entered[0];
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        // Before a room exists, only the command words are accepted; every other step returns
        // false.
        if (room == null) return step.equals("teacher") || step.equals("code") || step.equals("sign") || step.equals("empty");
        LiveShowActivity activity = room.get();
        switch (step) {
            // These words were already used by start, so they are accepted here with no action and
            // no report.
            case "code":
            case "sign":
            case "teacher":
            case "empty":
                return true;
            // Lily's question arrives first, then the user opens the chat, types a reply and sends
            // it.
            case "chat":
                lily.getChatVM().sendMessage("Is the blue one in stock?");
                host.waitMs(300);
                host.play("click:llChatContainer");
                host.idle();
                host.play("type:bjls_message_et=Yes, and it ships today");
                host.play("click:bjls_message_send_btn");
                break;
            case "like":
                // Two likes from the user, then five from Lily through her own client.
                host.play("click:bjls_like_btn");
                host.play("click:bjls_like_btn");
                lily.getLiveShowVM().requestSendLiveLike(5);
                break;
            case "gift":
                // The teacher has no gift panel step here, so only Lily's gift is sent in that
                // case.
                if (!asTeacher) {
                    host.play("click:bjls_gift_btn");
                    ((ViewGroup) activity.findViewById(R.id.bjls_gift_panel)).getChildAt(0).performClick();
                }
                host.waitMs(300);
                lily.getLiveShowVM().requestSendGift(new LPLiveGiftModel(4, 0, 0, false));
                break;
            case "shop":
                host.play("click:bjls_shop_btn");
                break;
            case "buy":
                // After the click, the next intent started by the activity shows the action and
                // URL that the buy button opened.
                product(host, 0, com.nj.baijiayun.sdk_player.R.id.live_show_product_buy);
                host.idle();
                Intent opened = shadowOf(activity).getNextStartedActivity();
                host.say("opened " + (opened == null ? "nothing" : opened.getAction() + " " + opened.getData()));
                break;
            case "shelf":
                product(host, 0, com.nj.baijiayun.sdk_player.R.id.live_show_product_change_shelf_state);
                break;
            case "kickout":
                tina.requestKickOut("s1");
                break;
            case "conflict":
                // A second SDK client enters with the user's own code, so the server sees the same
                // user logged in twice; the returned room is not kept.
                enter(host, asTeacher ? "T5101" : "S5101", asTeacher ? "Tina" : "Sam");
                break;
            case "leave":
                host.play("back");
                break;
            case "badcode":
                // The old activity is destroyed first. The new one is built from the intent that
                // the second enterRoom call recorded on the host activity.
                room.pause().stop().destroy();
                LiveShowSDKWithUI.enterRoom(host.activity(), new LPJoinCodeEnterRoomModel("S5102", "Sam", null));
                room = Robolectric.buildActivity(LiveShowActivity.class, shadowOf(host.activity()).getNextStartedActivity()).setup();
                host.waitMs(1000);
                // Adding the code only after the failed entry leaves the error page showing, while
                // a later retry finds the code and enters.
                server.addCode("S5102", ROOM_ID, "s3", "Student");
                break;
            default:
                return false;
        }
        // Every handled step except the command words ends with this wait and a report named after
        // the step.
        host.waitMs(1200);
        report(host, step);
        return true;
    }

    /**
     * findViewHolderForAdapterPosition returns only rows that are already laid out, so the shop
     * list must be open for this to work.
     */
    private static void product(Host host, int position, int id) {
        RecyclerView list = (RecyclerView) host.view("recyclerView");
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    private void report(Host host, String step) throws Exception {
        LiveShowActivity activity = room.get();
        host.say("room " + (activity.isFinishing() ? "finished" : "open") + ": " + textOf(activity.findViewById(R.id.bjls_info_tv)));
        View gift = activity.findViewById(R.id.bjls_gift_tv);
        if (gift.isShown()) host.say("gift shown: " + textOf((TextView) gift));
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        if (chat != null && chat.getAdapter() != null) host.say("chat: " + chat.getAdapter().getItemCount() + " messages");
        // The shop summary is printed only while a fragment sits in the shop container; the
        // teacher also sees the first product's sell state.
        if (activity.findFragment(R.id.bjls_shop_container) != null) {
            RecyclerView list = (RecyclerView) host.view("recyclerView");
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            host.say("shop: " + textOf((TextView) host.view("tv_count")) + " products, first " + textOf(first.findViewById(com.nj.baijiayun.sdk_player.R.id.live_show_product_name))
                    + (asTeacher ? " " + textOf(first.findViewById(com.nj.baijiayun.sdk_player.R.id.live_show_product_sell_state)) : ""));
        }
        host.writePng(new File("target", "LiveShow-" + step + ".png"));
    }

    @Override
    public void stop(Host host) throws Exception {
        // Resets the static settings so they do not carry over into a later run in the same
        // process.
        LiveShowSDKWithUI.setRoomExitListener(null);
        LiveShowSDKWithUI.setShopFragment(null);
        // Shows whether a leave or kickout step finished the activity before stop destroys it.
        if (room != null) host.say("room " + (room.get().isFinishing() ? "finished" : "open") + " at the end");
        if (room != null) room.pause().stop().destroy();
        if (tina != null) tina.quitRoom();
        if (lily != null) lily.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        if (server != null) server.stop(500);
    }
}
