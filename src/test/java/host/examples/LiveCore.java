/*
 * Runs a teacher client and a student client of the live SDK through one room served by local room
 * and file servers, and prints what each side observes. start builds the room with 24 products and
 * two join codes, points the SDK at both servers through system properties, then enters both
 * users. Each call to step runs one named scenario against the shared teacher and student fields,
 * and stop clears the properties and closes the servers. Scenarios act through the room's view
 * models, wait with host.waitMs so server pushes can arrive, then read lists that subscriptions or
 * callbacks have filled.
 */
package host.examples;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;
import com.baijiayun.livecore.models.LPLiveGiftModel;
import com.baijiayun.livecore.models.LPLiveProductModel;
import com.baijiayun.livecore.models.LPRoomRollCallResultModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.LPQuizModel;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.baijiayun.livecore.viewmodels.QuizVM;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Example;
import host.Host;
import standin.livecore.FileServer;
import standin.livecore.LiveRoomServer;

/**
 * Example: {@code ./start LiveCore [class] [chat] [speak] [sell] [racer] [rollcall] [webpage] [docs] [homework] [cloud] [quiz] [quit] [wrongcode]}. A teacher
 * (join code T4001) and a student (S4001) enter one room on the room server stand-in through
 * {@code LiveSDK.enterRoom}. Steps: {@code class} the teacher starts class; {@code chat} both chat,
 * the teacher pins the student's message and revokes one of its own; {@code speak} the student
 * applies to speak and the teacher agrees; {@code sell} the teacher shelves a product, the student
 * loads a page more, sends a gift and likes; {@code racer} an answer racer to its winner, then one
 * revoked; {@code rollcall} a roll call to its result at the time-out; {@code webpage} the teacher
 * opens a web page for the room; {@code docs} the teacher uploads a document, follows its
 * conversion, adds it and turns its pages while the student follows; {@code homework} the student
 * uploads homework and the teacher downloads it; {@code cloud} the teacher's cloud disk (on the
 * file server stand-in): a folder added, opened, filled, paged, searched and left; {@code quiz} the
 * teacher starts a quiz, the student answers, the teacher ends it and the room gets its result;
 * {@code quit} both leave; {@code wrongcode} enters with a code the server does not know. Each step prints what each side saw.
 */
public class LiveCore implements Example {
    /**
     * The same id is used for addRoom and for both join codes, so the teacher and the student land
     * in the same room.
     */
    private static final long ROOM_ID = 4001;
    private LiveRoomServer server;
    /**
     * Set by enter in start; null if entry failed. Every step except wrongcode and unknown names
     * assumes both rooms were entered.
     */
    private LiveRoom teacher;
    private LiveRoom student;
    /**
     * Created in start after the room server and closed in stop; its address is handed to the SDK
     * through a system property.
     */
    private FileServer files;

    @Override
    public void start(Host host) throws Exception {
        server = new LiveRoomServer().startAndWait();
        LiveRoomServer.Room room = server.addRoom(ROOM_ID, "Demo room", "Multi");
        // Builds 24 products priced 10 times their number, so p1 costs 10 and p24 costs 240; shelf
        // is false only for i == 1, which leaves p1 as the one product the sell step changes.
        for (int i = 1; i <= 24; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("productId", "p" + i);
            product.addProperty("name", "Product " + i);
            product.addProperty("price", 10 * i);
            product.addProperty("shelf", i != 1);
            room.products.add(product);
        }
        // The last two arguments are the user number and type; the speak step agrees to "s1" and
        // the webpage step uses "t1" as the page id.
        server.addCode("T4001", ROOM_ID, "t1", "Teacher");
        server.addCode("S4001", ROOM_ID, "s1", "Student");
        // Both properties are set before either enter call, so both clients reach these servers.
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
        files = new FileServer();
        System.setProperty(LPWebServer.WEB_PROPERTY, files.address());
        host.show("room server " + server.url());
        teacher = enter(host, "T4001", "Tina");
        student = enter(host, "S4001", "Sam");
        // Gives the server time to push the student's arrival to the teacher before the teacher's
        // online count and list are read.
        host.waitMs(300);
        host.show("teacher sees " + teacher.getOnlineUserVM().getAllCount() + " users: " + names(teacher.getOnlineUserVM().getOnlineUserList()));
        host.show("student sees teacher " + student.getTeacherUser().getName() + ", class started " + student.isClassStarted());
    }

