/*
 * Sends JSON by synchronous POST and returns the reply body as UTF-8 text; the call blocks, so run
 * it off the main thread.
 */
package com.veltatro.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebServiceHelper {

    /**
     * 同步 POST 一段 JSON 到 baseUrl+method，返回应答内容；连接失败或非 200 应答时抛出 IOException
     */
    public static String callHttpPost(String baseUrl, String method, String jsonParams) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + method).openConnection();
        try {
            // Waits up to 15 s to connect and up to 30 s for each read before timing out.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(jsonParams.getBytes("utf-8"));
            out.close();
            // getResponseCode sends the written body; any code but 200, even another 2xx code,
            // becomes an IOException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8, whatever charset the server declares.
            return body.toString("utf-8");
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conn.disconnect();
        }
    }
}
