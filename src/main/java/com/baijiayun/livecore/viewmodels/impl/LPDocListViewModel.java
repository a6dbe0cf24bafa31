/*
 * Holds the room's documents, page position, media courseware, homework and the three student
 * grants as local state, and turns each change request into a message to the room server. A
 * request never edits that state: it sends the whole resulting list with a cache key. Local state
 * changes only when the server relays the message back through the subscriptions made in the
 * constructor. Each relayed message is checked against the sender's role, parsed, and published
 * through the subjects the getters return. The constructor subscribes before it asks for any
 * cached value, so cached answers are not missed, and destroy drops the subscriptions and cancels
 * transfers in flight.
 */
package com.baijiayun.livecore.viewmodels.impl;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.courseware.LPMediaCoursewareModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.models.file.homework.LPHomeworkModel;
import com.baijiayun.livecore.models.file.homework.LPResHomeworkAllModel;
import com.baijiayun.livecore.models.file.homework.LPUploadHomeworkModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPAllowUploadHomeworkModel;
import com.baijiayun.livecore.models.roomresponse.LPRemarkInfoModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocAllModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomDocUpdateModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomPageChangeModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.network.request.DownLoadManager;
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.DocListVM;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * The room's documents and homework. Documents: the list (the whiteboard first), its pages, the
 * page the room shows (the teacher's; students follow, and browse alone unless forbidden) and the
 * grants of PPT, screen share and extra camera to students. Homework: uploads through the web
 * server, the room's list paged and searched here, downloads, and whether students may upload.
 * A change goes out with the whole resulting list under a cache key, so a latecomer asks the room
 * server for the last one; each side applies what the server relays, its own echo included.
 */
public class LPDocListViewModel implements DocListVM {
    /**
     * Message types passed to server().observe and server().send; the three student grant types
     * also serve as the cache keys that Grant requests and sends.
     */
    static final String DOC_ADD = "doc_add", DOC_DEL = "doc_del", DOC_UPDATE = "doc_update",
            DOC_ALL_REQ = "doc_all_req", PAGE_CHANGE = "page_change", DOC_VIEW_UPDATE = "doc_view_update",
            MEDIA_ADD = "media_courseware_add", MEDIA_DEL = "media_courseware_del",
            HOMEWORK_ADD = "homework_add", HOMEWORK_DEL = "homework_del",
            ALLOW_UPLOAD_HOMEWORK = "allow_upload_homework", STUDENT_PPT_AUTH = "student_ppt_auth",
            STUDENT_SCREEN_SHARE = "student_screen_share_auth", STUDENT_EXT_CAMERA = "student_ext_camera_auth";
    /** Cache keys of the lists and the page kept on the server. */
    static final String CACHE_DOCS = "doc_all", CACHE_MEDIA = "media_courseware", CACHE_HOMEWORK = "homework";
    /** The whiteboard's document id; it is always first and never deleted. */
    static final String WHITEBOARD_ID = "0";
    /**
     * Homework is paged in tens: homeworkPage keeps the first pages * 10 matches, so two pages
     * show up to 20.
     */
    static final int HOMEWORK_PAGE_SIZE = 10;
    /** How often the conversion of an upload is asked after. */
    static final long PROGRESS_POLL_MS = 1000;
    /**
     * Lower-case extensions, matched after toLowerCase(Locale.ROOT) in addCloudFile; a cloud file
     * with one of these goes to the media courseware list instead of the documents.
     */
    private static final Set<String> MEDIA_EXTS = new HashSet<>(Arrays.asList(
            "mp3", "mp4", "wav", "m4a", "aac", "mov", "flv", "avi", "mkv", "webm"));
    /**
     * Gson types for the whole lists carried in relayed messages; DOCS also drives the JSON round
     * trip in copyDocuments.
     */
    private static final Type DOCS = new TypeToken<List<LPDocumentModel>>() { }.getType();
    private static final Type MEDIA = new TypeToken<List<LPMediaCoursewareModel>>() { }.getType();
    private static final Type HOMEWORK = new TypeToken<List<LPHomeworkModel>>() { }.getType();

    /**
     * One page of a document; the list holds a run of {@code totalPage} of these per document.
     */
    public static class DocModel {
        /**
         * The id of the LPDocumentModel this page belongs to.
         */
        public String docId;
        /** The page within its document. */
        public int page;
        /** The page within the whole list. */
        public int index;
        /**
         * The same for every page of one document, and at least 1.
         */
        public int totalPage;
        public String name;
        /**
         * From pageUrl; null when the document has no pageInfo.
         */
        public String url;
        /**
         * Taken from the document's pageInfo, so every page of a document shares one size.
         */
        public int width;
        public int height;
        /** The address of an H5 PPT; empty for a static page. */
        public String pptUrl;
    }

    /** Students granted one right, kept by number as the room's teacher set it. */
    private final class Grant {
        /**
         * Used both as the message type and as the cache key of this grant.
         */
        final String type;
        /**
         * Replaced as a whole by each admin message and never edited in place; change works on a
         * copy.
         */
        List<String> numbers = Collections.emptyList();
        /**
         * Emits a copy of each new list, so subscribers cannot alter numbers.
         */
        final PublishSubject<List<String>> changes = PublishSubject.create();

        /**
         * Built only in the outer constructor, after liveRoom is set; disposables is ready because
         * field initialisers run before the constructor body. It subscribes before asking for the
         * cache, so the cached list is caught.
         */
        Grant(String type) {
            this.type = type;
            disposables.add(server().observe(type).subscribe(message -> {
                // Only lists sent by a teacher or assistant are applied; any other sender is
                // ignored.
                if (!sentByAdmin(message)) return;
                numbers = LPJsonUtils.gson.fromJson(message.get("numbers"), new TypeToken<List<String>>() { }.getType());
                changes.onNext(new ArrayList<>(numbers));
            }));
            liveRoom.requestCache(type);
        }

        /**
         * Returns null both on success and when nothing needs changing, and an LPError when
         * refused. numbers is not touched here: the new list takes effect only when the server
         * relays it. Example: with numbers ["a"], allowing "b" sends ["a","b"].
         */
        LPError change(boolean allow, String number) {
            if (!liveRoom.isTeacherOrAssistant()) return error("only a teacher or assistant grants students");
            if (TextUtils.isEmpty(number)) return error("no student");
            // Already in the wanted state (present and allowing, or absent and revoking), so
            // nothing is sent.
            if (numbers.contains(number) == allow) return null;
            List<String> next = new ArrayList<>(numbers);
            if (allow) next.add(number);
            else next.remove(number);
            JsonObject body = new JsonObject();
            body.add("numbers", LPJsonUtils.gson.toJsonTree(next));
            // With the cache key, a user who joins later gets the list through requestCache(type).
            body.addProperty("cache_key", type);
            server().send(type, body);
            return null;
        }

        /**
         * A teacher or assistant always holds the grant; anyone else only while their number is in
         * the last relayed list.
         */
        boolean granted() {
            return liveRoom.isTeacherOrAssistant() || numbers.contains(liveRoom.getCurrentUser().getNumber());
        }
    }

    private final LiveRoom liveRoom;
    private final LPWebServer webServer = new LPWebServer();
    /**
     * Posts the progress poll's retries and the refusal in uploadHomeworkWithProgress onto the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds every room-server subscription, including those each Grant adds; destroy clears them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Grant pptAuth, screenShare, extCamera;

    /**
     * The whiteboard at index 0, then the documents in order. onDocs replaces the whole list, and
     * changes are built on a copy from copyDocuments.
     */
    private List<LPDocumentModel> documents;
    /**
     * Rebuilt by rebuildPages whenever documents, cdnUrl or failedPPT change.
     */
    private List<DocModel> docModels = Collections.emptyList();
    /** H5 addresses that failed to load; their documents show as still pages. */
    private final Set<String> failedPPT = new HashSet<>();
    /**
     * Null means page images are used at their own address.
     */
    private String cdnUrl;
    /**
     * The last page change relayed from a holder of the PPT; it starts on the whiteboard.
     */
    private LPResRoomPageChangeModel roomPage = new LPResRoomPageChangeModel();
    /** The page this user shows: the room's, or one browsed alone. */
    private String shownDocId = WHITEBOARD_ID;
    /**
     * The page within shownDocId.
     */
    private int shownPage;
    /**
     * The position in docModels of the page shown. showPage emits it on pageIndex only when it
     * changes.
     */
    private int docPageIndex;
    /**
     * Callbacks waiting for the next DOC_ALL_REQ relay; onDocAll answers and clears them.
     */
    private final List<BJNetCallback> refreshCallbacks = new ArrayList<>();
    private List<LPMediaCoursewareModel> mediaCourseware = Collections.emptyList();

    private List<LPHomeworkModel> homework = Collections.emptyList();
    /**
     * False until the cached value or a teacher's change arrives.
     */
    private LPAllowUploadHomeworkModel allowUploadHomework = new LPAllowUploadHomeworkModel(false);
    /** Whose homework the list shows (empty: everyone's), and how many pages of it. */
    private String homeworkOwner = "";
    /**
     * How many pages of ten the plain list currently shows; searchPages plays the same role for
     * the search.
     */
    private int homeworkPages = 1;
    private String searchKeyword = "";
    private int searchPages = 1;
    /**
     * The current results, recomputed by onHomework whenever the room's homework changes.
     */
    private LPResHomeworkAllModel homeworkList, searchList;
    /** Uploads by local path and downloads by target file, to cancel them. */
    private final Map<String, Call> uploads = new HashMap<>();
    /**
     * Keyed by File, so a cancel needs a File equal to the one passed to downLoadHomework.
     */
    private final Map<File, Call> downloads = new HashMap<>();

    /**
     * PublishSubjects replay nothing, so a late subscriber sees only later values and reads the
     * current state through the getters.
     */
    private final PublishSubject<List<DocModel>> docListChanged = PublishSubject.create();
    private final PublishSubject<LPDocumentModel> docAdd = PublishSubject.create();
    private final PublishSubject<String> docDelete = PublishSubject.create();
    private final PublishSubject<LPResRoomDocUpdateModel> docUpdate = PublishSubject.create();
    private final PublishSubject<LPResRoomDocAllModel> docAll = PublishSubject.create();
    private final PublishSubject<LPResRoomPageChangeModel> pageChange = PublishSubject.create();
    private final PublishSubject<Integer> pageIndex = PublishSubject.create();
    private final PublishSubject<List<LPMediaCoursewareModel>> mediaList = PublishSubject.create();
    private final PublishSubject<LPResHomeworkAllModel> homeworkChanged = PublishSubject.create();
    private final PublishSubject<LPResHomeworkAllModel> searchChanged = PublishSubject.create();
    private final PublishSubject<Boolean> homeworkSupport = PublishSubject.create();
    private final PublishSubject<LPAllowUploadHomeworkModel> allowUploadChange = PublishSubject.create();
    /**
     * Set once per whiteboard page index added, in onDocs.
     */
    private final LPKVOSubject<Integer> whiteboardAdd = new LPKVOSubject<>(0);
    private final LPKVOSubject<Integer> whiteboardDelete = new LPKVOSubject<>(0);

    /**
     * The order matters. The whiteboard and its pages exist before any message arrives, then the
     * grants and subscriptions are set up, and only then are the caches requested.
     */
    public LPDocListViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        LPDocumentModel whiteboard = new LPDocumentModel();
        whiteboard.id = WHITEBOARD_ID;
        whiteboard.fid = WHITEBOARD_ID;
        whiteboard.name = "whiteboard";
        whiteboard.pageInfo = new LPDocumentModel.PageInfo();
        // The whiteboard's page count comes from the partner config and depends on whether the
        // room is one-on-one.
        whiteboard.pageInfo.totalPages = liveRoom.getRoomType() == LPConstants.LPRoomType.OneOnOne
                ? liveRoom.getPartnerConfig().live1v1BlackboardPages : liveRoom.getPartnerConfig().liveBlackboardPages;
        // Immutable, but never edited: onDocs replaces it and copyDocuments makes the editable
        // copies.
        documents = Collections.singletonList(whiteboard);
        roomPage.docId = WHITEBOARD_ID;
        // Built now, so getDocList and getAbsolutePageIndex work before the first message.
        rebuildPages();
        pptAuth = new Grant(STUDENT_PPT_AUTH);
        screenShare = new Grant(STUDENT_SCREEN_SHARE);
        extCamera = new Grant(STUDENT_EXT_CAMERA);
        // Add, delete and update all carry the whole list, so they share onDocs, which branches on
        // the type only for the notices.
        for (String type : new String[]{DOC_ADD, DOC_DEL, DOC_UPDATE}) {
            disposables.add(server().observe(type).subscribe(this::onDocs));
        }
        // The request's content is ignored; the answer is built from local state.
        disposables.add(server().observe(DOC_ALL_REQ).subscribe(message -> onDocAll()));
        disposables.add(server().observe(PAGE_CHANGE).subscribe(this::onPageChange));
        // Adding and deleting both carry the whole list, so one handler serves both.
        disposables.add(server().observe(MEDIA_ADD).mergeWith(server().observe(MEDIA_DEL)).subscribe(this::onMedia));
        disposables.add(server().observe(HOMEWORK_ADD).mergeWith(server().observe(HOMEWORK_DEL)).subscribe(this::onHomework));
        disposables.add(server().observe(ALLOW_UPLOAD_HOMEWORK).subscribe(message -> {
            if (!sentByAdmin(message)) return;
            allowUploadHomework = new LPAllowUploadHomeworkModel(message.get("allowUpload").getAsBoolean());
            allowUploadChange.onNext(allowUploadHomework);
        }));
        // Empty first pages, so the homework getters return a model before any homework arrives.
        homeworkList = homeworkPage("", homeworkPages);
        searchList = homeworkPage(searchKeyword, searchPages);
        // Requested after the subscriptions above, so each cached answer reaches its handler.
        liveRoom.requestCache(PAGE_CHANGE);
        liveRoom.requestCache(CACHE_MEDIA);
        liveRoom.requestCache(CACHE_HOMEWORK);
        liveRoom.requestCache(ALLOW_UPLOAD_HOMEWORK);
        requestDocAllReq();
    }

    /**
     * Read from liveRoom on every call rather than kept.
     */
    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    /**
     * Every refusal in this class uses CODE_ERROR_INVALID_STATE.
     */
    private static LPError error(String message) {
        return new LPError(LPError.CODE_ERROR_INVALID_STATE, message);
    }

    /**
     * Null when "from" is missing or is not a JSON object; every role check treats null as a
     * refusal.
     */
    private static LPUserModel sender(JsonObject message) {
        return message.has("from") && message.get("from").isJsonObject()
                ? LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class) : null;
    }

    /**
     * True only for the Teacher and Assistant user types.
     */
    private static boolean sentByAdmin(JsonObject message) {
        LPUserModel from = sender(message);
        return from != null && (from.type == LPConstants.LPUserType.Teacher || from.type == LPConstants.LPUserType.Assistant);
    }

    /** A teacher, an assistant or a student granted the PPT changes documents and pages. */
    private boolean sentByPPTHolder(JsonObject message) {
        // Compares the sender's number with the PPT grant as last relayed.
        LPUserModel from = sender(message);
        return sentByAdmin(message) || (from != null && pptAuth.numbers.contains(from.number));
    }

    // ---- documents ----

    private void onDocs(JsonObject message) {
        // oldBoard is captured before the list is replaced, so the two whiteboard page counts can
        // be compared below.
        if (!message.has("docs") || !sentByPPTHolder(message)) return;
        LPDocumentModel oldBoard = documents.get(0);
        // The relayed list replaces the local one as a whole; documents.get(0) is taken as the
        // whiteboard on both sides.
        documents = LPJsonUtils.gson.fromJson(message.get("docs"), DOCS);
        rebuildPages();
        // Cached replays rebuild the state but fire no add, delete or update notice, so a user who
        // joins late does not see old changes as new ones.
        if (!message.has("cached")) {
            switch (message.get(LPRoomServer.KEY_TYPE).getAsString()) {
                case DOC_ADD:
                    docAdd.onNext(LPJsonUtils.parseJsonObject(message.get("doc"), LPDocumentModel.class));
                    break;
                case DOC_DEL:
                    docDelete.onNext(message.get("doc_id").getAsString());
                    break;
                default:
                    LPResRoomDocUpdateModel update = LPJsonUtils.parseJsonObject(message.get("update"), LPResRoomDocUpdateModel.class);
                    // Example: going from 3 to 5 whiteboard pages sets whiteboardAdd to 3 and then
                    // 4; going from 5 to 3 sets whiteboardDelete to 4 and then 3, highest first.
                    int before = oldBoard.pageInfo.totalPages, after = documents.get(0).pageInfo.totalPages;
                    for (int i = before; i < after; i++) whiteboardAdd.setParameter(i);
                    for (int i = before - 1; i >= after; i--) whiteboardDelete.setParameter(i);
                    docUpdate.onNext(update);
            }
        }
        // The list notice goes out first. The shown page is then looked up again, and if its
        // document was deleted it falls back to the whiteboard's first page.
        docListChanged.onNext(getDocList());
        showPage(shownDocId, shownPage);
    }

    /** The pages of the documents, in order; a document without pages still takes one. */
    private void rebuildPages() {
        // index is the position in the whole list. Example: a 2-page whiteboard followed by a
        // 3-page document gives indices 0–1 and 2–4.
        List<DocModel> pages = new ArrayList<>();
        for (LPDocumentModel doc : documents) {
            // A missing pageInfo is read as a fresh PageInfo, so width, height and page count take
            // that object's defaults.
            LPDocumentModel.PageInfo info = doc.pageInfo == null ? new LPDocumentModel.PageInfo() : doc.pageInfo;
            // A count of zero or less still yields one page.
            int total = Math.max(1, info.totalPages);
            for (int p = 0; p < total; p++) {
                DocModel page = new DocModel();
                page.docId = doc.id;
                page.page = p;
                page.index = pages.size();
                page.totalPage = total;
                page.name = doc.name;
                page.url = pageUrl(doc, p);
                page.width = info.width;
                page.height = info.height;
                // Only a document that still plays as H5 (not recorded in failedPPT) carries its
                // address.
                page.pptUrl = isH5(doc) ? doc.pptUrl : "";
                pages.add(page);
            }
        }
        docModels = pages;
    }

    /**
     * A page's image: a converted document names its pages {@code urlPrefix + N + ".png"} (N from
     * 1), a picture has its one url, the whiteboard the room's background; served from the CDN
     * address when one is set.
     */
    private String pageUrl(LPDocumentModel doc, int page) {
        // Every whiteboard page shares the room's background, and it is not moved to the CDN.
        if (WHITEBOARD_ID.equals(doc.id)) return liveRoom.getWhiteboardBackgroundUrl();
        if (doc.pageInfo == null) return null;
        String url = TextUtils.isEmpty(doc.pageInfo.urlPrefix) ? doc.pageInfo.url : doc.pageInfo.urlPrefix + (page + 1) + ".png";
        // HttpUrl.parse returns null for anything that is not an http or https URL; such a url is
        // returned unchanged.
        HttpUrl imageUrl = url == null ? null : HttpUrl.parse(url);
        HttpUrl cdn = cdnUrl == null ? null : HttpUrl.parse(cdnUrl);
        if (imageUrl == null || cdn == null) return url;
        return imageUrl.newBuilder().scheme(cdn.scheme()).host(cdn.host()).port(cdn.port()).build().toString();
    }

    /**
     * Recording an address in failedPPT turns that document back into still pages.
     */
    private boolean isH5(LPDocumentModel doc) {
        return !TextUtils.isEmpty(doc.pptUrl) && !failedPPT.contains(doc.pptUrl);
    }

    /** The documents as they are now, to change and send. */
    private List<LPDocumentModel> copyDocuments() {
        // The JSON round trip gives a deep copy, so editing it leaves documents alone until the
        // change is relayed back.
        return LPJsonUtils.gson.fromJson(LPJsonUtils.gson.toJson(documents), DOCS);
    }

    /**
     * key and value name the changed item ("doc", "doc_id" or "update") beside the full list,
     * which onDocs reads for its notices.
     */
    private void sendDocs(String type, List<LPDocumentModel> docs, String key, Object value) {
        JsonObject body = new JsonObject();
        body.add(key, LPJsonUtils.gson.toJsonTree(value));
        body.add("docs", LPJsonUtils.gson.toJsonTree(docs));
        body.addProperty("cache_key", CACHE_DOCS);
        server().send(type, body);
    }

    /**
     * The checks run in order: the right to change documents, an id, then no duplicate id. Nothing
     * changes locally; the document appears when DOC_ADD is relayed.
     */
    private LPError addDoc(LPDocumentModel doc) {
        if (!hasPPTAuth()) return error("no right to add documents");
        if (doc == null || TextUtils.isEmpty(doc.id)) return error("a document needs an id");
        if (getDocument(doc.id) != null) return error("the document is in the room already");
        List<LPDocumentModel> docs = copyDocuments();
        docs.add(doc);
        sendDocs(DOC_ADD, docs, "doc", doc);
        return null;
    }

    /** A document from an upload answer: converted pages under its address, or one picture. */
    private static LPDocumentModel toDocument(long fileId, String name, String ext, long size, String url,
                                              int width, int height, int totalPages) {
        // The id is fileId as a decimal string, and the page count is at least 1.
        LPDocumentModel doc = new LPDocumentModel();
        doc.id = String.valueOf(fileId);
        doc.fid = doc.id;
        doc.name = name;
        doc.ext = ext;
        doc.size = size;
        doc.pageInfo = new LPDocumentModel.PageInfo();
        doc.pageInfo.totalPages = Math.max(1, totalPages);
        doc.pageInfo.width = width;
        doc.pageInfo.height = height;
        // Example: url "u", ext "pdf" and 4 pages give urlPrefix "u/" and url "u/1.png". With ext
        // "png", url stays "u" and the prefix is null, so pageUrl uses "u" for the page.
        boolean converted = totalPages > 0 && !isPicture(ext);
        doc.pageInfo.urlPrefix = converted ? url + "/" : null;
        doc.pageInfo.url = converted ? url + "/1.png" : url;
        return doc;
    }

    private static boolean isPicture(String ext) {
        // Compared without regard to case; a null extension is not a picture.
        return ext != null && Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp").contains(ext.toLowerCase(Locale.ROOT));
    }

    @Override
    public LPError addDocument(LPUploadDocModel addModel) {
        if (addModel == null) return error("no document");
        LPDocumentModel doc = toDocument(addModel.fileId, addModel.name, addModel.fileExt, addModel.size, addModel.url,
                addModel.width, addModel.height, addModel.totalPages);
        // An animated upload plays its own address as an H5 PPT.
        if (addModel.isAnimPPT) doc.pptUrl = addModel.url;
        return addDoc(doc);
    }

    /** Shows a piece of homework to the room as a document. */
    @Override
    public LPError addDocument(LPUploadHomeworkModel addModel) {
        if (addModel == null) return error("no homework");
        // Homework shown as a document never gets a pptUrl, so it always shows as still pages.
        return addDoc(toDocument(addModel.fileId, addModel.name, addModel.fileExt, addModel.size, addModel.url,
                addModel.width, addModel.height, addModel.totalPages));
    }

    @Override
    public LPError addPictureDocument(LPDocumentModel picDoc) {
        // The model is sent as given, so it must already carry its id and pageInfo.
        return addDoc(picDoc);
    }

    /**
     * A picture at path (its address) as a document; pageInfo, when given, is the pages' JSON and
     * wins over width and height. status is the uploader's and not kept.
     */
    @Override
    public LPError addPictureDocument(String path, String pageInfo, String status, int width, int height, String documentName) {
        if (TextUtils.isEmpty(path)) return error("no picture");
        // The file id 0 is replaced just below. The id comes from the path's hash, so adding the
        // same path twice is refused as a duplicate.
        LPDocumentModel doc = toDocument(0, documentName, "png", 0, path, width, height, 1);
        doc.id = "pic-" + Integer.toHexString(path.hashCode());
        doc.fid = doc.id;
        // The parsed PageInfo replaces the whole one built above, including its url and page
        // count.
        if (!TextUtils.isEmpty(pageInfo)) doc.pageInfo = LPJsonUtils.parseString(pageInfo, LPDocumentModel.PageInfo.class);
        return addDoc(doc);
    }

    /** A cloud file as a document, or as media courseware when it is audio or video. */
    @Override
    public LPError addCloudFile(LPCloudFileModel cloudFile) {
        if (cloudFile == null || cloudFile.isDir) return error("not a file");
        // A null extension always goes to the documents.
        if (cloudFile.fileExt != null && MEDIA_EXTS.contains(cloudFile.fileExt.toLowerCase(Locale.ROOT))) {
            if (!liveRoom.isTeacherOrAssistant()) return error("only a teacher or assistant adds media");
            for (LPMediaCoursewareModel media : mediaCourseware) {
                // A media file already in the list, matched by fileId, is refused.
                if (media.fileId.equals(cloudFile.fileId)) return error("the media is in the room already");
            }
            LPMediaCoursewareModel media = new LPMediaCoursewareModel();
            media.fileId = cloudFile.fileId;
            media.name = cloudFile.name;
            media.fileExt = cloudFile.fileExt;
            media.size = cloudFile.size;
            media.url = cloudFile.url;
            List<LPMediaCoursewareModel> list = new ArrayList<>(mediaCourseware);
            list.add(media);
            sendMedia(MEDIA_ADD, list);
            return null;
        }
        // Cloud files have no size here, so width and height are 0; the id is the cloud fileId
        // itself.
        LPDocumentModel doc = toDocument(0, cloudFile.name, cloudFile.fileExt, cloudFile.size, cloudFile.url, 0, 0, cloudFile.totalPages);
        doc.id = cloudFile.fileId;
        doc.fid = cloudFile.fileId;
        return addDoc(doc);
    }

    @Override
    public LPError deleteDocument(String documentId) {
        if (!hasPPTAuth()) return error("no right to delete documents");
        if (WHITEBOARD_ID.equals(documentId)) return error("the whiteboard stays");
        List<LPDocumentModel> docs = copyDocuments();
        for (int i = 0; i < docs.size(); i++) {
            // Only the first document with this id is removed before the list is sent.
            if (docs.get(i).id.equals(documentId)) {
                docs.remove(i);
                sendDocs(DOC_DEL, docs, "doc_id", documentId);
                return null;
            }
        }
        return error("no such document");
    }

    /** Renames a document or changes its pages; the whiteboard's page count adds or deletes whiteboard pages. */
    @Override
    public void requestDocUpdate(LPResRoomDocUpdateModel model) {
        // A null model or a missing right drops the request silently, with no error.
        if (model == null || !hasPPTAuth()) return;
        List<LPDocumentModel> docs = copyDocuments();
        for (LPDocumentModel doc : docs) {
            if (!doc.id.equals(model.docId)) continue;
            if (model.name != null) doc.name = model.name;
            if (model.pageInfo != null) {
                // A page count below 1 drops the whole update, the name included.
                if (model.pageInfo.totalPages < 1) return;
                doc.pageInfo = model.pageInfo;
            }
            // Only the matching document is changed; an unknown docId sends nothing.
            sendDocs(DOC_UPDATE, docs, "update", model);
            return;
        }
    }

    /** Asks the room for its documents; the answer comes as {@link #getObservableOfDocAll}. */
    @Override
    public void requestDocAllReq() {
        // The cache is asked first, so by the time DOC_ALL_REQ comes back, onDocs has usually
        // applied the cached list.
        liveRoom.requestCache(CACHE_DOCS);
        // Sent to this user alone, it comes back after the server's cached list, if any.
        JsonObject body = new JsonObject();
        body.addProperty("to", liveRoom.getCurrentUser().getNumber());
        server().send(DOC_ALL_REQ, body);
    }

    /**
     * The answer is built from local state, including the room's page.
     */
    private void onDocAll() {
        LPResRoomDocAllModel all = new LPResRoomDocAllModel();
        all.docs = getDocumentList();
        all.docId = roomPage.docId;
        all.page = roomPage.page;
        docAll.onNext(all);
        // Copied and cleared before the calls, so a callback that refreshes again waits for the
        // next answer instead of joining this loop.
        List<BJNetCallback> callbacks = new ArrayList<>(refreshCallbacks);
        refreshCallbacks.clear();
        // A status of 200 is made up, since the answer comes from the room server and not from
        // HTTP.
        BJResponse response = new BJResponse(200, LPJsonUtils.toString(all));
        for (BJNetCallback callback : callbacks) callback.onResponse(response);
    }

    /** Asks the room for its documents again; the callback gets them as JSON ({@link LPResRoomDocAllModel}). */
    @Override
    public void requestRefreshDocList(Object req, BJNetCallback callback) {
        // A null callback only triggers the request.
        if (callback != null) refreshCallbacks.add(callback);
        requestDocAllReq();
    }

    @Override
    public void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdateModel) {
        if (docViewUpdateModel == null || !hasPPTAuth()) return;
        JsonObject body = LPJsonUtils.toJsonObject(docViewUpdateModel);
        // Each document gets its own cache key, so the server keeps the last view of every
        // document separately.
        body.addProperty("cache_key", DOC_VIEW_UPDATE + ":" + docViewUpdateModel.docId);
        server().send(DOC_VIEW_UPDATE, body);
    }

    @Override
    public List<DocModel> getDocList() {
        // A read-only view of the current list. rebuildPages replaces docModels rather than
        // editing it, so a view already handed out keeps the old pages.
        return Collections.unmodifiableList(docModels);
    }

    @Override
    public LPDocumentModel getDocument(String documentId) {
        // Null for an unknown id.
        for (LPDocumentModel doc : documents) {
            if (doc.id.equals(documentId)) return doc;
        }
        return null;
    }

    @Override
    public List<LPDocumentModel> getDocumentList() {
        // A new list holding the same document objects.
        return new ArrayList<>(documents);
    }

    // ---- pages ----

    private void onPageChange(JsonObject message) {
        // Page changes from anyone who does not hold the PPT are ignored.
        if (!sentByPPTHolder(message)) return;
        // The whole message is parsed as the page model.
        roomPage = LPJsonUtils.parseJsonObject(message, LPResRoomPageChangeModel.class);
        pageChange.onNext(roomPage);
        // A student browsing alone is brought back to the room's page here.
        showPage(roomPage.docId, roomPage.page);
    }

    /** Shows a page; one whose document has gone falls back to the whiteboard's first. */
    private void showPage(String docId, int page) {
        // Example: if document "7" has been deleted, its page 3 gives -1, so the whiteboard's page
        // 0 at index 0 is shown.
        int index = getAbsolutePageIndex(docId, page);
        shownDocId = index < 0 ? WHITEBOARD_ID : docId;
        shownPage = index < 0 ? 0 : page;
        index = Math.max(0, index);
        // The notice fires only when the position changes; a different page that lands at the same
        // index after a rebuild emits nothing.
        if (index == docPageIndex) return;
        docPageIndex = index;
        pageIndex.onNext(index);
    }

    /**
     * The page the PPT view turned to. One who holds the PPT turns the room's page (students
     * follow); a student free to browse turns only his own.
     */
    @Override
    public void setWhiteboardPageInfo(WhiteboardView.DocPageInfo whiteboardPageInfo) {
        // Dropped when this user may not turn pages or the page is not in the list.
        if (whiteboardPageInfo == null || !isEnableChangePPTPage()
                || getAbsolutePageIndex(whiteboardPageInfo.docId, whiteboardPageInfo.pageIndex) < 0) return;
        // A student free to browse turns only their own page; nothing is sent.
        if (!hasPPTAuth()) {
            showPage(whiteboardPageInfo.docId, whiteboardPageInfo.pageIndex);
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("docId", whiteboardPageInfo.docId);
        body.addProperty("page", whiteboardPageInfo.pageIndex);
        body.addProperty("step", 0);
        // The cache key lets users who join later start on the room's page. The holder's own view
        // moves when the relay reaches onPageChange.
        body.addProperty("cache_key", PAGE_CHANGE);
        server().send(PAGE_CHANGE, body);
    }

    @Override
    public int getDocPageIndex() {
        return docPageIndex;
    }

    /** The index in {@link #getDocList} of a document's page, -1 when there is none. */
    @Override
    public int getAbsolutePageIndex(String documentId, int relativePageIndex) {
        // A linear scan over every page.
        for (DocModel page : docModels) {
            if (page.docId.equals(documentId) && page.page == relativePageIndex) return page.index;
        }
        return -1;
    }

    /** The room's page: the teacher's. */
    @Override
    public LPResRoomPageChangeModel getInitPageModel() {
        return roomPage;
    }

    @Override
    public boolean isEnableChangePPTPage() {
        // A PPT holder always may; anyone else only while the room does not forbid students to
        // switch pages.
        return hasPPTAuth() || !liveRoom.getForbidStudentSwitchPPTStatus();
    }

    // ---- H5 PPT ----

    @Override
    public boolean isContainH5PPTDoc() {
        for (LPDocumentModel doc : documents) {
            if (isH5(doc)) return true;
        }
        return false;
    }

    @Override
    public boolean isContainH5PPTDoc(String docUid) {
        LPDocumentModel doc = getDocument(docUid);
        return doc != null && isH5(doc);
    }

    /** The CDN address the page images are fetched from (scheme, host and port); null for their own. */
    @Override
    public void setCurrentCNDUrl(String pptAddress) {
        // The page list is rebuilt so every page url uses the new address.
        cdnUrl = pptAddress;
        rebuildPages();
        docListChanged.onNext(getDocList());
    }

    /** The page count an H5 PPT reports once loaded. */
    @Override
    public void updateH5DocPageCount(String pptAddress, int page) {
        boolean changed = false;
        for (LPDocumentModel doc : documents) {
            // Only positive counts that differ are applied. Every document sharing the address is
            // changed in place, and nothing is sent to the room.
            if (pptAddress != null && pptAddress.equals(doc.pptUrl) && doc.pageInfo != null && doc.pageInfo.totalPages != page && page > 0) {
                doc.pageInfo.totalPages = page;
                changed = true;
            }
        }
        if (!changed) return;
        rebuildPages();
        docListChanged.onNext(getDocList());
        // The shown page is looked up again; it falls back to the whiteboard if it is now past the
        // new count.
        showPage(shownDocId, shownPage);
    }

    /** An H5 PPT that failed to load shows as still pages from now on. */
    @Override
    public void addPPTLoadFailedRecord(String pptAddress) {
        // Set.add returns false for an address already recorded, so there is nothing to rebuild.
        if (TextUtils.isEmpty(pptAddress) || !failedPPT.add(pptAddress)) return;
        rebuildPages();
        docListChanged.onNext(getDocList());
    }

    // ---- page images and remarks ----

    private List<LPDocumentImageModel> images(String docId) {
        List<LPDocumentImageModel> images = new ArrayList<>();
        for (DocModel page : docModels) {
            LPDocumentModel doc = getDocument(page.docId);
            // A page matches when its document's id, or that document's file id, equals docId.
            if (!page.docId.equals(docId) && (doc == null || !docId.equals(doc.fid))) continue;
            LPDocumentImageModel image = new LPDocumentImageModel();
            image.docId = page.docId;
            image.page = page.page;
            image.url = page.url;
            image.width = page.width;
            image.height = page.height;
            images.add(image);
        }
        return images;
    }

    /** The page images of a document (by id or file id), one by one. */
    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentImages(String docId) {
        // A snapshot of the pages at the time of the call.
        return Observable.fromIterable(images(docId));
    }

    /** Fetches a page image at url into the cache as the thumbnail of a document's page; true when stored. */
    @Override
    public Observable<Boolean> getObservableOfDocumentImages(String replacedNumber, String docId, String url) {
        File file = new File(liveRoom.getContext().getCacheDir(), "doc-" + docId + "-" + replacedNumber + ".png");
        // The download starts on each subscription. A failure emits false instead of an error, so
        // the stream always ends with one value.
        return Observable.create(emitter -> DownLoadManager.getInstance(liveRoom.getContext()).downloadFile(url, file, new BJDownloadCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onDownloadFinish(BJResponse response, File f) {
                emitter.onNext(true);
                emitter.onComplete();
            }

            @Override
            public void onFailure(HttpException e) {
                emitter.onNext(false);
                emitter.onComplete();
            }
        }));
    }

    /** The pages of a document with their remarks, asked of the web server page by page. */
    @Override
    public Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String docId) {
        // concatMap asks one page at a time and keeps the order; a page whose remark fails is
        // still emitted, without a remark.
        return Observable.fromIterable(images(docId)).concatMap(image ->
                requestRemark(image.docId, String.valueOf(image.page)).map(remark -> {
                    image.remark = remark.remark;
                    return image;
                }).onErrorReturnItem(image));
    }

    /** The remark on a page (from 0) of a document, from the web server's {@code /doc/remark}. */
    @Override
    public Observable<LPRemarkInfoModel> requestRemark(String docId, String pageNum) {
        LPDocumentModel doc = getDocument(docId);
        Map<String, String> params = new HashMap<>();
        // The document's file id when it is known, otherwise the id as given.
        params.put("fid", doc != null && doc.fid != null ? doc.fid : docId);
        params.put("page", pageNum);
        return Observable.create(emitter -> webServer.get("/doc/remark", params, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse response) {
                LPRemarkInfoModel remark = LPJsonUtils.parseString(response.getResponseString(), LPRemarkInfoModel.class);
                // Tagged with the id that was asked for, not the file id that was sent.
                remark.docId = docId;
                emitter.onNext(remark);
                emitter.onComplete();
            }

            @Override
            public void onFailure(HttpException e) {
                // tryOnError stays quiet if the subscriber has already gone.
                emitter.tryOnError(e);
            }
        }));
    }

    /**
     * The conversion of an uploaded document (by file id), asked of the web server's
     * {@code /doc/progress} every {@value #PROGRESS_POLL_MS} ms until it is done or has failed.
     */
    @Override
    public Observable<LPDocTranslateProgressModel> requestTransferProgress(String docId) {
        Map<String, String> params = Collections.singletonMap("fid", docId);
        return Observable.create(emitter -> {
            // A one-element array lets the runnable name itself to schedule the next ask.
            Runnable[] poll = new Runnable[1];
            poll[0] = () -> webServer.get("/doc/progress", params, new BJNetCallback() {
                @Override
                public void onResponse(BJResponse response) {
                    // An answer that arrives after disposal is dropped, which ends the loop.
                    if (emitter.isDisposed()) return;
                    LPDocTranslateProgressModel progress = LPJsonUtils.parseString(response.getResponseString(), LPDocTranslateProgressModel.class);
                    emitter.onNext(progress);
                    // Example: progress 40 emits and asks again after 1000 ms; 100, or a failure,
                    // completes the stream.
                    if (progress.failed || progress.progress >= 100) emitter.onComplete();
                    else mainHandler.postDelayed(poll[0], PROGRESS_POLL_MS);
                }

                @Override
                public void onFailure(HttpException e) {
                    emitter.tryOnError(e);
                }
            });
            // Disposal removes the next scheduled ask; a request already in flight is dropped by
            // the check above.
            emitter.setCancellable(() -> mainHandler.removeCallbacks(poll[0]));
            // The first ask goes out at once, not after a delay.
            poll[0].run();
        });
    }

    // ---- uploads ----

    private Call track(String path, Call call) {
        // A null call is not kept. A second upload of the same path replaces the first one's
        // entry.
        if (call != null) uploads.put(path, call);
        return call;
    }

    /** The answer to an upload, the picture's size read from the local file. */
    @Override
    public Observable<LPUploadDocModel> uploadImage(String docPath) {
        // The upload starts on each subscription and is kept by path so cancelUpload can stop it.
        return Observable.create(emitter -> track(docPath, webServer.uploadFile(docPath, null, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onResponse(BJResponse response) {
                // The entry is forgotten whether the upload succeeds or fails.
                uploads.remove(docPath);
                LPUploadDocModel model = LPJsonUtils.parseString(response.getResponseString(), LPUploadDocModel.class);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are read. A file that cannot be decoded leaves -1, which is
                // clamped to 0.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(docPath, options);
                model.width = Math.max(0, options.outWidth);
                model.height = Math.max(0, options.outHeight);
                model.totalPages = 1;
                emitter.onNext(model);
                emitter.onComplete();
            }

            @Override
            public void onFailure(HttpException e) {
                uploads.remove(docPath);
                emitter.tryOnError(e);
            }
        })));
    }

    /** Uploads a picture and adds it to the room's documents; true when added. */
    @Override
    public Observable<Boolean> uploadImageToPPT(String docPath) {
        // False when addDocument refuses, for example for lack of the PPT right or a duplicate id.
        return uploadImage(docPath).map(model -> addDocument(model) == null);
    }

    @Override
    public void uploadImageWithProgress(String path, Object request, BJProgressCallback callback) {
        // With no answer, the server's response is passed on unchanged.
        track(path, webServer.uploadFile(path, request, untrack(path, callback, null)));
    }

    /** Uploads a document; the answer (an {@link LPUploadDocModel}'s JSON) says whether it is to play animated. */
    @Override
    public void uploadPPTWithProgress(String path, boolean isAnimPPT, Object request, BJProgressCallback callback) {
        track(path, webServer.uploadFile(path, request, untrack(path, callback, response -> {
            // The flag is added to the JSON so the caller can parse it into an LPUploadDocModel
            // and pass it to addDocument.
            JsonObject body = LPJsonUtils.parseJsonObject(response.getResponseString());
            body.addProperty("isAnimPPT", isAnimPPT);
            return new BJResponse(response.getCode(), body.toString());
        })));
    }

    private interface Answer {
        BJResponse apply(BJResponse response);
    }

    /** Hands on to callback, forgetting the upload once it ends; answer (may be null) reworks a success. */
    private BJProgressCallback untrack(String path, BJProgressCallback callback, Answer answer) {
        // Every event is passed to callback; the upload entry is removed on success and on failure
        // alike.
        return new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(BJResponse response) {
                uploads.remove(path);
                callback.onResponse(answer == null ? response : answer.apply(response));
            }

            @Override
            public void onFailure(HttpException e) {
                uploads.remove(path);
                callback.onFailure(e);
            }
        };
    }

    @Override
    public void cancelUpload(File file) {
        // Keyed by getPath, which must equal the path given when the upload started.
        Call call = uploads.remove(file.getPath());
        if (call != null) call.cancel();
    }

    // ---- media courseware ----

    private void sendMedia(String type, List<LPMediaCoursewareModel> list) {
        JsonObject body = new JsonObject();
        // The whole list is sent, under its cache key, for onMedia to replace the local list.
        body.add("list", LPJsonUtils.gson.toJsonTree(list));
        body.addProperty("cache_key", CACHE_MEDIA);
        server().send(type, body);
    }

    private void onMedia(JsonObject message) {
        // Only a teacher's or assistant's list is applied.
        if (!sentByAdmin(message)) return;
        mediaCourseware = LPJsonUtils.gson.fromJson(message.get("list"), MEDIA);
        mediaList.onNext(getMediaCoursewareList());
    }

    /** True once the room's list has lost the media, false at once when it is not there or not ours to delete. */
    @Override
    public Observable<Boolean> requestDeleteMediaCourseware(String fileId) {
        // Every entry with this fileId is removed from the copy.
        List<LPMediaCoursewareModel> list = new ArrayList<>(mediaCourseware);
        boolean found = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).fileId.equals(fileId)) {
                list.remove(i);
                found = true;
            }
        }
        // Nothing is sent when the file is absent or the user is not a teacher or assistant.
        if (!found || !liveRoom.isTeacherOrAssistant()) return Observable.just(false);
        // Emits true on the first relayed list that lacks the file, then completes. It emits
        // nothing until such a list arrives.
        Observable<Boolean> deleted = mediaList.filter(media -> {
            for (LPMediaCoursewareModel m : media) if (m.fileId.equals(fileId)) return false;
            return true;
        }).map(media -> true).take(1);
        // The delete is sent only when the result is subscribed to; an unsubscribed Observable
        // sends nothing.
        return deleted.doOnSubscribe(d -> sendMedia(MEDIA_DEL, list));
    }

    @Override
    public List<LPMediaCoursewareModel> getMediaCoursewareList() {
        return new ArrayList<>(mediaCourseware);
    }

    @Override
    public Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList() {
        return mediaList;
    }

    // ---- grants ----

    /** Whether this user turns the room's pages and changes its documents. */
    @Override
    public boolean hasPPTAuth() {
        return pptAuth.granted();
    }

    @Override
    public boolean isEnableChangeAssistCamera() {
        return extCamera.granted();
    }

    @Override
    public boolean isEnableChangeScreenShare() {
        return screenShare.granted();
    }

    @Override
    public List<String> getStudentPPTAuthList() {
        // A copy, so callers cannot change the grant.
        return new ArrayList<>(pptAuth.numbers);
    }

    @Override
    public LPError requestStudentPPTAuthChange(boolean allow, String number) {
        return pptAuth.change(allow, number);
    }

    @Override
    public Subject<List<String>> getPublishSubjectOfStudentPPTAuth() {
        return pptAuth.changes;
    }

    @Override
    public List<String> getStudentScreenShareList() {
        return new ArrayList<>(screenShare.numbers);
    }

    @Override
    public void requestStudentScreenShareChange(boolean allow, IUserModel user) {
        // A null user is ignored, and any refusal from change is discarded.
        if (user != null) screenShare.change(allow, user.getNumber());
    }

    @Override
    public Subject<List<String>> getPublishSubjectOfStudentScreenShare() {
        return screenShare.changes;
    }

    @Override
    public List<String> getStudentExtCameraList() {
        return new ArrayList<>(extCamera.numbers);
    }

    @Override
    public void requestStudentExtCameraChange(boolean allow, IUserModel user) {
        if (user != null) extCamera.change(allow, user.getNumber());
    }

    @Override
    public Subject<List<String>> getPublishSubjectOfStudentExtCamera() {
        return extCamera.changes;
    }

    // ---- homework ----

    private boolean mayUploadHomework() {
        // A teacher or assistant always may; students only while uploads are allowed.
        return liveRoom.isTeacherOrAssistant() || allowUploadHomework.allowUpload;
    }

    /**
     * key and value name the changed item beside the full list under the homework cache key.
     */
    private void sendHomework(String type, List<LPHomeworkModel> list, String key, JsonElement value) {
        JsonObject body = new JsonObject();
        body.add(key, value);
        body.add("list", LPJsonUtils.gson.toJsonTree(list));
        body.addProperty("cache_key", CACHE_HOMEWORK);
        server().send(type, body);
    }

    private void onHomework(JsonObject message) {
        LPUserModel from = sender(message);
        // Messages with no readable sender are ignored, including those from admins.
        if (from == null) return;
        // Admin messages and cached replays are applied as they come; only a student's live
        // message is checked.
        if (!sentByAdmin(message) && !message.has("cached")) {
            // A student adds while uploads are allowed, and deletes only his own.
            if (message.has("homework_id")) {
                String id = message.get("homework_id").getAsString();
                for (LPHomeworkModel h : homework) {
                    // A student's delete of another user's homework is dropped. An id not in the
                    // local list passes.
                    if (h.homeworkId.equals(id) && !from.number.equals(h.userNumber)) return;
                }
            } else if (!allowUploadHomework.allowUpload) {
                return;
            }
        }
        // The relayed list replaces the local one, and both views are rebuilt at their current
        // page counts.
        homework = LPJsonUtils.gson.fromJson(message.get("list"), HOMEWORK);
        homeworkList = homeworkPage("", homeworkPages);
        searchList = homeworkPage(searchKeyword, searchPages);
        homeworkChanged.onNext(homeworkList);
        // The search notice goes out only while a search is active.
        if (!searchKeyword.isEmpty()) searchChanged.onNext(searchList);
    }

    /** The first pages of the room's homework (of the owner chosen), those matching keyword when it is given. */
    private LPResHomeworkAllModel homeworkPage(String keyword, int pages) {
        // Case-insensitive. Example: "ma" matches a file named "Math.pdf" or an uploader named
        // "Mary".
        String word = keyword.toLowerCase(Locale.ROOT);
        List<LPHomeworkModel> matching = new ArrayList<>();
        for (LPHomeworkModel h : homework) {
            // A chosen owner keeps only that user's homework.
            if (!homeworkOwner.isEmpty() && !homeworkOwner.equals(h.userNumber)) continue;
            if (!word.isEmpty() && !(h.name != null && h.name.toLowerCase(Locale.ROOT).contains(word))
                    && !(h.userName != null && h.userName.toLowerCase(Locale.ROOT).contains(word))) continue;
            matching.add(h);
        }
        LPResHomeworkAllModel model = new LPResHomeworkAllModel();
        model.keyword = keyword;
        // page is 0-based: one page shown gives page 0.
        model.page = pages - 1;
        // Example: with 23 matches, two pages show 20 and hasMore is true; three pages show all 23
        // and hasMore is false.
        model.hasMore = matching.size() > pages * HOMEWORK_PAGE_SIZE;
        // The sublist is copied, so later changes to matching do not reach the model.
        model.homeworkList = new ArrayList<>(matching.subList(0, Math.min(matching.size(), pages * HOMEWORK_PAGE_SIZE)));
        return model;
    }

    /** The first page of the homework of the user numbered loginId, or of everyone's when it is empty. */
    @Override
    public void requestHomeworkAllList(String loginId) {
        // Null means everyone. The count goes back to one page; the next search also uses this
        // owner.
        homeworkOwner = loginId == null ? "" : loginId;
        homeworkPages = 1;
        homeworkList = homeworkPage("", homeworkPages);
        homeworkChanged.onNext(homeworkList);
    }

    /**
     * One page more of the list, or, with a keyword (names of files and of uploaders), of its
     * search; a new keyword starts the search at its first page.
     */
    @Override
    public void requestNextPageHomework(String keyword) {
        String trimmed = keyword == null ? "" : keyword.trim();
        if (trimmed.isEmpty()) {
            // The count grows only while more remain; otherwise the same pages are sent again.
            if (homeworkList.hasMore) homeworkPages++;
            homeworkList = homeworkPage("", homeworkPages);
            homeworkChanged.onNext(homeworkList);
            return;
        }
        // A new keyword starts again at one page; repeating the same keyword asks for the next
        // page.
        if (!trimmed.equals(searchKeyword)) {
            searchKeyword = trimmed;
            searchPages = 1;
        } else if (searchList.hasMore) {
            searchPages++;
        }
        searchList = homeworkPage(searchKeyword, searchPages);
        searchChanged.onNext(searchList);
    }

    @Override
    public LPResHomeworkAllModel getHomeworkModelList() {
        return homeworkList;
    }

    @Override
    public LPResHomeworkAllModel getHomeworkSearchRstModelList() {
        return searchList;
    }

    /** Homework works where the room allows it and a web server takes the files. */
    @Override
    public void requestHomeworkSupport() {
        // Both the partner config and the web server's system property must be set.
        homeworkSupport.onNext(liveRoom.getPartnerConfig().enableHomework
                && !TextUtils.isEmpty(System.getProperty(LPWebServer.WEB_PROPERTY)));
    }

    @Override
    public LPError addHomework(LPHomeworkModel addModel) {
        // The checks run in order: permission, an id, then no duplicate id.
        if (!mayUploadHomework()) return error("uploading homework is not allowed");
        if (addModel == null || TextUtils.isEmpty(addModel.homeworkId)) return error("homework needs an id");
        for (LPHomeworkModel h : homework) {
            if (h.homeworkId.equals(addModel.homeworkId)) return error("the homework is in the room already");
        }
        // Homework without an owner is filed under the current user, and addModel itself is
        // changed.
        if (addModel.userNumber == null) {
            addModel.userNumber = liveRoom.getCurrentUser().getNumber();
            addModel.userName = liveRoom.getCurrentUser().getName();
        }
        List<LPHomeworkModel> list = new ArrayList<>(homework);
        list.add(addModel);
        // The local list changes only when HOMEWORK_ADD is relayed back.
        sendHomework(HOMEWORK_ADD, list, "homework", LPJsonUtils.gson.toJsonTree(addModel));
        return null;
    }

    /** Uploads a file and hands it in as model's homework; refused while students may not upload. */
    @Override
    public void uploadHomeworkWithProgress(String path, LPUploadHomeworkUserModel model, BJProgressCallback callback) {
        if (!mayUploadHomework()) {
            // The refusal is posted to the main thread, so the callback is called later, as it
            // would be for a network answer.
            mainHandler.post(() -> callback.onFailure(new HttpException(-1, "uploading homework is not allowed")));
            return;
        }
        // After a successful upload, the answer builds the homework and hands it in. If
        // addHomework refuses, the callback still gets onResponse, but with code -1 and the error
        // message.
        track(path, webServer.uploadFile(path, null, untrack(path, callback, response -> {
            LPUploadHomeworkModel upload = LPJsonUtils.parseString(response.getResponseString(), LPUploadHomeworkModel.class);
            LPHomeworkModel homework = new LPHomeworkModel();
            homework.homeworkId = String.valueOf(upload.fileId);
            homework.fid = homework.homeworkId;
            homework.name = upload.name;
            homework.fileExt = upload.fileExt;
            homework.size = upload.size;
            homework.url = upload.url;
            // The owner is taken from model, not from the current user.
            homework.userNumber = model.number;
            homework.userName = model.name;
            homework.createTime = System.currentTimeMillis();
            LPError error = addHomework(homework);
            return error == null ? response : new BJResponse(-1, error.getMessage());
        })));
    }

    /** Deletes a piece of homework for its uploader (model), or for a teacher or assistant; request is the caller's. */
    @Override
    public void deleteHomework(String homeworkId, LPUploadHomeworkUserModel model, Object request) {
        List<LPHomeworkModel> list = new ArrayList<>(homework);
        for (int i = 0; i < list.size(); i++) {
            LPHomeworkModel h = list.get(i);
            if (!h.homeworkId.equals(homeworkId)) continue;
            // A student may delete only their own homework; a null model, or one with another
            // number, drops the request silently.
            if (!liveRoom.isTeacherOrAssistant() && (model == null || !model.number.equals(h.userNumber))) return;
            list.remove(i);
            sendHomework(HOMEWORK_DEL, list, "homework_id", LPJsonUtils.gson.toJsonTree(homeworkId));
            return;
        }
    }

    @Override
    public void downLoadHomework(String url, File saveFile, BJDownloadCallback callback) {
        // The call is kept by target file so cancelDownloadHomework can stop it; a second download
        // to the same file replaces the entry.
        downloads.put(saveFile, DownLoadManager.getInstance(liveRoom.getContext()).downloadFile(url, saveFile, new BJDownloadCallback() {
            @Override
            public void onProgress(long progress, long total) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onDownloadFinish(BJResponse response, File file) {
                downloads.remove(saveFile);
                callback.onDownloadFinish(response, file);
            }

            @Override
            public void onFailure(HttpException e) {
                downloads.remove(saveFile);
                callback.onFailure(e);
            }
        }));
    }

    @Override
    public void cancelDownloadHomework(File file) {
        Call call = downloads.remove(file);
        if (call != null) call.cancel();
    }

    @Override
    public LPAllowUploadHomeworkModel getAllowUploadHomework() {
        return allowUploadHomework;
    }

    @Override
    public Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework() {
        return allowUploadChange;
    }

    @Override
    public void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel model) {
        // Only a teacher or assistant may send it; the local value changes when the message is
        // relayed back.
        if (model == null || !liveRoom.isTeacherOrAssistant()) return;
        JsonObject body = new JsonObject();
        body.addProperty("allowUpload", model.allowUpload);
        body.addProperty("cache_key", ALLOW_UPLOAD_HOMEWORK);
        server().send(ALLOW_UPLOAD_HOMEWORK, body);
    }

    // ---- notices ----

    @Override
    public Observable<List<DocModel>> getObservableOfDocListChanged() {
        return docListChanged;
    }

    @Override
    public Observable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged() {
        return homeworkChanged;
    }

    @Override
    public Observable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged() {
        return searchChanged;
    }

    @Override
    public Observable<Boolean> getObservableOfHomeworkSupport() {
        return homeworkSupport;
    }

    @Override
    public Observable<String> getObservableOfDocDelete() {
        return docDelete;
    }

    @Override
    public Observable<LPDocumentModel> getObservableOfDocAdd() {
        return docAdd;
    }

    @Override
    public Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate() {
        return docUpdate;
    }

    @Override
    public Observable<LPResRoomDocAllModel> getObservableOfDocAll() {
        return docAll;
    }

    @Override
    public Observable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange() {
        return pageChange;
    }

    @Override
    public Observable<Integer> getObservableOfDocPageIndex() {
        return pageIndex;
    }

    /** The index of each whiteboard page added. */
    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd() {
        return whiteboardAdd;
    }

    /** The index of each whiteboard page deleted. */
    @Override
    public LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete() {
        return whiteboardDelete;
    }

    @Override
    public void destroy() {
        // The subscriptions are dropped and transfers cancelled; waiting refresh callbacks are
        // forgotten without an answer, and the subjects are not completed.
        disposables.clear();
        for (Call call : uploads.values()) call.cancel();
        for (Call call : downloads.values()) call.cancel();
        uploads.clear();
        downloads.clear();
        refreshCallbacks.clear();
    }
}
