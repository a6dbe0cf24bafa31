package com.baijiayun.livecore.models;

import java.util.List;

/** A finished roll call: the students who answered it and those who did not. */
public class LPRoomRollCallResultModel {
    public List<User> ackList;
    public List<User> nackList;

    /** A student of the roll call. */
    public static class User {
        public String name;

        public User(String name) {
            this.name = name;
        }
    }
}
