/*
 * Tests the online-user view model by entering several clients into one room through
 * RoomTestBase's enter and launch, and then checking what each client's OnlineUserVM reports. Each
 * test subscribes to an observable before it triggers the change, then uses await to run the main
 * looper until the notice lands. Where the check is that nothing more arrived, settle lets late
 * messages land first. Helpers turn user collections into ordered number lists, wrap a user as a
 * raw message body, and count page requests the server recorded.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baijiayun.livecore.context.LPConstants.MediaState;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDivideGroupModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.OnlineUserVM;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/** The online users as teacher and students see them. */
public class OnlineUserViewModelTest extends RoomTestBase {

    /**
     * Keeps iteration order, so assertions on the result check the order of users as well as who
     * is present.
     */
    private static List<String> numbers(Collection<? extends IUserModel> users) {
        List<String> list = new ArrayList<>();
        for (IUserModel user : users) list.add(user.getNumber());
        return list;
    }

    /**
     * Serialises the user with the SDK's own Gson under the key "user", the body the tests send
     * raw as active_user_add and user_update.
     */
    private static JsonObject withUser(LPUserModel user) {
        JsonObject body = new JsonObject();
        body.add("user", LPJsonUtils.gson.toJsonTree(user));
        return body;
    }

    /**
     * Counts the entries in server.received equal to "user_list_req", which is how many user pages
     * the clients asked for.
     */
    private long pageRequests() {
        return server.received.stream().filter("user_list_req"::equals).count();
    }

    /**
     * Numbers come back lower-case ("s1", "s2") because setUp registers the codes with those
     * numbers, and the lookups use those numbers.
     */
    @Test
    public void usersInAndOutAreCountedAndLookedUp() {
        LiveRoom teacher = enter("T1", "Tina");
        OnlineUserVM tvm = teacher.getOnlineUserVM();
        List<Integer> counts = new ArrayList<>();
        List<String> outs = new ArrayList<>();
        // Both subscriptions are made before Sid and Sam enter, so counts sees one emission per
        // arrival: 2 after Sid, then 3 after Sam, the teacher included.
        tvm.getObservableOfOnLineUserCount().subscribe(counts::add);
        tvm.getObservableOfUserOut().subscribe(user -> outs.add(user.getNumber()));
        LiveRoom sid = enter("S2", "Sid");
        OnlineUserVM svm = enter("S1", "Sam").getOnlineUserVM();
        assertEquals(Arrays.asList(2, 3), counts);
        // In every check of this test, getUserCount is one below getAllCount: 2 against 3 here,
        // and 1 against 2 after Sid leaves.
        assertEquals(2, tvm.getUserCount());
        assertEquals("Sam", tvm.getUserByNumber("s1").getName());
        assertEquals("Sid", tvm.getUserById("s2").getName());
        assertEquals(3, svm.getAllCount());
        // Sid entered before Sam, yet s1 is listed before s2, so the list order is not the order
        // of arrival.
        assertEquals(Arrays.asList("t1", "s1", "s2"), numbers(svm.getOnlineUserList()));
        assertEquals("s1", svm.getUser(1).getNumber());

        enter("S1", "Sam"); // the same user again is not counted twice
        assertEquals(3, tvm.getAllCount());
        sid.quitRoom();
        // Waits on the user-out notice itself, so the count checks below see the state after the
        // removal.
        await(() -> outs.contains("s2"));
        assertEquals(2, tvm.getAllCount());
        assertEquals(1, tvm.getUserCount());
        assertNull(tvm.getUserByNumber("s2"));
        assertEquals(Arrays.asList("t1", "s1"), numbers(tvm.getOnlineUserList()));
    }

