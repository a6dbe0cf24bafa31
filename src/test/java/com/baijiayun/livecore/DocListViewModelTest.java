/*
 * Tests DocListVM: documents a teacher adds and the pages a student follows, document conversion
 * with progress and page remarks, homework upload, download and deletion, and homework paging and
 * search. startFiles creates a local FileServer before each test and points
 * LPWebServer.WEB_PROPERTY at it until stopFiles closes it. Uploads report to an Upload callback
 * whose fields keep the last progress value and either the response body or a failure text, so a
 * test can wait until answer is non-null and then check which one it got.
 */
package com.baijiayun.livecore;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.livecore.FileServer;

/** Documents and homework: pages the student follows, conversion, homework upload, download, paging. */
public class DocListViewModelTest extends RoomTestBase {
    private FileServer files;

    @Before
    public void startFiles() throws Exception {
        files = new FileServer();
        System.setProperty(LPWebServer.WEB_PROPERTY, files.address());
    }

    @After
    public void stopFiles() {
        files.close();
        System.clearProperty(LPWebServer.WEB_PROPERTY);
    }

    /**
     * Writes the content to a temp .txt file that serves as upload source or as the expected
     * bytes.
     */
    private static File text(String content) throws Exception {
        File file = File.createTempFile("doc", ".txt");
        Files.writeString(file.toPath(), content);
        return file;
    }

    /** The bytes sent and the answer's body, or "failed: …". */
    private static class Upload implements BJProgressCallback {
        /**
         * The last progress value reported.
         */
        long sent;
        /**
         * Stays null until the response or the failure arrives.
         */
        String answer;

        public void onProgress(long progress, long total) { sent = progress; }

        public void onResponse(BJResponse response) { answer = response.getResponseString(); }

        /**
         * The "failed: " prefix lets tests tell a failure apart with startsWith.
         */
        public void onFailure(HttpException e) { answer = "failed: " + e.getMessage(); }
    }

    @Test
    public void teacherAddsDocumentAndTurnsPagesWhileStudentFollows() {
        DocListVM t = enter("T1", "Tina").getDocListVM();
        LiveRoom sam = enter("S1", "Sam");
        DocListVM s = sam.getDocListVM();
        List<Integer> boardAdded = new ArrayList<>();
        // Records the index of each whiteboard page added on the student's side; only 4 is
        // expected, from the board update below.
        s.getKVOSubjectPPTWhiteboardAdd().newObservableOfParameterChanged().subscribe(boardAdded::add);
        LPUploadDocModel doc = new LPUploadDocModel();
        doc.fileId = 7;
        doc.name = "Intro";
        doc.url = "http://files/7-intro";
        doc.totalPages = 3;
        t.addDocument(doc);
        // The list starts with 4 entries, and the document's 3 pages make 7.
        await(() -> s.getDocList().size() == 4 + 3);
        // Index 5 is the document's second page, page 2 of 0 to 2, whose url is the document url
        // plus "/2.png".
        assertEquals("http://files/7-intro/2.png", s.getDocList().get(5).url);
        // Non-null means the add was refused, here because the student has no PPT grant.
        assertNotNull(s.addDocument(doc));  // a student without the PPT grant

        t.setWhiteboardPageInfo(new WhiteboardView.DocPageInfo("7", 2, 0, 0));
        // Document 7, page 2, is list index 6, that is 4 + 2.
        await(() -> s.getDocPageIndex() == 6);
        // Without the grant the student's page change stays local, and the index moves to 1 only
        // on its side.
        s.setWhiteboardPageInfo(new WhiteboardView.DocPageInfo("0", 1, 0, 0));  // browses alone
        assertEquals(1, s.getDocPageIndex());
        t.requestStudentPPTAuthChange(true, "s1");
        await(s::hasPPTAuth);
        s.setWhiteboardPageInfo(new WhiteboardView.DocPageInfo("7", 0, 0, 0));  // now turns the room's
        // With the grant, page 0 of document 7 moves the teacher to index 4.
        await(() -> t.getDocPageIndex() == 4);

        LPResRoomDocUpdateModel board = new LPResRoomDocUpdateModel();
        board.docId = "0";
        board.pageInfo = new LPDocumentModel.PageInfo();
        board.pageInfo.totalPages = 5;
        // Raising the board from 4 to 5 pages grows the list from 7 to 8 and adds a page at index
        // 4.
        t.requestDocUpdate(board);
        await(() -> t.getDocList().size() == 8);
        t.deleteDocument("7");
        // Removing the 3 pages of document 7 leaves 5, and the page index falls back to 0 because
        // the current page was in that document.
        await(() -> s.getDocList().size() == 5 && s.getDocPageIndex() == 0);
        assertEquals(asList(4), boardAdded);
        // Deleting document "0" returns non-null, meaning it is refused.
        assertNotNull(t.deleteDocument("0"));
    }

