/** Stand-in for the maker's network library (not served): a failed request, with its HTTP code (-1 for no answer). */
package com.baijiahulian.common.networkv2;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
