package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

/** New values for a user (VloudClient.updateUser); a null field stays as it is. */
public class UpdateUserInfo {
    private final String nickName;
    private final String extendInfo;
    private final String info;
    private final String permission;

    /** permission: the user's letters (see VloudUser.Permission). */
    public UpdateUserInfo(String nickName, String extendInfo, String info, String permission) {
        this.nickName = nickName;
        this.extendInfo = extendInfo;
        this.info = info;
        this.permission = permission;
    }

    @CalledByNative
    public String getNickName() {
        return nickName;
    }

    @CalledByNative
    public String getExtendInfo() {
        return extendInfo;
    }

    @CalledByNative
    public String getInfo() {
        return info;
    }

    @CalledByNative
    public String getPermission() {
        return permission;
    }
}