    /**
     * maxSpeakers is put into the partner config before anyone enters, so every client gets a
     * stage of one seat.
     */
    @Test
    public void teacherPutsStudentsOnAndOffAStageOfLimitedSize() {
        room.partnerConfig.addProperty("maxSpeakers", 1);
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        OnlineUserVM tvm = teacher.getOnlineUserVM();
        tvm.requestAddActiveUser(tvm.getUserByNumber("s1"));
        // Awaits on the student's own view model, so the stage change has reached the other side
        // and not only the teacher.
        await(() -> sam.getOnlineUserVM().isActiveUser(sam.getCurrentUser()));

        LiveRoom sid = enter("S2", "Sid"); // a latecomer learns the stage from the server
        OnlineUserVM vm = sid.getOnlineUserVM();
        // The latecomer's active list fills only after the server's answer arrives, so a check
        // made straight after enter could see it empty.
        await(() -> !vm.getActiveUserList().isEmpty());
        assertEquals(Arrays.asList("s1"), numbers(vm.getActiveUserList()));
        assertEquals(Arrays.asList("s2"), numbers(tvm.getUnActiveUserList()));
        List<String> denied = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        vm.getPublishSubjectOfActiveUserAddDeny().subscribe(notice -> denied.add(notice.user.number));
        vm.getPublishSubjectOfActiveUserRemove().subscribe(notice -> removed.add(notice.user.number));
        // Together with the teacher's request on the next line, this must leave exactly one deny
        // notice for s2 and must not put s2 on stage.
        sid.getRoomServer().send("active_user_add", withUser(sid.getCurrentUser())); // a student may not
        tvm.requestAddActiveUser(tvm.getUserByNumber("s2")); // the stage is full
        await(() -> !denied.isEmpty());
        settle();
        assertEquals(Arrays.asList("s2"), denied);

        // Taking s1 off frees the only seat, so the later request for s2 can succeed.
        tvm.requestRemoveActiveUser(tvm.getUserByNumber("s1"));
        await(() -> removed.contains("s1"));
        // The teacher is refused even with the seat free, and this deny is heard after the one for
        // s2, hence the order s2, t1.
        tvm.requestAddActiveUser(tvm.getUserByNumber("t1")); // no teacher on stage
        tvm.requestAddActiveUser(tvm.getUserByNumber("s2"));
        await(() -> vm.isActiveUser(sid.getCurrentUser()));
        assertEquals(Arrays.asList("s2", "t1"), denied);
        sid.quitRoom(); // leaving takes the user off stage
        await(() -> tvm.getActiveUserList().isEmpty());
    }

    /**
     * The private-chat lists differ by role: a student sees only the teacher, and the teacher sees
     * both students.
     */
    @Test
    public void privateAndBlockedListsKeepKickedUsersOutUntilFreed() {
        LiveRoom teacher = enter("T1", "Tina");
        OnlineUserVM svm = enter("S1", "Sam").getOnlineUserVM();
        enter("S2", "Sid");
        OnlineUserVM tvm = teacher.getOnlineUserVM();
        assertEquals(Arrays.asList("t1"), numbers(svm.getPrivateUser()));
        assertEquals(Arrays.asList("s1", "s2"), numbers(tvm.getPrivateUser()));
        List<String> outs = new ArrayList<>();
        List<List<IUserModel>> blocked = new ArrayList<>();
        tvm.getObservableOfUserOut().subscribe(user -> outs.add(user.getNumber()));
        // The blocked list is observed on a student, so the kick must reach other clients as a
        // fresh blocked list.
        svm.getObservableOfBlockedUserList().subscribe(blocked::add);
        teacher.requestKickOut("s2");
        await(() -> outs.size() == 1 && blocked.size() == 1);
        assertEquals(Arrays.asList("s2"), numbers(blocked.get(0)));
        // launch is used rather than enter because enter asserts the entry succeeded; the second
        // out notice shows the returning s2 is put out again.
        launch("S2", "Sid"); // back again: the teacher puts it out
        await(() -> outs.size() == 2);

        // Freeing emits a second blocked list, which is empty, and a later enter by s2 then stays
        // in with no further out notice.
        tvm.freeBlockedUser("s2");
        await(() -> blocked.size() == 2);
        assertTrue(svm.getBlockedUserList().isEmpty());
        enter("S2", "Sid");
        assertNotNull(tvm.getUserByNumber("s2"));
        assertEquals(2, outs.size());
    }

