package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.models.LPDocViewUpdateModel;
import com.baijiayun.livecore.models.LPDocumentImageModel;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.models.LPUploadDocModel;
import com.baijiayun.livecore.models.LPUploadHomeworkUserModel;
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
import com.baijiayun.livecore.ppt.whiteboard.WhiteboardView;
import com.baijiayun.livecore.utils.LPKVOSubject;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.io.File;
import java.util.List;

import io.reactivex.Observable;

import io.reactivex.subjects.Subject;

/**
 * 课件相关 VM
 */
public interface DocListVM {

    /**
     * 获取课件变化通知
     * @return 课件变化通知
     */
    Observable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    /**
     * 获取作业列表变化信息
     * @return 作业列表变化信息
     */
    Observable<LPResHomeworkAllModel> getObservableOfHomeworkListChanged();

    /**
     * 获取搜索作业列表变化信息
     * @return 搜索作业列表变化信息
     */
    Observable<LPResHomeworkAllModel> getObservableOfHomeworkSearchRstListChanged();

    /**
     * 获取作业支持状态通知
     * @return 作业支持状态
     */
    Observable<Boolean> getObservableOfHomeworkSupport();

    /**
     * 获取文件删除通知
     * @return 文件删除通知
     */
    Observable<String> getObservableOfDocDelete();

    /**
     * 获取文件加入通知
     * @return 文件加入通知
     */
    Observable<LPDocumentModel> getObservableOfDocAdd();

    /**
     * 获取文件更新通知
     * @return 文件更新通知
     */
    Observable<LPResRoomDocUpdateModel> getObservableOfDocUpdate();

    /**
     * 获取全部课件通知
     * @return 全部课件通知
     */
    Observable<LPResRoomDocAllModel> getObservableOfDocAll();

    /**
     * 获取切换文档页的变化通知
     * @return 切换页通知
     */
    Observable<LPResRoomPageChangeModel> getObservableOfPCDocPageChange();

    /**
     * 获取文档页索引变化通知
     * @return 页索引变化通知
     */
    Observable<Integer> getObservableOfDocPageIndex();

    /**
     * 上传图片
     * @param docPath 文档本地路径
     * @return 上传结果
     */
    Observable<LPUploadDocModel> uploadImage(String docPath);

    /**
     * 上传图片到 PPT
     * @param docPath 文档本地路径
     * @return 上传结果
     */
    Observable<Boolean> uploadImageToPPT(String docPath);

    /**
     * 删除视频课件
     * @param fileId 视频文件 id
     * @return 删除是否成功
     */
    Observable<Boolean> requestDeleteMediaCourseware(String fileId);

    /**
     * 获取视频课件列表更新
     * @return 视频课件列表更新列表
     */
    Observable<List<LPMediaCoursewareModel>> getObservableOfMediaCoursewareList();

    /**
     * 请求全部课件
     */
    void requestDocAllReq();

    /**
     * 添加云盘文件作为课件
     * @param cloudFile 云盘文件
     * @return 添加结果
     */
    LPError addCloudFile(LPCloudFileModel cloudFile);

    /**
     * 添加课件
     * @param addModel 课件信息
     * @return 添加结果
     */
    LPError addDocument(LPUploadDocModel addModel);

    /**
     * 上传照片作为课件
     * @param picDoc 图片类型课件
     * @return 添加结果
     */
    LPError addPictureDocument(LPDocumentModel picDoc);

    /**
     * 添加图片课件
     * @param path 图片文件路径
     * @param pageInfo 图片信息 json
     * @param status 状态
     * @param width 图片宽度
     * @param height 图片高度
     * @param documentName 图片名字
     * @return 添加结果
     */
    LPError addPictureDocument(String path,String pageInfo,String status,int width,int height,String documentName);

    /**
     * 请求删除课件
     * @param documentId 课件唯一id
     * @return 删除结果
     */
    LPError deleteDocument(String documentId);

    /**
     * 获取多媒体课件列表
     * @return 多媒体课件列表
     */
    List<LPMediaCoursewareModel> getMediaCoursewareList();

    /**
     * 获取课件列表
     * @return 课件列表
     */
    List<LPDocListViewModel.DocModel> getDocList();

    /**
     * 获取页索引
     * @return 获取页索引
     */
    int getDocPageIndex();

    /**
     * 是否包含 H5 PPT 课件
     * @return 是否包含 H5 PPT 课件
     */
    boolean isContainH5PPTDoc();

