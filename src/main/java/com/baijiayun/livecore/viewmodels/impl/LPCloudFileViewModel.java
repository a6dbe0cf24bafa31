package com.baijiayun.livecore.viewmodels.impl;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;
import com.baijiayun.livecore.network.LPWebServer;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.CloudFileVM;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * The cloud disk on the web server: the folder being shown (reached through the folders in its
 * record, from the root) or the results of a search by name, loaded a page at a time. A page
 * continues where the list ends (the web server answers in the order asked, and adds at the end),
 * so entries added or deleted meanwhile neither repeat nor go missing; an answer for a folder or
 * search left meanwhile is dropped.
 */
public class LPCloudFileViewModel implements CloudFileVM {
    static final String LIST = "/cloud/list", ADD = "/cloud/add", DELETE = "/cloud/delete";

    private final LPWebServer webServer = new LPWebServer();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final PublishSubject<List<LPCloudFileModel>> cloudListChanged = PublishSubject.create();
    private final PublishSubject<List<LPCloudFileModel>> dirRecordChanged = PublishSubject.create();

    private int pageSize = 20;
    /** The folders entered, from the root down; empty at the root. */
    private final List<LPCloudFileModel> dirRecord = new ArrayList<>();
    /** The name searched for; null while a folder is shown. */
    private String keyword;
    private final List<LPCloudFileModel> files = new ArrayList<>();
    /** Entries of the folder or search on the server, -1 before the first page. */
    private int total = -1;
    private Disposable pending;
    /** Counts the folders and searches shown, so a late answer for an earlier one is known. */
    private int generation;

    private String currentDirId() {
        return dirRecord.isEmpty() ? "" : dirRecord.get(dirRecord.size() - 1).fileId;
    }

    @Override
    public Observable<List<LPCloudFileModel>> getObservableOfCloudListChanged() {
        return cloudListChanged;
    }

    @Override
    public Observable<List<LPCloudFileModel>> getObservableOfDirRecordChanged() {
        return dirRecordChanged;
    }

    @Override
    public void initPageSize(int pageSize) {
        if (pageSize > 0) this.pageSize = pageSize;
    }

