package host.examples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baijiayun.live.ui.LiveRoomActivity;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLotteryResultModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity;

import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import host.Example;
import host.Host;
import standin.livecore.LiveRoomServer;

/**
 * Entry: {@code ./start LiveRoom teacher|student [STEP…]}. {@code LiveRoomActivity}, started by an
 * intent with the extra "url" (a room URL with a join code on the room server stand-in), enters
 * room 1501 as Tina (teacher) or Sam (student); the other one is a second client on the stand-in.
 * First step {@code badcode} instead: Sam with a code the server learns only afterwards (the error
 * page, whose retry enters). Own steps: {@code class} (the teacher starts class), {@code page} (a
 * swipe on the PPT), {@code tool:TEXT} (the item of that text in the latest popup or dialog),
 * {@code hold:TEXT} (a long press on the chat message of that text), {@code line:N} (line N of the
 * CDN dialog); the second client's: {@code hand} (Sam raises a hand), {@code agree} (the teacher side
 * agrees to Sam's hand), {@code say:TEXT} (a chat message), {@code pin} (Tina pins the last
 * message), {@code answer} (Sam answers the roll call), {@code lottery} (Tina draws a lottery that
 * Sam wins), {@code award} (Tina gives Sam a point), {@code kickout} (Tina removes Sam); other steps
 * are the user's (click:ID…). Each step writes target/LiveRoom-N.png.
 */
public class LiveRoom implements Example {
    private LiveRoomServer server;
    private ActivityController<LiveRoomActivity> room;
    private com.baijiayun.livecore.context.LiveRoom other;
    private boolean teacher;
    private int count;

    @Override
    public void start(Host host) throws Exception {
        RuntimeEnvironment.setQualifiers("w800dp-h450dp-land");
        server = new LiveRoomServer().startAndWait();
        server.addRoom(1501, "Live room", "Multi");
        server.addCode("T1501", 1501, "t1", "Teacher");
        server.addCode("S1501", 1501, "s1", "Student");
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        MMKV.initialize(RuntimeEnvironment.getApplication()); // as the host app does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (step.equals("teacher") || step.equals("student") || step.equals("badcode")) {
            teacher = step.equals("teacher");
            other = enter(host, teacher ? "S1501" : "T1501", teacher ? "Sam" : "Tina");
            String code = step.equals("badcode") ? "S1502" : teacher ? "T1501" : "S1501";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class)
                    .putExtra("url", "https://live.example/room?code=" + code + "&name=" + (teacher ? "Tina" : "Sam"));
            room = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().visible();
            for (int i = 0; i < 100 && mine() == null && !step.equals("badcode"); i++) host.waitMs(50);
            host.waitMs(500);
            if (step.equals("badcode")) server.addCode(code, 1501, "s2", "Student"); // known from now on: a retry enters
            else host.say((teacher ? "Tina (teacher)" : "Sam (student)") + " entered room " + mine().getRoomId() + "; "
                    + other.getCurrentUser().getName() + " is the second client");
        } else if (step.equals("class")) {
            (teacher ? mine() : other).requestClassStart();
        } else if (step.equals("page")) {
            PPTView ppt = mine() == null ? null : (PPTView) ((ViewGroup) host.view("leftContainer").getParent()).getChildAt(0);
            swipe(ppt);
            host.waitMs(500);
            host.say("PPT on page " + (ppt.getCurrentPageIndex() + 1) + "; " + other.getCurrentUser().getName() + " follows on page "
                    + (other.getDocListVM().getDocPageIndex() + 1));
        } else if (step.startsWith("tool:")) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View item = popup != null && popup.isShowing() ? Host.withText(popup.getContentView(), step.substring(5)) : null;
            if (item == null) item = Host.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), step.substring(5));
            while (!item.isClickable()) item = (View) item.getParent();
            item.performClick();
        } else if (step.startsWith("hold:")) {
            View item = Host.withText(host.view("chat_recycler_view"), step.substring(5));
            while (!item.isLongClickable()) item = (View) item.getParent();
            item.performLongClick();
        } else if (step.startsWith("line:")) {
            RadioGroup lines = (RadioGroup) host.view("radio_group");
            lines.getChildAt(Integer.parseInt(step.substring(5))).performClick();
        } else if (step.equals("hand")) {
            other.getSpeakQueueVM().requestSpeakApply();
        } else if (step.startsWith("say:")) {
            other.getChatVM().sendMessage(step.substring(4));
        } else if (step.equals("pin")) {
            other.getChatVM().requestMsgStickyList(Collections.singletonList(other.getChatVM().getMessage(other.getChatVM().getMessageCount() - 1)));
        } else if (step.equals("answer")) {
            other.getToolBoxVM().answerRollCall();
        } else if (step.equals("lottery")) {
            LPLotteryResultModel lottery = new LPLotteryResultModel();
            lottery.beginTime = System.currentTimeMillis();
            lottery.lotteryName = "Book prize";
            lottery.hitList.add(new LPLotteryResultModel.HitUser(mine().getCurrentUser().getNumber(), mine().getCurrentUser().getName()));
            other.getRoomServer().send("lottery", LPJsonUtils.toJsonObject(lottery));
        } else if (step.equals("award")) {
            other.getToolBoxVM().requestAddBonusPoints(Collections.singletonList(mine().getCurrentUser()), 1);
        } else if (step.equals("kickout")) {
            other.requestKickOut(mine().getCurrentUser().getNumber());
        } else if (step.equals("agree")) {
            if (teacher) Host.withText(host.view("recyclerView"), "Agree").performClick();
            else other.getSpeakQueueVM().agreeSpeakApply(mine().getCurrentUser().getNumber());
        } else {
            host.play(step);
        }
        host.waitMs(500);
        if (ShadowToast.getLatestToast() != null) {
            host.say("toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        if (mine() != null && mine().getRoomServer().isConnected()) {
            host.say("class " + (mine().isClassStarted() ? "started" : "not started") + ", hands up "
                    + (teacher ? mine() : other).getSpeakQueueVM().getApplyList().size() + ", Sam publishing "
                    + (teacher ? other : mine()).getRecorder().isPublishing());
        }
        File png = new File("target", "LiveRoom-" + (++count) + ".png");
        host.writePng(png);
        host.say("texts " + host.visibleTexts() + "; wrote " + png.getPath());
        return true;
    }

    private com.baijiayun.livecore.context.LiveRoom mine() {
        return room == null ? null : ((LiveRoomBaseActivity) room.get()).getLiveRoom();
    }

    private static void swipe(View v) {
        long now = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() * 0.8f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, v.getWidth() * 0.5f, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, v.getWidth() * 0.2f, y, 0));
    }


    private static com.baijiayun.livecore.context.LiveRoom enter(Host host, String code, String name) throws Exception {
        com.baijiayun.livecore.context.LiveRoom[] entered = {null};
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel(code, name, null), new LPLaunchListener() {
            public void onLaunchSteps(int step, int totalSteps) { }
            public void onLaunchError(LPError e) { throw new IllegalStateException(name + " could not enter: " + e.getMessage()); }
            public void onLaunchSuccess(com.baijiayun.livecore.context.LiveRoom liveRoom) { entered[0] = liveRoom; liveRoom.getDocListVM(); }
        });
        for (int i = 0; i < 100 && entered[0] == null; i++) host.waitMs(50);
        return entered[0];
    }

    @Override
    public void stop(Host host) throws Exception {
        if (room != null) room.pause().stop().destroy();
        if (other != null) other.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        if (server != null) server.stop(500);
    }
}
