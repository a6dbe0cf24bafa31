/*
 * Renders several data-bound layouts from the UI base in the host activity, filled with values
 * from a room session on a local LiveRoomServer. start enters a teacher and a student, then builds
 * a themed vertical panel under the activity's first content view. Into it go, in order, the error
 * page, the hands-up title and item, the online-user card and the chat item, each bound to objects
 * from the two clients; it prints what each one shows. The hands-up bindings stay in fields, so
 * step can click agree or disagree on the item and then print the teacher's speakers and the
 * student's publishing state. step needs start to have run.
 */
package host.examples;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.chat.ChatPadFragment;
import androidx.lifecycle.ViewModelProvider;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;
import com.baijiayun.liveuibase.databinding.BjyPadItemHandsupBinding;
import com.baijiayun.liveuibase.databinding.BjyPadLayoutItemOnlineUserBinding;
import com.baijiayun.liveuibase.databinding.FragmentHandsupListBinding;
import com.baijiayun.liveuibase.databinding.FragmentPadErrorBinding;
import com.baijiayun.liveuibase.databinding.ItemPadChatBinding;
import com.baijiayun.liveuibase.databinding.ItemPadChatTextBinding;
import com.baijiayun.liveuibase.error.ErrorFragmentModel;
import com.baijiayun.liveuibase.error.ErrorPadFragment;
import com.baijiayun.liveuibase.handsuplist.HandsUpViewModel;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ShadowUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Example;
import host.Host;
import standin.livecore.LiveRoomServer;

/**
 * Example: {@code ./start UiBase [agree|disagree]}. The UI base's data-bound layouts in the host
 * activity, with values from a live room: a teacher (Tina) and a student (Sam) enter a room on the
 * room server stand-in, Sam raises a hand and Tina sends a chat message. Shown: the room's error
 * page ({@code FragmentPadErrorBinding} with an {@code ErrorFragmentModel}), the teacher's hands-up
 * list title and Sam's hands-up item ({@code FragmentHandsupListBinding},
 * {@code BjyPadItemHandsupBinding} on a {@code HandsUpViewModel}), Sam's online-user item with a
 * shadow from {@code ShadowUtil.setViewBoundShadow}, and Tina's message as a chat item
 * ({@code ItemPadChatBinding} reading a {@code ChatPadFragment}). Steps: {@code agree} or
 * {@code disagree} clicks that view of the hands-up item; the binding routes the click to the view
 * model, and what the room then holds is printed.
 */
public class UiBase implements Example {
    private static final long ROOM_ID = 4101;
    private LiveRoomServer server;
    private LiveRoom teacher;
    private LiveRoom student;
    /**
     * Kept for step, which clicks through the item and reads the list's title afterwards.
     */
    private BjyPadItemHandsupBinding handsupItem;
    private FragmentHandsupListBinding handsupList;

