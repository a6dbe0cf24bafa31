/** Stand-in for the maker's network library (not served): a text message that could not be sent. */
package com.baijiahulian.common.networkv2_ws.common;

public class BJMessageBody {
    private final String content;

    public BJMessageBody(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
