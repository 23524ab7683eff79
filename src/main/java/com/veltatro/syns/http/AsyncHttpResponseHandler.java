/*
 * No-op callbacks; subclasses override only the events they need.
 */
package com.veltatro.syns.http;

/**
 * 异步请求的回调，全部在主线程中调用
 */
public class AsyncHttpResponseHandler {

    public void onStart() {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error) {
    }
}
