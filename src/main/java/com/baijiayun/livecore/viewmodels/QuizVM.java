package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPJsonModel;
import com.baijiayun.livecore.models.LPQuizCacheModel;
import com.baijiayun.livecore.models.LPQuizModel;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 答题 VM
 */
public interface QuizVM {

    /**
     * 获取开始答题回调
     */
    Observable<LPJsonModel> getObservableOfQuizStart();

    /**
     * 获取结束答题回调
     */
    Observable<LPJsonModel> getObservableOfQuizEnd();

    /**
     * 观察答题结果回调
     */
    Observable<LPJsonModel> getObservableOfQuizRes();

    /**
     * 获取答题解答回调
     */
    Observable<LPJsonModel> getObservableOfQuizSolution();

    /**
     * 观察单个答题回调
     * @param quizId 答题唯一id
     */
    Observable<LPQuizModel> getObservableOfQuizInfo(long quizId);

    /**
     * 获取答题列表
     */
    Observable<List<LPQuizModel>> getObservableOfListQuiz();

    /**
     * 把指定答题 id 发送给服务器
     * @param quizId 答题唯一id
     */
    @Deprecated
    void sendSubmit(String quizId);

    /**
     * 提交答题
     * @param quizId 答题唯一id
     * @param params 答题解答内容
     */
    void submitQuiz(String quizId, Map<String, Object> params);

    /***
     * 提交答题结果
     * @param quizId 答题唯一id
     * @param params 答题结果
     */
    void submitQuizToSuper(String quizId, Map<String, Object> params);

    /***
     * 请求缓存的答题列表
     */
    void requestQuizCacheList();

    /**
     * 获取缓存的答题列表
     */
    LPQuizCacheModel getQuizCacheList();

    /**
     * 观察缓存的答题列表
     */
    Observable<LPQuizCacheModel> getObservableOfQuizCacheList();

    /**
     * 请求答题信息
     * @param quizId 答题唯一id
     * @param type 题目类型
     */
    Observable<LPQuizModel> getObservableOfQuizDetail(long quizId, LPConstants.LPExamQuizType type);

    /**
     * 教师操作 excel 导入
     * @param path excel文件地址
     */
    Observable<Boolean> importExcel(String path);

    /**
     * 请求导出 excel/ 查看结果
     * @param paperId 题目id
     * @param type 题目类型
     */
    Observable<String> getObservableOfExportUrl(long paperId, LPConstants.LPExamQuizType type);

    /**
     * 教师操作 保存，更新进 指定题目id
     * @param quiz 需要进行更新题目对象
     */
    LPError saveQuiz(LPQuizModel quiz);

    /**
     * 获取最新的答题列表数据
     */
    void requestRoomQuiz();

    /**
     * 发送答题请求
     */
    void sendQuizReq();

    /**
     * 观察房间内的答题列表
     */
    Observable<List<LPQuizModel>> getObservableOfRoomQuiz();

    /**
     * 请求开始答题
     * @param quizId 答题唯一id
     * @param isAutoReq 判断是否自动请求
     */
    LPError requestQuizStart(String quizId, boolean isAutoReq);

    /**
     * 请求结束答题
     * @param quizId 答题唯一id
     */
    LPError requestQuizEnd(String quizId);

    /**
     * 主动请求查看答案
     * @param quizId 答题唯一id
     * @param params 答题解答内容
     */
    LPError requestQuizSolution(String quizId, Map<String, Object> params);

    /**
     * 删除试卷
     * @param paperId 试卷 id
     */
    Observable<Boolean> deleteQuiz(long paperId);

    /**
     * 销毁 ViewModel，释放其占用的资源
     */
    void destroy();

    /**
     * 获取房间 Token
     * @return 房间 Token
     */
    String getRoomToken();


}