    @Override
    public void start(Host host) throws Exception {
        // Set before anything is inflated, so the layouts use this portrait size.
        RuntimeEnvironment.setQualifiers("w360dp-h720dp"); // room for the five layouts
        server = new LiveRoomServer().startAndWait();
        server.addRoom(ROOM_ID, "UI base room", "Multi");
        server.addCode("T4101", ROOM_ID, "t1", "Teacher");
        server.addCode("S4101", ROOM_ID, "s1", "Student");
        // LiveSDK enters rooms on this server until stop clears the property.
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        teacher = enter(host, "T4101", "Tina");
        student = enter(host, "S4101", "Sam");
        host.show("Tina (teacher) and Sam (student) in room " + ROOM_ID);

        // Every layout below inflates through this context, so the base live theme's attributes
        // resolve.
        Context ui = new ContextThemeWrapper(host.activity(), R.style.BJYBaseLiveTheme);
        LayoutInflater inflater = LayoutInflater.from(ui);
        LinearLayout panel = new LinearLayout(ui);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        int gap = DisplayUtils.dip2px(ui, 8);
        panel.setPadding(gap, gap, gap, gap);
        // The first child of the activity's content view is the host's own layout; the panel goes
        // after its existing children.
        ViewGroup lines = (ViewGroup) ((ViewGroup) host.activity().findViewById(android.R.id.content)).getChildAt(0);
        lines.addView(panel);

        // The room's error page, as ErrorPadFragment shows it when the room is lost.
        FragmentPadErrorBinding error = FragmentPadErrorBinding.inflate(inflater, panel, false);
        error.setCheckUnique(true);
        error.setErrorModel(new ErrorFragmentModel("Connection lost. ", "Check the network.", false));
        error.setErrorFragment(new ErrorPadFragment());
        // add casts to LinearLayout.LayoutParams, which inflating with panel as the parent (and
        // attach false) gives the root.
        add(panel, error.getRoot(), gap);

        // The teacher's hands-up list: its title follows the list, and Sam's item answers him.
        List<String> countdown = new ArrayList<>();
        HandsUpViewModel handsUp = new HandsUpViewModel(teacher);
        // Sam's request goes through the server; countdown records each tick as remaining/total,
        // or "time-out" if the time runs out.
        student.getSpeakQueueVM().requestSpeakApply(new OnSpeakApplyCountDownListener() {
            @Override
            public void onTimeCountDown(int remaining, int total) {
                countdown.add(remaining + "/" + total);
            }

            @Override
            public void onTimeOut() {
                countdown.add("time-out");
            }
        });
        // Gives the request 500 ms to reach Tina's HandsUpViewModel; get(0) below expects the list
        // to hold Sam by then.
        host.waitMs(500);
        handsupList = FragmentHandsupListBinding.inflate(inflater, panel, false);
        handsupList.setViewmodel(handsUp);
        // Its title and divider only: the list below it fills the hands-up dialog on the screens.
        panel.addView(handsupList.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(ui, 41)));
        handsupItem = BjyPadItemHandsupBinding.inflate(inflater, panel, false);
        handsupItem.setHandsupViewModel(handsUp);
        // The item binds both to the whole view model, to which its clicks go, and to Sam's entry
        // in the list.
        handsupItem.setViewmodel(handsUp.getHandsupList().getValue().get(0));
        add(panel, handsupItem.getRoot(), gap);

        // Sam in the teacher's online-user list, shadowed the way the screens shadow a panel.
        BjyPadLayoutItemOnlineUserBinding online = BjyPadLayoutItemOnlineUserBinding.inflate(inflater, panel, false);
        // find throws if Sam is not yet in Tina's online-user list.
        online.setUser(find(teacher.getOnlineUserVM().getOnlineUserList(), "Sam"));
        RelativeLayout card = new RelativeLayout(ui); // the shadowed panel, as ReminderLayer's
        card.addView(online.getRoot());
        // Set by hand because card was created without a parent, and add casts its params to
        // LinearLayout.LayoutParams.
        card.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        add(panel, card, gap);
        // The returned ShadowUtil's shadow view is read at the end for its child count and size.
        ShadowUtil shadow = ShadowUtil.setViewBoundShadow(card, gap, Color.TRANSPARENT,
                Color.parseColor("#60000000"), ShadowUtil.Create());

        // Tina's message as Sam's chat page shows it; the item reads the sender through the page.
        teacher.getChatVM().sendMessage("Welcome, Sam");
        // Waits 300 ms for the message to reach Sam's client, then reads his first message.
        host.waitMs(300);
        IMessageModel message = student.getChatVM().getMessage(0);
        // A separate resumed FragmentActivity hosts the chat page; the RouterViewModel scoped to
        // it holds Sam's room before the page is added.
        FragmentActivity chatActivity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        new ViewModelProvider(chatActivity).get(RouterViewModel.class).setLiveRoom(student);
        ChatPadFragment chatPage = new ChatPadFragment();
        chatActivity.getSupportFragmentManager().beginTransaction().add(chatPage, "chat").commitNow();
        ItemPadChatBinding chat = ItemPadChatBinding.inflate(inflater, panel, false);
        chat.setMessage(message);
        chat.setChatFragment(chatPage);
        // The text layout is inflated into the item's chat container and given the message text by
        // hand.
        ItemPadChatTextBinding.inflate(inflater, chat.chatContainer).chatMessageContent.setText(message.getContent());
        // No bottom margin, as this is the last item.
        add(panel, chat.getRoot(), 0);
        host.waitMs(100);

