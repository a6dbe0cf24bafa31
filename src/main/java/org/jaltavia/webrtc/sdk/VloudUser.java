/*
 * Wraps a user held by native code: each instance keeps a native handle plus the user id, and
 * every query (info, one stream by id, all streams) passes that handle to a native method, so
 * results reflect native state at the time of the call. Identity is the handle alone: equals and
 * hashCode both use it, so two separately created wrappers of the same native user match. Native
 * code builds UserInfo and turns its permission string into a Permission, whose letters the has
 * and set methods read and edit.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

import androidx.annotation.Nullable;

public class VloudUser {
    /**
     * Native handle passed as the first argument of every native call; equality and hashing use
     * only this value.
     */
    private long nativeUser;
    private String userId;

    @CalledByNative
    private VloudUser(String userId, long nativeUser) {
        this.userId = userId;
        this.nativeUser = nativeUser;
    }

    private native UserInfo nativeGetInfo(long ptr);

    private native VloudStream nativeGetStreamById(long ptr, String streamId);

    private native VloudStream[] nativeGetStreams(long ptr);

    @Override
    public boolean equals(@Nullable Object obj) {
        // userId is not compared, so two objects with the same handle are equal whatever ids they
        // carry.
        return obj instanceof VloudUser && ((VloudUser) obj).nativeUser == this.nativeUser;
    }

    public UserInfo getInfo() {
        return this.nativeGetInfo(this.nativeUser);
    }

    public VloudStream getStreamById(String streamId) {
        return this.nativeGetStreamById(this.nativeUser, streamId);
    }

    public VloudStream[] getStreams() {
        return this.nativeGetStreams(this.nativeUser);
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    public int hashCode() {
        long ptr = this.nativeUser;
        // Folds the 64-bit handle into 32 bits by XOR of its two halves, e.g. 0x100000002 gives 1
        // ^ 2 = 3, keeping the hash consistent with equals.
        return (int) (ptr ^ (ptr >>> 32));
    }

    @Override
    public String toString() {
        // Crosses into native code on every call; a null info yields the short form with only the
        // id.
        UserInfo info = this.getInfo();
        if (info == null) {
            return "VloudUser(" + this.userId + ")";
        }
        return "VloudUser(" + this.userId + "){nickName:" + info.nickName + ", permission:" + info
                .permission.getPermissionStr() + ", info:" + info.info + ", extInfo:" + info.extendInfo +
                "}";
    }

    /**
     * Holds permissions as a string of single-letter flags (A audio, M manage, O own, P publish, R
     * read, S subscribe, V video, W write), each tested with indexOf.
     */
    public static class Permission {
        private String permissionStr;

        public Permission(String permissionStr) {
            this.permissionStr = permissionStr;
        }

        /**
         * Setting appends the letter only when it is absent, so "RS" with P set becomes "RSP" and
         * a second set leaves it unchanged. Clearing replaces every occurrence with a space, so
         * "RSP" with R cleared becomes " SP": the length is kept, and the has checks ignore the
         * spaces.
         */
        private void update(char c, boolean flag) {
            if (flag) {
                if (this.permissionStr.indexOf(c) == -1) {
                    this.permissionStr = this.permissionStr + c;
                }
            } else {
                this.permissionStr = this.permissionStr.replace(c, ' ');
            }
        }

        public String getPermissionStr() {
            return this.permissionStr;
        }

        public boolean hasAudio() {
            return this.permissionStr.indexOf('A') != -1;
        }

        public boolean hasManage() {
            return this.permissionStr.indexOf('M') != -1;
        }

        public boolean hasOwn() {
            return this.permissionStr.indexOf('O') != -1;
        }

        public boolean hasPublish() {
            return this.permissionStr.indexOf('P') != -1;
        }

        public boolean hasRead() {
            return this.permissionStr.indexOf('R') != -1;
        }

        public boolean hasSubscribe() {
            return this.permissionStr.indexOf('S') != -1;
        }

        public boolean hasVideo() {
            return this.permissionStr.indexOf('V') != -1;
        }

        public boolean hasWrite() {
            return this.permissionStr.indexOf('W') != -1;
        }

        public void setAudio(boolean flag) {
            update('A', flag);
        }

        public void setManage(boolean flag) {
            update('M', flag);
        }

        public void setOwn(boolean flag) {
            update('O', flag);
        }

        public void setPublish(boolean flag) {
            update('P', flag);
        }

        public void setRead(boolean flag) {
            update('R', flag);
        }

        public void setSubscribe(boolean flag) {
            update('S', flag);
        }

        public void setVideo(boolean flag) {
            update('V', flag);
        }

        public void setWrite(boolean flag) {
            update('W', flag);
        }
    }

    public static class UserInfo {
        private String extendInfo;
        private String info;
        private String nickName;
        private Permission permission;

        @CalledByNative("UserInfo")
        private UserInfo(String nickName, String extendInfo, String info, String permissionStr) {
            this.nickName = nickName;
            this.extendInfo = extendInfo;
            this.info = info;
            this.permission = new Permission(permissionStr);
        }

        public String getExtendInfo() {
            return this.extendInfo;
        }

        public String getInfo() {
            return this.info;
        }

        public String getNickName() {
            return this.nickName;
        }

        /**
         * Returns the live Permission object, so its setters change this info directly.
         */
        public Permission getPermission() {
            return this.permission;
        }

        public void setExtendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }
    }
}
