/*
 * Tests CloudFileVM and QuizVM against a local FileServer that startFiles creates before each test
 * and stopFiles closes after it, with LPWebServer.WEB_PROPERTY pointing at it meanwhile. The cloud
 * tests build folder and file entries with entry, then check listing, moving into and back out of
 * a folder, search, upload progress, deletion and paging through names and the list-change
 * observables. The quiz tests have a teacher import or save quizzes, start, end and solve them,
 * then check what students and latecomers receive, and how submitted answer sheets are counted in
 * the result.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.livecore.FileServer;

public class CloudFileQuizTest extends RoomTestBase {
    private FileServer files;

    @Before
    public void startFiles() throws Exception {
        files = new FileServer();
        // Each test gets a fresh server, and its address is cleared again in stopFiles.
        System.setProperty(LPWebServer.WEB_PROPERTY, files.address());
    }

    @After
    public void stopFiles() {
        files.close();
        System.clearProperty(LPWebServer.WEB_PROPERTY);
    }

    /**
     * Builds a cloud entry with only its name and folder flag set; every other field keeps its
     * default.
     */
    private static LPCloudFileModel entry(String name, boolean dir) {
        LPCloudFileModel f = new LPCloudFileModel();
        f.name = name;
        f.isDir = dir;
        return f;
    }

    private static List<String> names(CloudFileVM vm) {
        List<String> names = new ArrayList<>();
        for (LPCloudFileModel f : vm.getCloudFileList()) names.add(f.name);
        return names;
    }

    @Test
    public void cloudFolderOpenedSearchedAndUploaded() throws Exception {
        CloudFileVM cloud = enter("T1", "Tina").getCloudFileVM();
        List<Integer> depths = new ArrayList<>();
        // Records the directory depth after each change: 0 at the root, 1 inside Slides, 0 again
        // after going back.
        cloud.getObservableOfDirRecordChanged().subscribe(record -> depths.add(record.size()));
        cloud.requestCloudFileAll();
        cloud.addCloudFile(entry("Slides", true));
        await(() -> cloud.getCloudFileList().size() == 1);
        // Opens Slides, so the files added next are listed inside it: the listing below shows
        // algebra.pdf and geometry.pdf.
        cloud.requestCloudFileInDir(cloud.getCloudFileList().get(0));
        cloud.addCloudFile(entry("algebra.pdf", false));
        File local = File.createTempFile("geometry", ".pdf");
        Files.write(local.toPath(), new byte[200_000]);
        LPUploadingDocumentModel upload = new LPUploadingDocumentModel();
        upload.filePath = local.getPath();
        upload.fileName = "geometry.pdf";
        // progress[0] holds the bytes done and progress[1] the total; both are expected to end at
        // 200,000.
        long[] progress = new long[2];
        BJResponse[] answer = new BJResponse[1];
        cloud.uploadCloudFileWithProgress(upload, new BJProgressCallback() {
            public void onProgress(long done, long total) { progress[0] = done; progress[1] = total; }
            public void onResponse(BJResponse r) { answer[0] = r; }
            public void onFailure(HttpException e) { }
        });
        await(() -> answer[0] != null && cloud.getCloudFileList().size() == 2);
        assertTrue(progress[0] == 200_000 && progress[1] == 200_000);
        assertEquals("[algebra.pdf, geometry.pdf]", names(cloud).toString());
        // "GEO" finds geometry.pdf, so the search ignores case.
        cloud.requestSearchFile("GEO", true);
        await(() -> names(cloud).equals(List.of("geometry.pdf")));
        // Going back to record 0 returns to the root, which lists only Slides.
        cloud.requestBackDirRecord(0);
        await(() -> names(cloud).equals(List.of("Slides")));
        assertEquals(List.of(0, 1, 0), depths);
        List<Integer> sizes = new ArrayList<>();
        cloud.getObservableOfCloudListChanged().subscribe(list -> sizes.add(list.size()));
        // Deleting the folder leaves an empty root, the first 0; the later "pdf" search gives the
        // second 0, because the folder's files went with it.
        cloud.deleteCloudFile(cloud.getCloudFileList().get(0).fileId);
        cloud.requestSearchFile("pdf", true);
        await(() -> sizes.size() == 2);
        assertEquals("the folder's files went with it", List.of(0, 0), sizes);
    }

    @Test
    public void cloudPagingContinuesWhereTheListEnds() {
        CloudFileVM cloud = enter("T1", "Tina").getCloudFileVM();
        // A page size of 2 with five files, so the list fills in pages of at most two.
        cloud.initPageSize(2);
        for (int i = 1; i <= 5; i++) cloud.addCloudFile(entry("f" + i, false));
        settle();
        cloud.onRefresh();
        // A non-null return means no new page was started, here because the refresh is already
        // loading one.
        assertNotNull("a page is on its way", cloud.loadNextPage(null));
        await(() -> cloud.getCloudFileList().size() == 2);
        assertNotNull("another folder", cloud.loadNextPage("elsewhere"));
        // Deleting f1 leaves f2 as the only entry, and adding f6 leaves five files, f2 to f6.
        cloud.deleteCloudFile(cloud.getCloudFileList().get(0).fileId);
        cloud.addCloudFile(entry("f6", false));
        // Null means a page was requested; it starts at the list's end, after f2, so it brings f3
        // and f4 and the size becomes 3.
        assertNull(cloud.loadNextPage(""));
        await(() -> cloud.getCloudFileList().size() == 3);
        // The next page brings f5 and f6, making 5; once all are loaded, the final call returns
        // non-null.
        assertNull(cloud.loadNextPage(null));
        await(() -> cloud.getCloudFileList().size() == 5);
        assertEquals("[f2, f3, f4, f5, f6]", names(cloud).toString());
        assertNotNull("all loaded", cloud.loadNextPage(null));
    }

    /**
     * Builds a quiz with only its title set.
     */
    private static LPQuizModel quiz(String title) {
        LPQuizModel quiz = new LPQuizModel();
        quiz.title = title;
        return quiz;
    }

    @Test
    public void quizStartedAnsweredEndedWithItsResult() throws Exception {
        LiveRoom teacher = enter("T1", "Tina");
        QuizVM student = enter("S1", "Sam").getQuizVM();
        QuizVM tq = teacher.getQuizVM();
        File sheet = File.createTempFile("quiz", ".csv");
        // The first line becomes the imported quiz's title, as the start assertion checks; the
        // import becomes quiz 1.
        Files.writeString(sheet.toPath(), "Fractions\n1/2 + 1/4?,3/4,2/6\n");
        Boolean[] imported = new Boolean[1];
        tq.importExcel(sheet.getPath()).subscribe(ok -> imported[0] = ok);
        await(() -> imported[0] != null);
        // Null means the save succeeded; "Spare" becomes quiz 2, the one deleted near the end.
        assertNull(tq.saveQuiz(quiz("Spare")));
        settle();
        List<LPJsonModel> starts = new ArrayList<>(), ends = new ArrayList<>(), results = new ArrayList<>();
        student.getObservableOfQuizStart().subscribe(starts::add);
        student.getObservableOfQuizEnd().subscribe(ends::add);
        student.getObservableOfQuizRes().subscribe(results::add);
        tq.getObservableOfQuizRes().subscribe(results::add);
        // Solutions go into ends as well, so ends reaches 2 after one end and one solution.
        student.getObservableOfQuizSolution().subscribe(ends::add);
        // Null means the start was accepted; a student's request returns non-null.
        assertNull(tq.requestQuizStart("1", true));
        assertNotNull("a student may not start", student.requestQuizStart("2", false));
        await(() -> starts.size() == 1);
        assertEquals("Fractions", starts.get(0).data.getAsJsonObject("quiz").get("title").getAsString());
        QuizVM late = enter("S2", "Sue").getQuizVM();
        List<LPJsonModel> lateStarts = new ArrayList<>();
        late.getObservableOfQuizStart().subscribe(lateStarts::add);
        late.requestQuizCacheList();
        // A student entering late asks for the cache, then gets the running quiz's start and a
        // current quiz id of "1".
        await(() -> !lateStarts.isEmpty() && "1".equals(late.getQuizCacheList().currentQuizId));
        student.submitQuiz("1", Map.of("q1", "3/4"));
        settle();
        assertNull(tq.requestQuizEnd("1"));
        assertNull(tq.requestQuizSolution("1", Map.of("q1", "3/4")));
        // results reaches 2 because both the student's and the teacher's result observables are
        // subscribed.
        await(() -> results.size() == 2 && ends.size() == 2);
        assertEquals(1, results.get(0).data.get("submit_count").getAsInt());
        // The result maps each question to answer counts: one sheet answered q1 with 3/4.
        assertEquals("{\"q1\":{\"3/4\":1}}", results.get(0).data.get("result").toString());
        String[] url = new String[1];
        tq.getObservableOfExportUrl(1, null).subscribe(u -> url[0] = u);
        await(() -> url[0] != null);
        assertTrue(url[0].startsWith(files.address()));
        Boolean[] deleted = new Boolean[1];
        tq.deleteQuiz(2).subscribe(ok -> deleted[0] = ok);
        await(() -> deleted[0] != null);
        assertTrue(deleted[0]);
        // After quiz 2 is deleted, quiz 1's detail is still available, and the late user's cache
        // holds one quiz.
        assertEquals("Fractions", student.getObservableOfQuizDetail(1, null).blockingFirst().title);
        assertEquals(1, late.getQuizCacheList().quizList.size());
    }

    @Test
    public void quizResultCountsEachStudentsLastSheetBeforeTheEnd() {
        LiveRoom teacher = enter("T1", "Tina"), sam = enter("S1", "Sam");
        QuizVM s1 = sam.getQuizVM(), s2 = enter("S2", "Sue").getQuizVM();
        QuizVM tq = teacher.getQuizVM();
        tq.saveQuiz(quiz("Colours"));
        settle();
        List<LPJsonModel> results = new ArrayList<>();
        tq.getObservableOfQuizRes().subscribe(results::add);
        tq.requestQuizStart("1", false);
        settle();
        s1.submitQuiz("1", Map.of("q1", "A", "q2", List.of("A", "B")));
        s1.submitQuiz("1", Map.of("q1", "B", "q2", List.of("B")));
        s2.submitQuiz("1", Map.of("q1", "B", "q2", List.of("B", "C")));
        // An answer to quiz 7, which is not running, is left out of the count.
        s2.submitQuiz("7", Map.of("q1", "A"));
        settle();
        tq.requestQuizEnd("1");
        settle();
        // A sheet sent straight to the room server after the end must not change the result;
        // settle then confirms that still only one result arrived.
        sam.getRoomServer().send("quiz_submit", JsonParser.parseString("{\"quiz_id\":1,\"answers\":{\"q1\":\"A\"},\"to\":\"t1\"}").getAsJsonObject());
        await(() -> results.size() == 1);
        settle();
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).data.get("submit_count").getAsInt());
        assertEquals(JsonParser.parseString("{\"q1\":{\"B\":2},\"q2\":{\"B\":2,\"C\":1}}"), results.get(0).data.get("result"));
    }
}