    /**
     * 指定课件是否为 H5 PPT 课件
     * @param docUid 课件唯一id
     * @return 是否为 H5 PPT 课件
     */
    boolean isContainH5PPTDoc(String docUid);

    /**
     * 是否允许切换文档页
     * @return 是否允许切换文档页
     */
    boolean isEnableChangePPTPage();

    /**
     * 切换文档页的绝对索引
     * @return 切换文档页的绝对索引
     */
    int getAbsolutePageIndex(String documentId,int relativePageIndex);

    /**
     * 获取指定课件
     * @return 课件信息
     */
    LPDocumentModel getDocument(String documentId);

    /**
     * 获取课件列表
     * @return 获取课件列表
     */
    List<LPDocumentModel> getDocumentList();

    /**
     * 获取课件图片，用于缩略图显示
     *
     * @param docId 课件标识
     * @return 可以跟适配器搭配起来显示观察到的数据
     */
    Observable<LPDocumentImageModel> getObservableOfDocumentImages(String docId);

    /**
     * 获取课件图片
     *
     * @param replacedNumber 课件标识
     * @param docId doc id
     * @return 结果
     */
    Observable<Boolean> getObservableOfDocumentImages(String replacedNumber, String docId, String url);

    /**
     * 获取课件备注
     *
     * @param docId 课件标识
     * @return 可以跟适配器搭配起来显示观察到的数据
     */
    Observable<LPDocumentImageModel> getObservableOfDocumentRemark(String docId);

    /**
     * 下载作业
     * @param url 文件 url
     * @param saveFile 文件保存位置
     * @param callback 下载回调
     */
    void downLoadHomework(String url, File saveFile, BJDownloadCallback callback);

    /**
     * 取消作业下载
     * @param file 作业文件保存位置
     */
    void cancelDownloadHomework(File file);

    /**
     * 请求下一页作业
     * @param keyword 搜索关键词
     */
    void requestNextPageHomework(String keyword);

    /**
     * 请求获取作业信息
     * @param loginId 用户 id
     */
    void requestHomeworkAllList(String loginId);

    /**
     * 请求作业支持状态
     */
    void requestHomeworkSupport();

    /**
     * 添加作业
     * @param addModel 作业信息
     * @return 添加作业结果
     */
    LPError addHomework(LPHomeworkModel addModel);

    /**
     * 添加课件
     * @param addModel 课件信息
     * @return 添加课件结果
     */
    LPError addDocument(LPUploadHomeworkModel addModel);

    /**
     * 上传图片
     * @param path 文件位置
     * @param request 上传请求
     * @param callback 上传进度回调
     */
    void uploadImageWithProgress(String path, Object request, BJProgressCallback callback);

    /**
     * 上传作业
     * @param path 文件位置
     * @param model 上传作业信息
     * @param callback 上传进度回调
     */
    void uploadHomeworkWithProgress(String path, LPUploadHomeworkUserModel model, BJProgressCallback callback);

    /**
     * 上传 PPT
     * @param path 文件位置
     * @param isAnimPPT 是否为动态 PPT
     * @param request 上传请求
     * @param callback 上传进度回调
     */
    void uploadPPTWithProgress(String path, boolean isAnimPPT, Object request, BJProgressCallback callback);

    /**
     * 删除作业
     * @param homeworkId 作业 id
     * @param model 上传作业信息
     * @param request 请求信息
     */
    void deleteHomework(String homeworkId, LPUploadHomeworkUserModel model, Object request);

    /**
     * 取消作业上传
     * @param file 作业文件位置
     */
    void cancelUpload(File file);

    /**
     * 请求刷新课件列表
     * @param req 请求信息
     * @param callback 刷新状态回调
     */
    void requestRefreshDocList(Object req, BJNetCallback callback);

    /**
     * 设置当前 PPT 文件地址
     * @param pptAddress 当前PPT文件地址
     */
    void setCurrentCNDUrl(String pptAddress);

    /**
     * 更新 H5 课件页数
     * @param pptAddress 课件标识
     * @param page 页数
     */
    void updateH5DocPageCount(String pptAddress,int page);

    /**
     * 添加 PPT 加载失败记录
     * @param pptAddress 课件标识
     */
    void addPPTLoadFailedRecord(String pptAddress);

    /**
     * 设置白板信息
     * @param whiteboardPageInfo 白板页信息
     */
    void setWhiteboardPageInfo(WhiteboardView.DocPageInfo whiteboardPageInfo);

