package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

/** A presence in a room: a named, owned entry others can read and, when pub, publish messages to. */
public class VloudPresence {
    private final String presenceId;
    private final String presenceName;
    private final String userId;
    private final boolean pub;
    private final String[] pubs;

    /** A presence to ask the engine about, by id. */
    public VloudPresence(String presenceId) {
        this(presenceId, null, null, false, new String[0]);
    }

    @CalledByNative
    VloudPresence(String presenceId, String presenceName, String userId, boolean pub, String[] pubs) {
        this.presenceId = presenceId;
        this.presenceName = presenceName;
        this.userId = userId;
        this.pub = pub;
        this.pubs = pubs;
    }

    @CalledByNative
    public String getPresenceId() {
        return presenceId;
    }

    public String getPresenceName() {
        return presenceName;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isPub() {
        return pub;
    }

    /** The published messages the engine answered with (a page for GetPresencePubs). */
    public String[] getPubs() {
        return pubs;
    }
}