    /**
     * Loads the next page of the folder with id path (null for the one shown) or of the search; an
     * error when path is not the folder shown, a page is on its way or all are loaded.
     */
    @Override
    public LPError loadNextPage(String path) {
        if (keyword == null && path != null && !path.equals(currentDirId())) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "folder " + path + " is not the one shown");
        }
        if (pending != null && !pending.isDisposed()) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "a page is on its way");
        }
        if (total >= 0 && files.size() >= total) {
            return new LPError(LPError.CODE_ERROR_INVALID_STATE, "all files are loaded");
        }
        requestPage();
        return null;
    }

    private void requestPage() {
        int asked = generation;
        Map<String, String> query = new HashMap<>();
        if (keyword == null) query.put("dir", currentDirId());
        else query.put("name", keyword);
        query.put("offset", String.valueOf(files.size()));
        query.put("limit", String.valueOf(pageSize));
        pending = webServer.requestJson("GET", LIST, query, null).subscribe(res -> {
            if (asked != generation) return;
            for (JsonElement item : res.getAsJsonArray("list")) {
                LPCloudFileModel file = LPJsonUtils.parseJsonObject(item, LPCloudFileModel.class);
                if (indexOf(file.fileId) < 0) files.add(file);
            }
            total = res.get("total").getAsInt();
            listChanged();
        }, error -> {
        });
        disposables.add(pending);
    }

    /** Shows the first page of the folder or search anew. */
    @Override
    public void onRefresh() {
        generation++;
        if (pending != null) disposables.remove(pending);
        files.clear();
        total = -1;
        requestPage();
    }

    @Override
    public void requestCloudFileAll() {
        openDir(0);
    }

    @Override
    public void requestCloudFileInDir(LPCloudFileModel cloudFile) {
        if (cloudFile == null || !cloudFile.isDir) return;
        dirRecord.add(cloudFile);
        openDir(dirRecord.size());
    }

    /** Goes back up to the folder at depth recordSize of the record (0 the root). */
    @Override
    public void requestBackDirRecord(int recordSize) {
        openDir(Math.max(0, Math.min(recordSize, dirRecord.size())));
    }

    private void openDir(int depth) {
        dirRecord.subList(depth, dirRecord.size()).clear();
        keyword = null;
        dirRecordChanged.onNext(new ArrayList<>(dirRecord));
        onRefresh();
    }

    /**
     * Searches all folders for names holding keyword; with isRefresh, or a new text, from the
     * first page, else the next page. An empty text shows the folder again.
     */
    @Override
    public void requestSearchFile(String keyword, boolean isRefresh) {
        if (keyword == null || keyword.isEmpty()) {
            openDir(dirRecord.size());
        } else if (isRefresh || !keyword.equals(this.keyword)) {
            this.keyword = keyword;
            onRefresh();
        } else {
            loadNextPage(null);
        }
    }

    /** Adds the entry (a folder, or a file stored elsewhere) to its folder, the one shown when it names none. */
    @Override
    public void addCloudFile(LPCloudFileModel cloudFile) {
        add(cloudFile, added -> {
        }, error -> {
        });
    }

    private void add(LPCloudFileModel cloudFile, Consumer<JsonObject> onAdded, Consumer<Throwable> onError) {
        JsonObject body = LPJsonUtils.toJsonObject(cloudFile);
        body.remove("fileId");
        if (cloudFile.dirId == null) body.addProperty("dirId", currentDirId());
        int asked = generation;
        disposables.add(webServer.requestJson("POST", ADD, null, body).subscribe(res -> {
            LPCloudFileModel added = LPJsonUtils.parseJsonObject(res, LPCloudFileModel.class);
            // Shown folder: the server puts it last, so it is seen now when all is loaded, else with its page.
            if (asked == generation && keyword == null && added.dirId.equals(currentDirId()) && total >= 0) {
                if (files.size() >= total) files.add(added);
                total++;
                listChanged();
            }
            onAdded.accept(res);
        }, onError));
    }

    /**
     * Deletes the entry (a folder with what it holds); it leaves the list at once, so a page asked
     * meanwhile continues from the right place, and the list is loaded anew if the server refuses.
     */
    @Override
    public void deleteCloudFile(String fileId) {
        if (fileId == null) return;
        int before = files.size();
        for (int i = files.size() - 1; i >= 0; i--) {
            if (fileId.equals(files.get(i).fileId) || fileId.equals(files.get(i).dirId)) files.remove(i);
        }
        if (before != files.size()) {
            total -= before - files.size();
            listChanged();
        }
        int asked = generation;
        disposables.add(webServer.requestJson("POST", DELETE, Collections.singletonMap("file_id", fileId), null).subscribe(res -> {
        }, error -> {
            if (asked == generation) onRefresh();
        }));
    }

    /**
     * Uploads the file with its progress, then adds it to its folder; the callback's answer is the
     * added entry as JSON.
     */
    @Override
    public void uploadCloudFileWithProgress(LPUploadingDocumentModel document, BJProgressCallback callback) {
        webServer.uploadFile(document.filePath, document, new BJProgressCallback() {
            @Override
            public void onProgress(long progress, long total) {
                callback.onProgress(progress, total);
            }

            @Override
            public void onResponse(BJResponse response) {
                File file = new File(document.filePath);
                LPCloudFileModel model = new LPCloudFileModel();
                model.name = document.fileName != null ? document.fileName : file.getName();
                int dot = model.name.lastIndexOf('.');
                model.fileExt = dot < 0 ? "" : model.name.substring(dot);
                model.size = document.fileSize > 0 ? document.fileSize : file.length();
                model.url = LPJsonUtils.parseJsonObject(response.getResponseString()).get("url").getAsString();
                model.dirId = document.dirId;
                add(model, added -> callback.onResponse(new BJResponse(200, added.toString())),
                        error -> callback.onFailure(error instanceof HttpException ? (HttpException) error
                                : new HttpException(-1, String.valueOf(error.getMessage()))));
            }

            @Override
            public void onFailure(HttpException e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public List<LPCloudFileModel> getCloudFileList() {
        return new ArrayList<>(files);
    }

    private int indexOf(String fileId) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).fileId.equals(fileId)) return i;
        }
        return -1;
    }

    private void listChanged() {
        cloudListChanged.onNext(new ArrayList<>(files));
    }

    @Override
    public void destroy() {
        generation++;
        disposables.clear();
    }
}