    @Test
    public void conversionRunsToCompletionWithPagesAndRemarks() throws Exception {
        DocListVM t = enter("T1", "Tina").getDocListVM();
        Upload upload = new Upload();
        // A text file of three lines is uploaded with the flag that makes doc.isAnimPPT true
        // below.
        t.uploadPPTWithProgress(text("Welcome\nAgenda\nThanks\n").getPath(), true, null, upload);
        await(() -> upload.answer != null);
        LPUploadDocModel doc = LPJsonUtils.parseString(upload.answer, LPUploadDocModel.class);
        assertTrue(doc.isAnimPPT);
        List<Integer> progress = new ArrayList<>();
        boolean[] done = new boolean[1];
        // Collects progress values and sets done[0] when the stream completes.
        t.requestTransferProgress(String.valueOf(doc.fileId)).subscribe(p -> progress.add(p.progress), e -> { }, () -> done[0] = true);
        // Three rounds of settle and advance(1000) bring the progress 33, 66 and 100, then
        // completion.
        for (int i = 0; i < 3; i++) {
            settle();
            advance(1000);
        }
        await(() -> done[0]);
        assertEquals(asList(33, 66, 100), progress);

        doc.totalPages = 3;
        t.addDocument(doc);
        await(() -> t.getDocumentList().size() == 2);
        assertTrue(t.isContainH5PPTDoc(String.valueOf(doc.fileId)));
        // After a load failure is recorded for its url, isContainH5PPTDoc() without an id reports
        // false.
        t.addPPTLoadFailedRecord(doc.url);
        assertFalse(t.isContainH5PPTDoc());
        List<String> remarks = new ArrayList<>();
        t.getObservableOfDocumentRemark(String.valueOf(doc.fileId)).subscribe(image -> remarks.add(image.remark));
        // One remark per page, taken from the three lines of the uploaded text.
        await(() -> remarks.size() == 3);
        assertEquals(asList("Welcome", "Agenda", "Thanks"), remarks);
    }

    @Test
    public void studentUploadsHomeworkAndTeacherDownloadsIt() throws Exception {
        DocListVM t = enter("T1", "Tina").getDocListVM();
        LiveRoom sam = enter("S1", "Sam");
        DocListVM s = sam.getDocListVM();
        LPUploadHomeworkUserModel me = LPUploadHomeworkUserModel.copyData(sam.getCurrentUser());
        File essay = text("x".repeat(200_000));
        Upload refused = new Upload();
        s.uploadHomeworkWithProgress(essay.getPath(), me, refused);
        await(() -> refused.answer != null);
        // Before the teacher allows homework, the upload ends in onFailure.
        assertTrue(refused.answer.startsWith("failed"));

        t.requestUpdateAllowUploadHomework(new LPAllowUploadHomeworkModel(true));
        await(() -> s.getAllowUploadHomework().allowUpload);
        Upload upload = new Upload();
        s.uploadHomeworkWithProgress(essay.getPath(), me, upload);
        await(() -> t.getHomeworkModelList().homeworkList.size() == 1);
        // The last progress value equals the file's length, 200,000 bytes.
        assertEquals(essay.length(), upload.sent);
        LPHomeworkModel homework = t.getHomeworkModelList().homeworkList.get(0);

        File saved = File.createTempFile("saved", ".txt");
        File[] got = new File[1];
        t.downLoadHomework(homework.url, saved, new BJDownloadCallback() {
            public void onProgress(long progress, long total) { }

            public void onDownloadFinish(BJResponse response, File file) { got[0] = file; }

            public void onFailure(HttpException e) { }
        });
        await(() -> got[0] != null);
        // The downloaded bytes must match the uploaded file.
        assertArrayEquals(Files.readAllBytes(essay.toPath()), Files.readAllBytes(saved.toPath()));
        t.deleteHomework(homework.homeworkId, null, null);
        // Deleting on the teacher's side also empties the student's homework list.
        await(() -> s.getHomeworkModelList().homeworkList.isEmpty());
    }

    @Test
    public void homeworkPagesAndSearchPages() {
        DocListVM t = enter("T1", "Tina").getDocListVM();
        int[] changes = new int[1];
        t.getObservableOfHomeworkListChanged().subscribe(list -> changes[0]++);
        // Adds 23 homework items, even numbers named essay-, odd ones sketch-, and waits for each
        // change so the add order is fixed.
        for (int i = 1; i <= 23; i++) {
            LPHomeworkModel h = new LPHomeworkModel();
            h.homeworkId = "h" + i;
            h.name = (i % 2 == 0 ? "essay-" : "sketch-") + i;
            t.addHomework(h);
            int count = i;
            await(() -> changes[0] == count);
        }
        // The first page leaves hasMore true; two more pages bring all 23, and hasMore turns
        // false.
        t.requestHomeworkAllList("");
        assertTrue(t.getHomeworkModelList().hasMore);
        t.requestNextPageHomework("");
        t.requestNextPageHomework("");
        assertEquals(23, t.getHomeworkModelList().homeworkList.size());
        assertFalse(t.getHomeworkModelList().hasMore);
        // "ESSAY" matches the 11 essay items regardless of case: 10 come in the first page and 1
        // in the next.
        t.requestNextPageHomework("ESSAY");
        assertEquals(10, t.getHomeworkSearchRstModelList().homeworkList.size());
        t.requestNextPageHomework("ESSAY");
        assertEquals(11, t.getHomeworkSearchRstModelList().homeworkList.size());
        // "sketch-2" matches sketch-21 and sketch-23, the odd numbers whose names contain it.
        t.requestNextPageHomework("sketch-2");
        assertEquals(asList("sketch-21", "sketch-23"), t.getHomeworkSearchRstModelList().homeworkList.stream().map(h -> h.name).toList());
        // None of the added homework matches "s1", so the list comes back empty.
        t.requestHomeworkAllList("s1");
        assertTrue(t.getHomeworkModelList().homeworkList.isEmpty());
    }
}
