package com.baijiayun.livecore.viewmodels;

import android.util.SparseArray;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.models.roomresponse.LPResRoomUserInModel;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * 在线用户 VM
 */
public interface OnlineUserVM {

    /***************************************获取用户数据接口*********************************************/

    /**
     * 获取全部用户数量
     * @return 全部用户数量
     */
    int getAllCount();

    /**
     * 获取在线用户数量
     * @return 在线用户数量
     */
    int getUserCount();

    /**
     * 获取用户对象
     * @param number 用户 number
     * @return 用户对象
     */
    IUserModel getUserByNumber(String number);


    /**
     * 获取上台用户列表
     * @return 上台用户列表
     */
    List<IUserModel> getActiveUserList();

    /**
     * 获取未上台用户列表
     * @return 未上台用户列表
     */
    List<IUserModel> getUnActiveUserList();

    /**
     * 获取私聊用户列表
     * @return 私聊用户列表
     */
    List<IUserModel> getPrivateUser();

    /**
     * 获取在线用户
     * @return 在线用户列表
     */
    List<IUserModel> getOnlineUserList();


    /**
     * 获取学生列表
     * @return 学生集合
     */
    Set<LPUserModel> getStudentList();

    /**
     * 销毁 ViewModel
     */
    void destroy();

    /**
     * 是否允许本组用户发布
     * @return 是否允许
     */
    boolean enableMyGroupUsersPublish();

    /**
     * 根据 id 检索相关的用户对象
     * @param userId 用户 id
     * @return 用户对象
     */
    IUserModel getUserById(String userId);

    /**
     * 更新指定编号的用户
     * @param replacedNumber 用户 number
     */
    void updateReplacedNumber(String replacedNumber);

    /**
     * 更新媒体状态
     * @param audioState 麦克风状态
     * @param videoState 摄像头状态
     */
    void updateMediaState(LPConstants.MediaState audioState, LPConstants.MediaState videoState);

    /**
     * No-argument overload of updateMediaState. Unlike the two-argument form, it passes no current
     * or previous MediaState.
     */
    void updateMediaState();

    /**
     * 获取指定位置的用户
     * @param position 索引
     * @return 用户对象
     */
    IUserModel getUser(int position);


    /***************************************针对用户列表页面的接口*********************************************/

    /**
     * 是否公开分组用户
     * @return 是否公开
     */
    boolean enableGroupUserPublic();


    /**
     * Group items as a list. getGroupMap exposes LPGroupItem values keyed by int, and
     * getObservableOfOnGroupItem notifies changes to the list.
     */
    List<LPGroupItem> getGroupList();

    /**
     * With a SparseArray, get returns null for an absent key, and keyAt/valueAt index by position
     * rather than by key.
     */
    SparseArray<LPGroupItem> getGroupMap();

    /**
     * Returns nothing. Group data is read through getGroupList, getGroupMap or
     * getObservableOfOnGroupItem.
     */
    void requestGroupInfoReq();


    /**
     * 是否是「上台」用户
     * @param user 用户对象
     * @return 是否是「上台」用户
     */
    boolean isActiveUser(IUserModel user);

    /**
     * No-argument form of loadMoreUser(int filterNumber). It passes no filter value.
     */
    void loadMoreUser();

    /**
     * 加载更多用户
     * @param filterNumber 过滤条件
     */
    void loadMoreUser(int filterNumber);

    /**
     * 请求某个用户上台
     * @param availableUser 用户对象
     */
    void requestAddActiveUser(IUserModel availableUser);

    /**
     * 请求某个上台用户下台
     * @param availableUser 用户对象
     */
    void requestRemoveActiveUser(IUserModel availableUser);



    /**
     * 获取在线用户列表变化通知
     * @return 在线用户列表
     */
    Observable<List<IUserModel>> getObservableOfOnlineUser();

    /**
     * 获取被屏蔽用户列表
     * @return 被屏蔽用户列表
     */
    List<IUserModel> getBlockedUserList();

    /**
     * 观察分组信息变化通知
     * @return 分组列表
     */
    Observable<List<LPGroupItem>> getObservableOfOnGroupItem();

    /**
     * 观察被屏蔽用户列表变化通知
     * @return 被屏蔽用户列表
     */
    Observable<List<IUserModel>> getObservableOfBlockedUserList();

    /**
     * 解除指定用户的屏蔽
     * @param number 用户 number
     */
    void freeBlockedUser(String number);

    /**
     * 解除全部用户的屏蔽
     */
    void freeAllBlockedUser();

    /**
     * 用户信息更新通知
     * @return 更新的用户
     */
    Observable<LPUserModel> getObservableOfUserUpdate();

    /**
     * 获取用户离开通知
     * @return 离开通知
     */
    Observable<IUserModel> getObservableOfUserOut();

    /**
     * 获取在线用户数量
     * @return 在线用户数量
     */
    Observable<Integer> getObservableOfOnLineUserCount();

    /**
     * 获取用户上台通知
     * @return 上台结果
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAdd();

    /**
     * 获取用户下台通知
     * @return 下台结果
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserRemove();

    /**
     * 获取上台被拒绝通知
     * @return 拒绝结果
     */
    Observable<LPResRoomUserInModel> getPublishSubjectOfActiveUserAddDeny();
}
