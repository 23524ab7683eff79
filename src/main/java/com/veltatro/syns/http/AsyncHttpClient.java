/*
 * Runs a POST on a fresh thread and reports back on the main thread: onStart is queued first, then
 * either onSuccess with the reply text or onFailure with the exception.
 */
package com.veltatro.syns.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltatro.utils.WebServiceHelper;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 在后台线程中发送 POST 请求，结果回到主线程
 */
public class AsyncHttpClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 请求体按 UTF-8 的 JSON 发送
     */
    public void post(Context context, final String url, final HttpEntity entity, String contentType,
                     final AsyncHttpResponseHandler responseHandler) {
        handler.post(responseHandler::onStart);
        new Thread() {
            public void run() {
                try {
                    // The entity is read into a UTF-8 string and sent with an empty method, so the
                    // url is used as given; a reply other than 200 throws and ends in onFailure.
                    final String content = WebServiceHelper.callHttpPost(url, "", EntityUtils.toString(entity, "utf-8"));
                    handler.post(() -> responseHandler.onSuccess(content));
                } catch (final Exception e) {
                    handler.post(() -> responseHandler.onFailure(e));
                }
            }
        }.start();
    }
}
