// Stand-in for xUtils 2 (com.lidroid.xutils): a successful answer; result is the body String or the downloaded File.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
