/*
 * Tests ChatVM across several LiveRoom instances obtained from enter: broadcast text and emoji,
 * private messages and the whisper list, image upload to a local FileServer, revoking, pinning,
 * quick replies and reporting. Each test acts through one user's ChatVM and then waits with await
 * until another user's counts or observables show the result, because delivery is asynchronous.
 * settle is called before asserting that something did not arrive, so a negative check does not
 * pass just because it ran too early. The image test points LPWebServer.WEB_PROPERTY at the
 * FileServer address and clears it in a finally block so later tests do not inherit it.
 */
package com.baijiayun.livecore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.viewmodels.ChatVM;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.livecore.FileServer;

/** Chat: sending to the room and to one user, revoke, pins, reports, quick replies, images. */
public class ChatViewModelTest extends RoomTestBase {

    /**
     * Turns messages into their content strings, in list order, so they can be compared with
     * asList literals.
     */
    private static List<String> contents(List<IMessageModel> messages) {
        return messages.stream().map(IMessageModel::getContent).collect(Collectors.toList());
    }

    /**
     * Returns null for an empty list instead of throwing, so await conditions such as
     * asList(...).equals(last(seen)) stay false until the first value arrives.
     */
    private static <T> T last(List<T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void textAndEmojiReachEveryoneInTheOrderSent() {
        // Registers an expression entry so that the emoji text [Smile] is sent as an Emoji
        // message; the assertions below expect its content as [smile] and its url as the one given
        // here.
        room.expressions.add(JsonParser.parseString(
                "{\"key\": \"smile\", \"name\": \"Smile\", \"url\": \"http://e/smile.png\"}"));
        ChatVM t = enter("T1", "Tina").getChatVM();
        ChatVM s = enter("S1", "Sam").getChatVM();
        List<IMessageModel> received = new ArrayList<>();
        s.getObservableOfReceiveMessage().subscribe(received::add);

        t.sendMessage("one");
        t.sendMessage("two");
        t.sendEmojiMessage("[Smile]");
        // Waits for the first three messages before the student sends, so "three" is fourth in
        // both users' lists.
        await(() -> s.getMessageCount() == 3);
        s.sendMessage("three");
        await(() -> t.getMessageCount() == 4 && s.getMessageCount() == 4);
        assertEquals(asList("one", "two", "[smile]", "three"), contents(s.getMessageList()));
        assertEquals(contents(s.getMessageList()), contents(t.getMessageList()));
        // The receive observable, subscribed before any send, saw exactly the messages in the list
        // and in the same order.
        assertEquals(s.getMessageList(), received);
        IMessageModel emoji = s.getMessage(2);
        assertEquals(LPConstants.MessageType.Emoji, emoji.getMessageType());
        assertEquals("http://e/smile.png", emoji.getUrl());

        // With four messages held, a pool size of 2 keeps the newest two and drops "one" and
        // "two".
        s.setMessagePoolSize(2);
        assertEquals(asList("[smile]", "three"), contents(s.getMessageList()));
    }

    @Test
    public void privateMessagesReachOnlyTheirUserAndFillTheWhisperList() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        LiveRoom other = enter("S2", "Sid");
        ChatVM t = teacher.getChatVM(), s = student.getChatVM(), o = other.getChatVM();

        t.sendMessageToUser(student.getCurrentUser(), "psst");
        // The sender's count also reaches 1, so a private message is kept in the sender's own list
        // too.
        await(() -> s.getMessageCount() == 1 && t.getMessageCount() == 1);
        // The target is expected by the lower-case number s1, although the user entered as S1.
        assertEquals("s1", s.getMessage(0).getToUser().getNumber());
        // a student may whisper to the teacher but not to another student (partner config: 6)
        s.sendMessageToUser(other.getCurrentUser(), "hi Sid");
        s.sendMessageToUser(teacher.getCurrentUser(), "ok");
        await(() -> t.getMessageCount() == 2);
        // settle lets the refused whisper to s2 have time to arrive before checking that it did
        // not; the student's list holds only "psst" and its own "ok".
        settle();
        assertEquals(asList("psst", "ok"), contents(s.getMessageList()));
        assertEquals(0, o.getMessageCount());
        t.sendMessageToUser(other.getCurrentUser(), "and you");
        await(() -> o.getMessageCount() == 1 && t.getMessageCount() == 3);

        List<List<String>> lists = new ArrayList<>();
        // Records each whisper-list reply as the list of its users' numbers.
        t.getObservableOfWhisperList().subscribe(m -> lists.add(m.userList.stream().map(LPUserModel::getNumber).collect(Collectors.toList())));
        // Asserted without await, so both replies must be in lists by the time these calls return;
        // an empty query gives s2 then s1, the reverse of the order they were whispered to, and
        // "zz" matches nobody.
        t.requestWhisperList("", 0);
        t.requestWhisperList("zz", 0);
        assertEquals(asList(asList("s2", "s1"), asList()), lists);
    }