        host.say("error page: \"" + error.liveBaseDialogMainDisplay.getText() + "\" [" + error.liveBaseDialogNegative.getText()
                + "] [" + error.liveBaseDialogPositiveRed.getText() + "]");
        // Only the first countdown tick is printed, followed by an ellipsis when there is one.
        host.say("Sam applied (countdown " + (countdown.isEmpty() ? "none" : countdown.get(0) + "…") + "); hands-up list: \""
                + handsupList.tv.getText() + "\", item " + texts(handsupItem.getRoot()));
        host.say("online-user item " + texts(online.getRoot()) + ", shadowed: " + ((ViewGroup) shadow.getShadowView()).getChildCount()
                + " shadow pieces in a " + shadow.getShadowView().getWidth() + "x" + shadow.getShadowView().getHeight() + " container");
        host.say("chat item: " + texts(chat.getRoot()) + ", client icon " + (chat.chatClientIv.getDrawable() != null));
    }

    private static void add(LinearLayout panel, View item, int bottomMargin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams(); // the layout's own size
        lp.bottomMargin = bottomMargin;
        panel.addView(item);
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        if (!step.equals("agree") && !step.equals("disagree")) {
            return false;
        }
        // The agree view is found by its shown text; disagree has its own binding field.
        View button = step.equals("agree") ? byText(handsupItem.getRoot(), "Agree") : handsupItem.tvDisagree;
        button.performClick();
        // Gives the click 500 ms to take effect through the server before the speaker list and
        // Sam's publishing state are read.
        host.waitMs(500);
        List<String> active = new ArrayList<>();
        for (IMediaModel media : teacher.getSpeakQueueVM().getActiveUserList()) active.add(media.getUser().getName());
        host.show("clicked " + step + ": hands-up list \"" + handsupList.tv.getText() + "\", speakers " + active
                + ", Sam publishing " + student.getRecorder().isPublishing());
        return true;
    }

    private LiveRoom enter(Host host, String code, String name) throws Exception {
        LiveRoom[] entered = new LiveRoom[1];
        LPError[] failed = new LPError[1];
        LiveSDK.enterRoom(host.activity(), new LPJoinCodeEnterRoomModel(code, name, null), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }

            @Override
            public void onLaunchError(LPError e) {
                failed[0] = e;
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        });
        // Polls up to 100 times, 50 ms apart, for about 5 s in all.
        for (int i = 0; i < 100 && entered[0] == null && failed[0] == null; i++) host.waitMs(50);
        if (entered[0] == null) {
            // A null failed means the wait ran out rather than the room reporting an error.
            throw new IllegalStateException(name + " could not enter: " + (failed[0] == null ? "time-out" : failed[0].getMessage()));
        }
        return entered[0];
    }

    private static IUserModel find(List<? extends IUserModel> users, String name) {
        // Returns the first user whose name matches exactly.
        for (IUserModel user : users) if (name.equals(user.getName())) return user;
        throw new IllegalStateException("no user " + name);
    }

    private static View byText(View v, String text) {
        // contentEquals compares characters, so styled text still matches; the search is
        // depth-first, returns the first match, and gives null if nothing matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> texts = new ArrayList<>();
        // Empty TextViews add nothing here; no hint is used in their place.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    @Override
    public void stop(Host host) throws Exception {
        // Both clients leave before the property is cleared, and the server is stopped last.
        if (teacher != null) teacher.quitRoom();
        if (student != null) student.quitRoom();
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        if (server != null) server.stop(500);
    }
}
