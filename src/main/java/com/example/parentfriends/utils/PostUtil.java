/*
 * Sends one blocking JSON POST and returns the reply body as UTF-8 text, or "" on a non-200
 * status.
 */
package com.example.parentfriends.utils;

import com.example.parentfriends.apiClient.BaseService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 接口请求：以 JSON 提交参数，返回应答文字
 */
public class PostUtil {

    public static String postAction(String action, String method, Map<String, Object> params) throws Exception {
        // The URL is BASE_ACTION, action and method joined with no separator, so any slashes must
        // be inside the arguments.
        HttpURLConnection conn = (HttpURLConnection) new URL(BaseService.BASE_ACTION + action + method).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                // A null map is sent as the JSON text null.
                out.write(GsonUtil.toJson(params).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, even another 2xx code, yields "" rather than an
            // exception; network and I/O errors do propagate.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // Copies the body in 4 KB chunks until the end of the stream.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // The connection is released on every path, including thrown exceptions.
            conn.disconnect();
        }
    }
}