    /**
     * The raw group_info gives group 1 publish:false and no publish key to group 2; members are
     * assigned only by the division below.
     */
    @Test
    public void groupsHideOtherGroupsAndMayForbidPublishing() {
        LiveRoom teacher = enter("T1", "Tina");
        OnlineUserVM svm = enter("S1", "Sam").getOnlineUserVM();
        LiveRoom sid = enter("S2", "Sid");
        OnlineUserVM tvm = teacher.getOnlineUserVM();
        teacher.getRoomServer().send("group_info", JsonParser.parseString("{cache_key:'group_info',userPublic:false,"
                + "groups:[{id:1,name:'A',publish:false},{id:2,name:'B'}]}").getAsJsonObject());
        LPDivideGroupModel division = new LPDivideGroupModel();
        division.groups = new HashMap<>();
        division.groups.put(1, Arrays.asList("s1"));
        division.groups.put(2, Arrays.asList("s2"));
        teacher.requestDivideGroup(division);
        // s1, in group 1, then sees only the teacher and itself, while the teacher still sees all
        // three users.
        await(() -> svm.getOnlineUserList().size() == 2);
        settle();
        assertEquals(Arrays.asList("t1", "s1"), numbers(svm.getOnlineUserList()));
        // s1's group has publish:false, so publishing is off for it; s2's group has no such key
        // and allows it.
        assertFalse(svm.enableMyGroupUsersPublish());
        assertTrue(sid.getOnlineUserVM().enableMyGroupUsersPublish());
        assertEquals(3, tvm.getOnlineUserList().size());
        assertEquals("A", tvm.getGroupMap().get(1).groupItemModel.name);
        assertEquals(1, tvm.getGroupMap().get(2).count);

        // An empty division dissolves the groups: s1 sees all three users again, and group 1 stays
        // in the map with count 0.
        division.groups.clear(); // dissolves the groups
        teacher.requestDivideGroup(division);
        await(() -> svm.getOnlineUserList().size() == 3);
        assertEquals(0, tvm.getGroupMap().get(1).count);
    }

    /**
     * The 21 extra students have codes U0 to U20 and numbers u0 to u20, so with the teacher the
     * room holds 22 users.
     */
    @Test
    public void loadMorePagesThroughTheRoomOnce() {
        OnlineUserVM tvm = enter("T1", "Tina").getOnlineUserVM();
        for (int i = 0; i < 21; i++) {
            server.addCode("U" + i, ROOM_ID, "u" + i, "Student");
            launch("U" + i, "U" + i);
        }
        await(() -> tvm.getAllCount() == 22);
        settle();
        List<Integer> sizes = new ArrayList<>();
        // The subscription is made after settle, so sizes records only emissions caused by the
        // loadMoreUser calls below.
        tvm.getObservableOfOnlineUser().subscribe(list -> sizes.add(list.size()));
        tvm.loadMoreUser(7); // a group no one is in: goes on through every page
        tvm.loadMoreUser(); // a page is on its way: nothing more asked
        await(() -> !sizes.isEmpty());
        settle();
        // The call for group 7 plus the call made while a page was on its way end up with two page
        // requests and a single list emission.
        assertEquals(2, pageRequests());
        assertEquals(1, sizes.size());
        // With everything loaded, another call re-emits the full 22-user list and sends no
        // request.
        tvm.loadMoreUser(); // all loaded: the list is told again, nothing asked
        settle();
        assertEquals(Arrays.asList(22, 22), sizes);
        assertEquals(2, pageRequests());
        assertEquals(22, tvm.getAllCount());
    }

    /**
     * Each update is recorded as number:audio/video, so the final list checks both the values and
     * the order of notices.
     */
    @Test
    public void deviceStatesReachTheRoomAndTurnBackstageWhileAway() {
        LiveRoom teacher = enter("T1", "Tina");
        OnlineUserVM svm = enter("S1", "Sam").getOnlineUserVM();
        LiveRoom sid = enter("S2", "Sid");
        List<String> updates = new ArrayList<>();
        teacher.getOnlineUserVM().getObservableOfUserUpdate()
                .subscribe(user -> updates.add(user.number + ":" + user.audioState + "/" + user.videoState));
        svm.updateMediaState(MediaState.Normal, MediaState.PermissionDeny);
        await(() -> updates.size() == 1);
        // Pausing and stopping a Robolectric activity puts the app in the background, and the
        // no-argument updateMediaState then reports Backstage for audio and video.
        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        app.pause().stop();
        svm.updateMediaState();
        await(() -> updates.size() == 2);
        // After resuming, the no-argument call reports the states set earlier again, not
        // Backstage.
        app.start().resume();
        svm.updateMediaState();
        await(() -> updates.size() == 3);
        teacher.getOnlineUserVM().updateReplacedNumber("s1"); // asks s1 to tell its states again
        await(() -> updates.size() == 4);

        // Sid's connection sends an update claiming to be s1 with audio Occupied; after settle, no
        // fifth entry may appear.
        LPUserModel forged = new LPUserModel("s1", "Sam", null);
        forged.audioState = MediaState.Occupied;
        sid.getRoomServer().send("user_update", withUser(forged)); // no one speaks for another
        settle();
        String real = "s1:Normal/PermissionDeny";
        assertEquals(Arrays.asList(real, "s1:Backstage/Backstage", real, real), updates);
    }
}
