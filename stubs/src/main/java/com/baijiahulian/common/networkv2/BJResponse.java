/** Stand-in for the maker's network library (not served): a finished HTTP response, handed on from OkHttp's. */
package com.baijiahulian.common.networkv2;

public class BJResponse {
    private final int code;
    private final String responseString;

    public BJResponse(int code, String responseString) {
        this.code = code;
        this.responseString = responseString;
    }

    public int getCode() {
        return code;
    }

    public String getResponseString() {
        return responseString;
    }
}