    @Test
    public void imageUploadsWithProgressThenReachesItsUser() throws Exception {
        ChatVM t = enter("T1", "Tina").getChatVM();
        LiveRoom student = enter("S1", "Sam");
        ChatVM s = student.getChatVM();
        File image = File.createTempFile("pic", ".png");
        image.deleteOnExit();
        // 200,000 zero bytes, large enough that the upload reports progress more than once.
        Files.write(image.toPath(), new byte[200_000]);
        try (FileServer files = new FileServer()) {
            System.setProperty(LPWebServer.WEB_PROPERTY, files.address());
            List<Long> progress = new ArrayList<>();
            List<String> answers = new ArrayList<>();
            BJProgressCallback callback = new BJProgressCallback() {
                @Override public void onProgress(long sent, long total) { progress.add(sent); }
                @Override public void onResponse(BJResponse response) { answers.add(response.getResponseString()); }
                @Override public void onFailure(HttpException e) { answers.add("failed"); }
            };
            t.uploadImageWithProgress(image.getPath(), null, callback);
            await(() -> !answers.isEmpty());
            // The response body is expected to carry a URL under the file server's /files/ path.
            assertTrue(answers.get(0).contains(files.address() + "/files/"));
            assertTrue(progress.size() > 1);
            // The last progress value equals the whole file size, 200,000.
            assertEquals(Long.valueOf(200_000), last(progress));
            // A path that does not exist ends in onFailure, recorded as "failed".
            t.uploadImageWithProgress(image.getPath() + ".missing", null, callback);
            await(() -> answers.size() == 2);
            assertEquals("failed", answers.get(1));

            t.sendImageMessageToUser(student.getCurrentUser(), image.getPath(), 40, 30);
            await(() -> s.getMessageCount() == 1);
            IMessageModel message = s.getMessage(0);
            assertEquals(LPConstants.MessageType.Image, message.getMessageType());
            assertTrue(message.getUrl().startsWith(files.address() + "/files/"));
            // The third argument of sendImageMessageToUser, 40, comes back as the received
            // message's image width.
            assertEquals(40, message.getImageWidth());
        } finally {
            System.clearProperty(LPWebServer.WEB_PROPERTY);
        }
    }

    @Test
    public void onlyTheSenderOrATeacherRevokes() {
        ChatVM t = enter("T1", "Tina").getChatVM();
        ChatVM s = enter("S1", "Sam").getChatVM();
        ChatVM o = enter("S2", "Sid").getChatVM();
        List<String> revoked = new ArrayList<>();
        // Records revoked ids in the order the teacher's client sees them.
        t.getObservableOfMsgRevoke().subscribe(r -> revoked.add(r.messageId));
        s.sendMessage("mine");
        // Waits until s2 has the first message before s2 sends, so index 0 is s1's message and
        // index 1 is s2's in every list.
        await(() -> o.getMessageCount() == 1);
        o.sendMessage("theirs");
        await(() -> t.getMessageCount() == 2 && s.getMessageCount() == 2 && o.getMessageCount() == 2);
        String mine = t.getMessage(0).getId(), theirs = t.getMessage(1).getId();

        // s2 tries to revoke the message s1 sent; no list is expected to change.
        o.requestMsgRevoke(mine, "s2");
        // once the message has left its own list it claims to have sent it: the others still refuse
        o.setMessagePoolSize(1);
        o.requestMsgRevoke(mine, "s2");
        settle();
        // After both refused attempts the teacher and s1 still hold both messages.
        assertEquals(2, t.getMessageCount());
        assertEquals(2, s.getMessageCount());

        // The sender may revoke its own message, so the teacher's count drops from 2 to 1.
        s.requestMsgRevoke(mine, "s1");
        await(() -> t.getMessageCount() == 1);
        // The teacher may revoke another user's message, which empties all three lists.
        t.requestMsgRevoke(theirs, "s2");
        await(() -> t.getMessageCount() == 0 && s.getMessageCount() == 0 && o.getMessageCount() == 0);
        assertEquals(asList(mine, theirs), revoked);
    }