    /**
     * 获取是否允许学生上传作业
     * @return 作业上传设置
     */
    LPAllowUploadHomeworkModel getAllowUploadHomework();

    /**
     * 获取是否允许学生上传作业观察者
     * @return 是否允许学生上传作业观察者
     */
    Observable<LPAllowUploadHomeworkModel> getObservableOfAllowUploadHomework();

    /**
     * 设置是否允许学生上传作业
     * @param model 作业上传设置
     */
    void requestUpdateAllowUploadHomework(LPAllowUploadHomeworkModel model);



    /**
     * 请求转格式进度
     * @param docId 课件唯一id
     * @return 转格式进度
     */
    Observable<LPDocTranslateProgressModel> requestTransferProgress(String docId);

    /**
     * 请求备注信息
     * @param docId 课件唯一id
     * @return 备注信息
     */
    Observable<LPRemarkInfoModel> requestRemark(String docId, String pageNum);

    /**
     * 获取HomeworkModelList
     * @return 作业信息列表
     */
    LPResHomeworkAllModel getHomeworkModelList();

    /**
     * 获取作业搜索结果列表
     * @return 作业信息列表
     */
    LPResHomeworkAllModel getHomeworkSearchRstModelList();

    /**
     * 获取 PPT应该定位到某页的数据接口
     * @return 定位数据
     */
    LPResRoomPageChangeModel getInitPageModel();

    /**
     * Reports PPT permission as a boolean. Per-student PPT grants are read through
     * getStudentPPTAuthList, changed through requestStudentPPTAuthChange (which reports failure in
     * its LPError return), and published through getPublishSubjectOfStudentPPTAuth.
     */
    boolean hasPPTAuth();

    /**
     * 请求更新文档课件
     * @param model 课件信息
     */
    void requestDocUpdate(LPResRoomDocUpdateModel model);

    /**
     * 请求更新文档视图
     * @param docViewUpdateModel 课件视图信息
     */
    void requestDocViewUpdate(LPDocViewUpdateModel docViewUpdateModel);

    /**
     * 是否允许切换辅助摄像头
     * @return 是否允许
     */
    boolean isEnableChangeAssistCamera();

    /**
     * Counterpart of isEnableChangeAssistCamera. Student screen-share grants go through
     * getStudentScreenShareList and requestStudentScreenShareChange. Unlike the PPT grant, that
     * change returns void and takes an IUserModel rather than a number string.
     */
    boolean isEnableChangeScreenShare();

    /**
     * 获取 PPT 白板添加回调对象
     * @return 索引值
     */
    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardAdd();

    /**
     * 获取 PPT 白板删除回调对象
     * @return 索引值
     */
    LPKVOSubject<Integer> getKVOSubjectPPTWhiteboardDelete();

    /**
     * 销毁对象
     */
    void destroy();

    /**
     *  获取有 PPT 权限的学生列表
     *  @return 学生列表
     */
    List<String> getStudentPPTAuthList();

    /**
     * 更改学生 PPT 权限,返回错误信息
     * @param allow true 开启授权 false 关闭授权
     * @param number 用户id
     * @return 错误信息
     */
    LPError requestStudentPPTAuthChange(boolean allow, String number);

    /**
     * 获取学生 PPT 授权列表回调
     * @return 学生列表回调
     */
    Subject<List<String>> getPublishSubjectOfStudentPPTAuth();

    /**
     *  获取学生的屏幕共享权限
     * @return 学生列表
     */
    List<String> getStudentScreenShareList();

    /**
     * 更改学生屏幕共享权限
     * @param allow true 开启授权 false 关闭授权
     * @param user 授权用户
     */
    void requestStudentScreenShareChange(boolean allow, IUserModel user);

    /**
     * 获取学生屏幕共享授权列表回调
     * @return 学生授权列表回调
     */
    Subject<List<String>> getPublishSubjectOfStudentScreenShare();

    /**
     * 获取学生的辅助摄像头权限
     * @return 学生授权列表
     */
    List<String>  getStudentExtCameraList();

    /**
     * 更改学生辅助摄像头权限
     * @param allow 是否开启
     * @param user 授权用户
     */
    void requestStudentExtCameraChange(boolean allow, IUserModel user);

    /**
     * 获取学生辅助摄像头授权列表回调
     * @return 学生授权列表
     */
    Subject<List<String>> getPublishSubjectOfStudentExtCamera();
}
