/** Stand-in for the maker's network library (not served): the answer to a request. */
package com.baijiahulian.common.networkv2;

public interface BJNetCallback {
    void onResponse(BJResponse response);

    void onFailure(HttpException e);
}
