package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPUploadingDocumentModel;
import com.baijiayun.livecore.models.file.cloudfile.LPCloudFileModel;

import java.util.List;

import io.reactivex.Observable;


/**
 * 云盘
 */

public interface CloudFileVM {

    /**
     * 获取云盘文件变化通知
     * @return 云盘文件变化通知
     */
    Observable<List<LPCloudFileModel>> getObservableOfCloudListChanged();

    /**
     * 获取目录文件变化通知
     * @return 目录文件变化通知
     */
    Observable<List<LPCloudFileModel>> getObservableOfDirRecordChanged();

    /**
     * 初始化加载的页数大小
     */
    void initPageSize(int pageSize);

    /**
     * 请求拉取下一页文件
     * @param path 文件路径
     */
    LPError loadNextPage(String path);

    /**
     * 刷新拉取文件
     */
    void onRefresh();

    /**
     * 请求获取云盘文件
     */
    void requestCloudFileAll();

    /**
     * 请求进入某个目录
     * @param cloudFile 目录信息
     */
    void requestCloudFileInDir(LPCloudFileModel cloudFile);

    /**
     * 请求搜索文件
     * @param keyword 搜索关键词
     * @param isRefresh 是否要刷新文件
     */
    void requestSearchFile(String keyword, boolean isRefresh);

    /**
     * 添加云盘文件
     * @param cloudFile 云盘文件
     */
    void addCloudFile(LPCloudFileModel cloudFile);

    /**
     * 删除云盘文件
     * @param fileId 云盘文件 id
     */
    void deleteCloudFile(String fileId);

    /**
     * 上传云盘文件并回调进度
     * @param document 待上传文件
     * @param callback 上传回调
     */
    void uploadCloudFileWithProgress(LPUploadingDocumentModel document,
                                     BJProgressCallback callback);

    /**
     * 返回云盘上一级目录
     */
    void requestBackDirRecord(int recordSize);

    /**
     * 获取云盘文件内容
     * @return 云盘文件内容
     */
    List<LPCloudFileModel> getCloudFileList();

    /**
     * 销毁 ViewModel，释放其占用的资源
     */
    void destroy();

}
