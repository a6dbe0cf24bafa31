package com.baijiayun.livecore.viewmodels;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.LPWhisperListModel;
import com.baijiayun.livecore.models.imodels.IExpressionModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.Observable;

/**
 * 聊天 VM
 */
public interface ChatVM {

    /**
     * 获取聊天列表
     */
    List<IMessageModel> getMessageList();

    /**
     * 获取指定位置的聊天消息
     * @param position 索引，从 0 开始
     */
    IMessageModel getMessage(int position);

    /**
     * 获取聊天消息数量
     */
    int getMessageCount();

    /**
     * 发送聊天消息
     * @param msg 消息内容
     */
    void sendMessage(String msg);

    /**
     * 发送聊天消息
     * @param msg       消息内容
     * @param languages 消息期望翻译语种
     */
    void sendMessage(String msg, String languages);

    /**
     * 发送聊天图片
     * @param imgPath 本地图片地址
     * @param imgWidth 图片宽度
     * @param imgHeight 图片高度
     */
    void sendImageMessage(String imgPath, int imgWidth, int imgHeight);

    /**
     * 设置对话的消息池大小
     * @param size 新的消息池大小
     */
    void setMessagePoolSize(int size);

    /**
     * 发送表情消息
     * @param url 表情地址
     */
    void sendEmojiMessage(String url);

    /**
     * Uploads the local file at path and reports progress through callback. req is typed as
     * Object, so the interface places no type on the request. DocListVM declares the same
     * signature.
     */
    void uploadImageWithProgress(String path, Object req, BJProgressCallback callback);

    /**
     * 获取消息变化通知，包括消息更新等情况
     * @return 返回消息变化通知
     */
    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    /**
     * 接收消息
     * @return 返回接收的最新一条消息
     */
    Observable<IMessageModel> getObservableOfReceiveMessage();

    /**
     * 接收翻译后消息
     * @return 接收到翻译后的一条消息
     */
    Observable<LPMessageTranslateModel> getObservableOfReceiveTranslateMessage();

    /**
     * 获取消息撤回
     * @return 返回消息撤回的内容
     */
    Observable<LPMessageRevoke> getObservableOfMsgRevoke();

    /**
     * 获取私聊列表
     * @return 返回私聊用户列表
     */
    Observable<LPWhisperListModel> getObservableOfWhisperList();

    /**
     * 获取是否有权限开启私聊的标识
     * @return 返回有权限开启私聊的标识
     */
    boolean isLiveCanWhisper();

    /**
     * 请求私聊用户列表
     * @param content 响应内容
     * @param role 私聊角色
     */
    void requestWhisperList(String content, int role);

    /**
     * 销毁 ViewModel，释放其占用的资源
     */
    void destroy();

    /**
     * 获取学生私聊角色
     *
     * @return 角色
     */
    int getStudentPrivateChatRole();

    /**
     * 获取表情数据源
     *
     * @return 表情Model列表
     */
    List<IExpressionModel> getExpressions();

    /***
     *
     * 获取快速回复数据源
     *
     * @return 快速回复内容集合
     */
    Observable<List<String>> getObservableOfChatQuickReplyList();

    /**
     * 获取聊天室置顶消息列表
     *
     * requestMsgStickyList();
     * 触发置顶消息获取
     *
     * @return 置顶消息列表
     */
    Observable<List<IMessageModel>> getObservableOfMsgStickyList();

    /***
     *
     * 举报消息
     *
     * @param tags 标签
     * @param chatMessageModel 消息 {@link IMessageModel}
     * @return 结果
     */
    Observable<Boolean> reportMessage(List<String> tags, IMessageModel chatMessageModel);

    /**
     * 请求置顶消息列表
     *
     * @param oldMessages 旧的置顶消息列表
     */
    void requestMsgStickyList(List<IMessageModel> oldMessages);

    /**
     * 请求撤回消息
     *
     * @param msgId 目标消息id
     * @param senderNumber 消息发送者id
     */
    void requestMsgRevoke(String msgId, String senderNumber);

    /**
     * 向指定用户发送消息
     *
     * @param replyMessage 消息文本
     * @param receiver 消息接收者
     */
    void sendMessageToUser(@Nullable IUserModel receiver, String replyMessage);

    /**
     * 向指定用户发送消息
     *
     * @param receiver 消息接收者
     * @param replyMessage 消息文本
     * @param languages 消息期望翻译语种
     */
    void sendMessageToUser(@Nullable IUserModel receiver, String replyMessage, String languages);

    /**
     * 向服务器发送 图片消息
     *
     * @param image         图片路径
     * @param receiver 消息接收者
     * @param imgWidth      图片宽
     * @param imgHeight     图片高
     */
    void sendImageMessageToUser(@Nullable IUserModel receiver, String image, int imgWidth, int imgHeight);

    /**
     * 向服务器发送 表情消息
     *
     * @param image         对应的表情符
     * @param receiver 消息接收者
     */
    void sendEmojiMessageToUser(@Nullable IUserModel receiver, String image);

    /**
     * 向服务器发送 翻译消息
     *
     * @param message       消息文本
     * @param languages     消息期望翻译语种
     * @param receiverNumber 消息接收者id
     * @param msgId         消息id
     * @param senderNumber 消息发送者id
     * @param messageJson         被翻译消息
     */
    void sendTranslateMessage(String message, String languages, String receiverNumber, String msgId, String senderNumber, String messageJson);


}
