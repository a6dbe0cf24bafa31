package com.baijiayun.livecore.models;

import java.util.List;

/**
 * The users this user has whispered with (sent a private message to or received one from), the
 * latest first.
 */
public class LPWhisperListModel {
    public List<LPUserModel> userList;
}