    @Test
    public void teacherPinsAndUnpinsForEveryoneAndLatecomers() {
        ChatVM t = enter("T1", "Tina").getChatVM();
        ChatVM s = enter("S1", "Sam").getChatVM();
        // seen collects pinned lists as s1 sees them; mine collects them for a user who enters
        // later.
        List<List<String>> seen = new ArrayList<>(), mine = new ArrayList<>();
        s.getObservableOfMsgStickyList().subscribe(l -> seen.add(contents(l)));
        for (String text : asList("a", "b", "c", "d")) t.sendMessage(text);
        await(() -> s.getMessageCount() == 4);

        // A student's pin request is expected to publish nothing, checked after settle.
        s.requestMsgStickyList(s.getMessageList());
        settle();
        assertTrue(seen.isEmpty());
        t.requestMsgStickyList(t.getMessageList());
        // The teacher passes all four messages, and the pinned list s1 sees is b, c, d, without
        // the first message.
        await(() -> asList("b", "c", "d").equals(last(seen)));
        // A user entering after the pin still receives the current pinned list.
        enter("S2", "Sid").getChatVM().getObservableOfMsgStickyList().subscribe(l -> mine.add(contents(l)));
        await(() -> asList("b", "c", "d").equals(last(mine)));

        List<IMessageModel> pins = asList(t.getMessage(1), t.getMessage(3));
        // A new request replaces the pinned list rather than adding to it.
        t.requestMsgStickyList(pins);
        await(() -> asList("b", "d").equals(last(seen)));
        // revoking a pinned message unpins it, in the list the server keeps for latecomers too
        int before = seen.size();
        t.requestMsgRevoke(pins.get(0).getId(), null);
        // unpinned at once, then the teacher's new list arrives
        await(() -> seen.size() == before + 2);
        assertEquals(asList(asList("d"), asList("d")), seen.subList(before, before + 2));
        // After settle the last pinned list is still d, so the student's null request does not
        // change it.
        s.requestMsgStickyList(null);
        settle();
        assertEquals(asList("d"), last(seen));
    }

    @Test
    public void reportsOthersMessagesAndQuickRepliesFollowTheTeacher() {
        // Seeds the quick replies through partner config; the student's subscription gets ["Hi"]
        // without waiting, as the next assertion shows.
        room.partnerConfig.add("chatQuickReplyList", JsonParser.parseString("[\"Hi\"]"));
        LiveRoom teacher = enter("T1", "Tina");
        ChatVM t = teacher.getChatVM();
        ChatVM s = enter("S1", "Sam").getChatVM();
        List<List<String>> replies = new ArrayList<>();
        s.getObservableOfChatQuickReplyList().subscribe(replies::add);
        assertEquals(asList(asList("Hi")), replies);
        rooms.get(1).sendBroadcast("chat_quick_reply", asList("Spam"), true); // a student's is ignored
        settle();
        teacher.sendBroadcast("chat_quick_reply", asList("Yes", "No"), true);
        await(() -> asList("Yes", "No").equals(last(replies)));
        // Only two lists arrived, the seeded one and the teacher's, so the student's broadcast
        // added none.
        assertEquals(2, replies.size());
        List<List<String>> lateReplies = new ArrayList<>();
        // A user entering later gets the teacher's latest list, not the seeded one.
        enter("S2", "Sid").getChatVM().getObservableOfChatQuickReplyList().subscribe(lateReplies::add);
        await(() -> asList("Yes", "No").equals(last(lateReplies)));

        t.sendMessage("buy now");
        await(() -> s.getMessageCount() == 1);
        List<Boolean> results = new ArrayList<>();
        // s1 reports the teacher's message and gets true.
        s.reportMessage(asList("ad"), s.getMessage(0)).subscribe(results::add);
        await(() -> !results.isEmpty());
        assertEquals(asList(true), results);
        // Reporting one's own message yields false; blockingFirst waits for that first value.
        assertFalse(t.reportMessage(asList("ad"), t.getMessage(0)).blockingFirst());
    }
}
