/*
 * Uploads a local file by streaming it in one HTTP PUT to OSS_HOST plus the object key. The
 * content type is picked from the file extension, and the resulting URL is returned on a 2xx
 * reply.
 */
package com.example.parentfriends.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 对象存储上传：HTTP PUT 到资源服务器
 */
public class OssServiceUtil {
    private final static String OSS_HOST = "https://res.cdn-host.example/";

    /**
     * 上传本地文件
     * @param objectKey 对象路径，如 FaceImg/Android/userhead_1.jpg
     * @param localPath 本地文件路径
     * @return 文件访问地址，失败返回 ""
     */
    public static String uploadOSS(Context context, String objectKey, String localPath) {
        HttpURLConnection conn = null;
        try {
            File file = new File(localPath);
            String url = OSS_HOST + objectKey;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // The length is fixed up front, so the body streams without buffering and must be
            // exactly file.length() bytes; a missing file gives length 0, and FileInputStream then
            // throws.
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", contentType(localPath));
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            // Any 2xx code counts as success; other codes are logged and fall through to "".
            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                BaseUtil.log("上传成功-->" + url);
                return url;
            }
            BaseUtil.loge("上传失败-->" + code);
        } catch (Exception e) {
            BaseUtil.loge("uploadOSS异常了-->" + e.toString());
        } finally {
            // disconnect runs on every path, including errors.
            if (conn != null) conn.disconnect();
        }
        // Callers see a failure only as an empty string; exceptions never escape this method.
        return "";
    }

    /**
     * Matches the extension case-insensitively. .jpg and .jpeg both map to image/jpeg, and
     * anything other than png, gif or jpeg maps to octet-stream.
     */
    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