    /**
     * Starts an asynchronous entry and polls until a callback fires. The listener can't assign
     * local variables, so it writes into one-element arrays that this method reads afterwards.
     * Polling stops after 100 rounds of 50 ms, about 5 s. On a launch error it prints the code,
     * the message and the launch steps reached, then returns null.
     */
    private LiveRoom enter(Host host, String code, String name) throws Exception {
        List<String> steps = new ArrayList<>();
        LiveRoom[] entered = new LiveRoom[1];
        LPError[] error = new LPError[1];
        LiveSDK.enterRoom(host.activity(), new LPJoinCodeEnterRoomModel(code, name, null), new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
                // Records each launch step as "step/total", for example "2/5", so the printed line
                // shows how far entry got.
                steps.add(step + "/" + totalSteps);
            }

            @Override
            public void onLaunchError(LPError e) {
                error[0] = e;
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                entered[0] = liveRoom;
            }
        });
        // The loop ends early as soon as either onLaunchSuccess or onLaunchError has stored a
        // value.
        for (int i = 0; i < 100 && entered[0] == null && error[0] == null; i++) host.waitMs(50);
        if (error[0] != null) {
            host.show(name + " with code " + code + ": launch error " + error[0].getCode() + " " + error[0].getMessage() + " after steps " + steps);
            return null;
        }
        host.show(name + " entered room " + entered[0].getRoomId() + " \"" + entered[0].getRoomInfo().title
                + "\" as " + entered[0].getCurrentUser().getType() + " (steps " + steps + ")");
        return entered[0];
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        switch (step) {
            case "class":
                // The 300 ms wait lets the class-start push reach the student before
                // isClassStarted is read.
                teacher.requestClassStart();
                host.waitMs(300);
                host.show("student sees class started " + student.isClassStarted());
                return true;
            case "chat": {
                student.getChatVM().sendMessage("Hello, teacher");
                // The wait before the teacher's messages makes the student's greeting arrive
                // first, which fixes the indices read below.
                host.waitMs(200);
                teacher.getChatVM().sendMessage("Welcome, Sam");
                teacher.getChatVM().sendMessage("a typo");
                host.waitMs(300);
                // Index 0 is the student's "Hello, teacher", 1 is "Welcome, Sam" and 2 is "a
                // typo", in arrival order.
                IMessageModel hello = teacher.getChatVM().getMessage(0);
                IMessageModel typo = teacher.getChatVM().getMessage(2);
                teacher.getChatVM().requestMsgStickyList(Collections.singletonList(hello));
                // A revoke names the message id and the sender's number, taken here from the
                // teacher's own typo.
                teacher.getChatVM().requestMsgRevoke(typo.getId(), typo.getFrom().getNumber());
                List<String> pinned = new ArrayList<>();
                student.getChatVM().getObservableOfMsgStickyList().subscribe(list -> {
                    // Cleared on each emission, so pinned holds only the most recent sticky list
                    // and not an accumulation.
                    pinned.clear();
                    for (IMessageModel m : list) pinned.add(m.getContent());
                });
                host.waitMs(300);
                host.show("teacher sees " + messages(teacher));
                host.show("student sees " + messages(student) + ", pinned " + pinned);
                return true;
            }
            case "speak": {
                List<String> countdown = new ArrayList<>();
                // The listener collects each tick as "remaining/total" and a final "time-out", so
                // the printed countdown shows how far the application timer ran.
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
                // 1200 ms lets the application reach the teacher and lets several countdown ticks
                // pass before either list is read.
                host.waitMs(1200);
                host.show("teacher sees applications from " + names(teacher.getSpeakQueueVM().getApplyList()) + ", student's countdown " + countdown);
                // Agrees by user number; "s1" is the number registered with the student's code in
                // start.
                teacher.getSpeakQueueVM().agreeSpeakApply("s1");
                host.waitMs(500);
                List<String> active = new ArrayList<>();
                for (IMediaModel media : teacher.getSpeakQueueVM().getActiveUserList()) {
                    // Each active speaker is printed with a marker for each stream that is on, for
                    // example "Sam (video) (audio)".
                    active.add(media.getUser().getName() + (media.isVideoOn() ? " (video)" : "") + (media.isAudioOn() ? " (audio)" : ""));
                }
                host.show("teacher agreed: active speakers " + active + ", applications left " + teacher.getSpeakQueueVM().getApplyList().size()
                        + ", student publishing " + student.getRecorder().isPublishing());
                return true;
            }
            case "sell": {
                // The results are discarded; both view models are obtained before the 300 ms wait
                // so the first page can load before it is read.
                teacher.getLiveShowVM();
                student.getLiveShowVM();
                host.waitMs(300);
                host.show("student sees the first page: " + products(student.getLiveShowVM().getSellProductsAll()));
                // Puts p1, which starts off the shelf, onto it while the student asks for the next
                // page, so the second print shows both effects.
                teacher.getLiveShowVM().requestChangeShelfState("p1", true);
                student.getLiveShowVM().requestNextPage();
                host.waitMs(300);
                host.show("teacher shelved p1, student loaded a page more: " + products(student.getLiveShowVM().getSellProductsAll()));
                List<String> gifts = new ArrayList<>();
                // Registered before the gift is sent so the teacher's gift push is captured.
                teacher.getLiveShowVM().getObservableOfSendGift().subscribe(list -> {
                    for (LPLiveGiftModel g : list) gifts.add("gift " + g.giftId + " from " + g.userName);
                });
                // The first constructor argument is the gift id, read back as 2 in the print
                // below.
                student.getLiveShowVM().requestSendGift(new LPLiveGiftModel(2, 0, 0, false));
                // Likes come from both sides, 3 from the student and 1 from the teacher, so each
                // side's printed count shows whether it includes the other's.
                student.getLiveShowVM().requestSendLiveLike(3);
                teacher.getLiveShowVM().requestSendLiveLike(1);
                host.waitMs(300);
                host.show("teacher sees " + gifts + ", gift 2 total " + teacher.getLiveShowVM().getGiftAll().get(2).getCount()
                        + ", likes " + teacher.getLiveShowVM().getLiveLikeCount() + " (student sees " + student.getLiveShowVM().getLiveLikeCount() + ")");
                return true;
            }
            case "racer": {
                List<String> ends = new ArrayList<>();
                // Subscribed before the first racer starts so the end events of both racers are
                // collected in order.
                student.getToolBoxVM().getObservableOfAnswerRacerEnd().subscribe(end ->
                        ends.add(end.isRevoke ? "revoked" : "winner " + (end.winner == null ? "none" : end.winner.name)));
                // The argument is the countdown in seconds; the student participates at about 0.3
                // s, inside that countdown.
                teacher.getToolBoxVM().requestAnswerRacerStart(1);
                host.waitMs(300);
                student.getToolBoxVM().requestAnswerRacerParticipate();
                host.waitMs(300);
                host.show("student answered within the 1 s countdown: " + ends);
                // After 800 ms more, about 1.4 s have passed, so the second participation comes
                // after the 1 s countdown.
                host.waitMs(800);
                student.getToolBoxVM().requestAnswerRacerParticipate();
                host.waitMs(300);
                // A second racer, started with 0 and ended with true, so its end event is printed
                // as revoked.
                teacher.getToolBoxVM().requestAnswerRacerStart(0);
                host.waitMs(300);
                teacher.getToolBoxVM().requestAnswerRacerEnd(true);
                host.waitMs(300);
                // Splits the collected events: the first belongs to the 1 s racer, the rest to the
                // racer ended with revoke. subList(0, 1) needs at least one event.
                host.show("student answered after it: " + ends.subList(0, 1) + "; next racer: " + ends.subList(1, ends.size()));
                return true;
            }
            case "rollcall": {
                List<String> result = new ArrayList<>();
                // The result push lists who acknowledged and who didn't; nothing is added until
                // the result arrives.
                teacher.getToolBoxVM().getObservableOfRollCallResult().subscribe(r -> {
                    for (LPRoomRollCallResultModel.User u : r.ackList) result.add("answered " + u.name);
                    for (LPRoomRollCallResultModel.User u : r.nackList) result.add("not answered " + u.name);
                });
                // Roll call of 2 s; the student answers at about 0.3 s, the first print comes at
                // about 1.3 s before the time-out, the second at about 2.3 s after it.
                teacher.getToolBoxVM().startRollCall(2);
                host.waitMs(300);
                student.getToolBoxVM().answerRollCall();
                host.waitMs(1000);
                host.show("roll call of 2 s after 1.3 s: result " + result);
                host.waitMs(1000);
                host.show("at the time-out: " + result);
                return true;
            }
            case "webpage": {
                List<String> seen = new ArrayList<>();
                // Each push is recorded as open or closed with its url, according to isOpenStatus.
                student.getToolBoxVM().getObservableOfWebPageInfo().subscribe(p -> seen.add((p.isOpenStatus() ? "open " : "closed ") + p.url));
                LPWebPageInfoModel page = new LPWebPageInfoModel();
                // The id is the teacher's user number; status 1 is the value this step opens the
                // page with.
                page.id = "t1";
                page.url = "https://example.org/lesson";
                page.status = 1;
                // The same page is requested by the student and then by the teacher, so the print
                // shows what the student saw from each request.
                student.getToolBoxVM().requestOpenWebPage(page);
                teacher.getToolBoxVM().requestOpenWebPage(page);
                host.waitMs(300);
                host.show("student and teacher asked to open " + page.url + "; student sees " + seen
                        + ", page now " + student.getToolBoxVM().getWebPageInfo().url);
                return true;
            }
            case "docs": {
                DocListVM teacherDocs = teacher.getDocListVM(), studentDocs = student.getDocListVM();
                List<String> progress = new ArrayList<>();
                String[] answer = new String[1];
                // The progress list gets integer percentages and answer gets the raw response
                // body, which is parsed as an upload model after the wait.
                teacherDocs.uploadPPTWithProgress(textFile("lesson.txt", "Welcome\nAgenda\nThanks\n"), false, null, upload(progress, answer));
                host.waitMs(300);
                LPUploadDocModel doc = LPJsonUtils.parseString(answer[0], LPUploadDocModel.class);
                List<String> conversion = new ArrayList<>();
                // Conversion progress is queried by the uploaded file's id as a string, and each
                // report is stored as a percentage.
                teacherDocs.requestTransferProgress(String.valueOf(doc.fileId)).subscribe(p -> conversion.add(p.progress + "%"));
                // 2500 ms lets several conversion reports arrive before they are printed.
                host.waitMs(2500);
                host.show("teacher uploaded " + doc.name + " (" + progress + "), conversion " + conversion);
                // Set locally before adding so the document counts three pages, one for each line
                // of lesson.txt.
                doc.totalPages = 3;
                teacherDocs.addDocument(doc);
                host.waitMs(300);
                // Page 2 is zero-based, so this is the third page, printed below as p3 through
                // page + 1.
                teacherDocs.setWhiteboardPageInfo(new WhiteboardView.DocPageInfo(String.valueOf(doc.fileId), 2, 0, 0));
                host.waitMs(300);
                List<String> remarks = new ArrayList<>();
                studentDocs.getObservableOfDocumentRemark(String.valueOf(doc.fileId)).subscribe(i -> remarks.add(i.remark));
                host.waitMs(300);
                // getDocPageIndex is zero-based; adding 1 prints it as a one-based position in the
                // student's page list.
                host.show("student sees " + studentDocs.getDocumentList().size() + " documents, " + studentDocs.getDocList().size() + " pages, on page "
                        + (studentDocs.getDocPageIndex() + 1) + " (" + studentDocs.getDocList().get(studentDocs.getDocPageIndex()).name + " p" + (studentDocs.getInitPageModel().page + 1) + "), remarks " + remarks);
                return true;
            }
            case "homework": {
                DocListVM teacherDocs = teacher.getDocListVM(), studentDocs = student.getDocListVM();
                // Homework uploads are allowed first so that the student's upload follows the
                // permission change.
                teacherDocs.requestUpdateAllowUploadHomework(new LPAllowUploadHomeworkModel(true));
                host.waitMs(300);
                List<String> progress = new ArrayList<>();
                String[] answer = new String[1];
                // A 150,000 byte file, so the upload reports several progress percentages; the
                // uploader is copied from the student's current user.
                studentDocs.uploadHomeworkWithProgress(textFile("essay.txt", "x".repeat(150_000)), LPUploadHomeworkUserModel.copyData(student.getCurrentUser()), upload(progress, answer));
                host.waitMs(500);
                // An empty string is passed as the query; the first entry of the resulting list is
                // taken as the student's homework.
                teacherDocs.requestHomeworkAllList("");
                LPHomeworkModel homework = teacherDocs.getHomeworkModelList().homeworkList.get(0);
                host.show("student uploaded homework (" + progress + "); teacher's list: " + homework.name + " by " + homework.userName + ", " + homework.size + " bytes");
                // The download target is a fresh temporary file; its length after onDownloadFinish
                // is the downloaded size.
                File saved = File.createTempFile("homework", ".txt");
                List<String> done = new ArrayList<>();
                teacherDocs.downLoadHomework(homework.url, saved, new BJDownloadCallback() {
                    public void onProgress(long downloaded, long total) { }

                    public void onDownloadFinish(BJResponse response, File file) {
                        done.add("downloaded " + file.length() + " bytes");
                    }

                    public void onFailure(HttpException e) {
                        done.add("failed " + e.getCode());
                    }
                });
                host.waitMs(500);
                host.show("teacher " + done);
                return true;
            }
            case "cloud": {
                CloudFileVM cloud = teacher.getCloudFileVM();
                // Pages hold two entries, so the paging step below splits the listing into pieces
                // of two.
                cloud.initPageSize(2);
                cloud.requestCloudFileAll();
                LPCloudFileModel folder = new LPCloudFileModel();
                folder.name = "Lessons";
                folder.isDir = true;
                // The new folder is taken as the first entry of the listing and opened below.
                cloud.addCloudFile(folder);
                host.waitMs(300);
                host.show("teacher's cloud disk: " + cloudNames(cloud));
                // Opens the first entry, so the two files added next and the upload go into that
                // folder.
                cloud.requestCloudFileInDir(cloud.getCloudFileList().get(0));
                for (String name : new String[]{"unit1.pdf", "notes.txt"}) {
                    LPCloudFileModel f = new LPCloudFileModel();
                    f.name = name;
                    cloud.addCloudFile(f);
                }
                File local = File.createTempFile("unit2", ".pdf");
                // 300,000 zero bytes, so the upload reports progress in several steps.
                Files.write(local.toPath(), new byte[300_000]);
                LPUploadingDocumentModel upload = new LPUploadingDocumentModel();
                upload.filePath = local.getPath();
                upload.fileName = "unit2.pdf";
                List<String> progress = new ArrayList<>();
                cloud.uploadCloudFileWithProgress(upload, new BJProgressCallback() {
                    // Integer percent, for example 150,000 done of 300,000 gives "50%".
                    public void onProgress(long done, long total) { progress.add(done * 100 / total + "%"); }
                    public void onResponse(BJResponse response) { progress.add("added"); }
                    public void onFailure(HttpException e) { progress.add("failed " + e.getMessage()); }
                });
                host.waitMs(500);
                host.show("opened Lessons, uploaded unit2.pdf " + progress + ": " + cloudNames(cloud));
                // Reloads the listing so that first holds the first page of two and loadNextPage
                // then moves to the next one.
                cloud.onRefresh();
                host.waitMs(300);
                String first = cloudNames(cloud);
                cloud.loadNextPage(null);
                host.waitMs(300);
                host.show("refreshed, pages of 2: " + first + " then " + cloudNames(cloud));
                // Searches for "unit"; the true flag is passed as given and the print shows which
                // names match.
                cloud.requestSearchFile("unit", true);
                host.waitMs(300);
                host.show("searched \"unit\": " + cloudNames(cloud));
                // Goes back to the directory record at index 0, the root, so the last print lists
                // the top level again.
                cloud.requestBackDirRecord(0);
                host.waitMs(300);
                host.show("back to the root: " + cloudNames(cloud));
                return true;
            }
            case "quiz": {
                QuizVM teacherQuiz = teacher.getQuizVM(), studentQuiz = student.getQuizVM();
                List<String> seen = new ArrayList<>();
                // Reads the title from the quiz object in the start push's data, for example start
                // "Fractions".
                studentQuiz.getObservableOfQuizStart().subscribe(m -> seen.add("start \"" + m.data.getAsJsonObject("quiz").get("title").getAsString() + "\""));
                studentQuiz.getObservableOfQuizEnd().subscribe(m -> seen.add("end"));
                // The result push carries the count of submitted sheets and the result data,
                // printed as they arrive.
                studentQuiz.getObservableOfQuizRes().subscribe(m -> seen.add("result " + m.data.get("submit_count") + " sheet(s) " + m.data.get("result")));
                LPQuizModel quiz = new LPQuizModel();
                quiz.title = "Fractions";
                // One question with id q1 and two options; the student's answer below uses the key
                // q1.
                quiz.questions = JsonParser.parseString("[{\"id\":\"q1\",\"content\":\"1/2 + 1/4?\",\"options\":[\"3/4\",\"2/6\"]}]").getAsJsonArray();
                teacherQuiz.saveQuiz(quiz);
                host.waitMs(300);
                // quiz.id is read after saveQuiz and the 300 ms wait, and the same string id is
                // used to start, submit and end the quiz.
                teacherQuiz.requestQuizStart(String.valueOf(quiz.id), true);
                host.waitMs(300);
                // Answers q1 with the option "3/4".
                studentQuiz.submitQuiz(String.valueOf(quiz.id), Collections.singletonMap("q1", "3/4"));
                host.waitMs(300);
                teacherQuiz.requestQuizEnd(String.valueOf(quiz.id));
                host.waitMs(300);
                host.show("student sees " + seen);
                host.show("teacher's quizzes: " + teacherQuiz.getQuizCacheList().quizList.size() + " run, running now \"" + teacherQuiz.getQuizCacheList().currentQuizId + "\"");
                return true;
            }
            case "quit":
                // The student leaves first, so the teacher, still in the room, can report the
                // online list without the student.
                student.quitRoom();
                host.waitMs(300);
                host.show("student left; teacher sees " + teacher.getOnlineUserVM().getAllCount() + " user(s): " + names(teacher.getOnlineUserVM().getOnlineUserList()));
                teacher.quitRoom();
                host.show("teacher left");
                return true;
            case "wrongcode":
                // The return value isn't kept, so teacher and student stay as they were; only the
                // error line is printed.
                enter(host, "BAD-CODE", "Eve");
                return true;
            default:
                return false;
        }
    }

    /**
     * A new temporary directory per call lets the file keep the exact name given, which the upload
     * then reports; returns the file's path.
     */
    private static String textFile(String name, String content) throws Exception {
        File file = new File(Files.createTempDirectory("upload").toFile(), name);
        Files.writeString(file.toPath(), content);
        return file.getPath();
    }

    /** Keeps the percent sent and the answer. */
    private static BJProgressCallback upload(List<String> progress, String[] answer) {
        // Progress is integer math, so 75,000 of 150,000 gives "50%"; a total of 0 would throw an
        // ArithmeticException. Failures go into the same slot as the response body.
        return new BJProgressCallback() {
            public void onProgress(long sent, long total) {
                progress.add(sent * 100 / total + "%");
            }

            public void onResponse(BJResponse response) {
                answer[0] = response.getResponseString();
            }

            public void onFailure(HttpException e) {
                answer[0] = "failed " + e.getMessage();
            }
        };
    }

    /**
     * Folders get a trailing slash, so a listing prints as, for example, [Lessons/, unit1.pdf].
     */
    private static String cloudNames(CloudFileVM cloud) {
        List<String> names = new ArrayList<>();
        for (LPCloudFileModel f : cloud.getCloudFileList()) names.add(f.name + (f.isDir ? "/" : ""));
        return names.toString();
    }

    /**
     * Accepts any list of user models and prints only their names in list order.
     */
    private static String names(List<? extends IUserModel> users) {
        List<String> names = new ArrayList<>();
        for (IUserModel user : users) names.add(user.getName());
        return names.toString();
    }

    /**
     * One "sender: content" entry per message in the room's chat list, in list order.
     */
    private static String messages(LiveRoom room) {
        List<String> lines = new ArrayList<>();
        for (IMessageModel m : room.getChatVM().getMessageList()) lines.add(m.getFrom().getName() + ": " + m.getContent());
        return lines.toString();
    }

    /**
     * More than four ids are shortened to the first three, an ellipsis and the last, so ten
     * products print as 10 products [p1, p2, p3]…p10; four or fewer print whole.
     */
    private static String products(List<LPLiveProductModel> products) {
        List<String> ids = new ArrayList<>();
        for (LPLiveProductModel p : products) ids.add(p.getId());
        return products.size() + " products " + (ids.size() > 4 ? ids.subList(0, 3) + "…" + ids.get(ids.size() - 1) : ids);
    }

    @Override
    public void stop(Host host) throws Exception {
        // Clears both properties so nothing later reads these servers' addresses after they are
        // closed.
        System.clearProperty(LiveSDK.HOST_PROPERTY);
        System.clearProperty(LPWebServer.WEB_PROPERTY);
        // Null checks cover a start that failed before one of the servers was created.
        if (files != null) files.close();
        if (server != null) server.stop(500);
    }
}
