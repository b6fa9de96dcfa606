/*
 * Static helpers shared across the app: logcat output under one tag, a general emptiness test,
 * date, number and duration formatting, a CPU name from /proc/cpuinfo, phone number and URL suffix
 * parsing, whole-file text read and write, and margin setting. The methods keep no state.
 */
package com.example.parentfriends.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具：日志、判空、日期、文件读写
 */
public class BaseUtil {
    private static final String TAG = "parentfriends";
    private static final String[] CH_NUM = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void loge(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * null、JSON null、空字符串、空集合、空数组为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        // A JsonElement counts as empty only when it is JSON null; an empty JsonObject or
        // JsonArray is not empty here.
        if (obj instanceof JsonElement) {
            return ((JsonElement) obj).isJsonNull();
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Reflection handles primitive and object arrays alike.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Numbers, booleans and any other objects are never empty.
        return false;
    }

    /**
     * 时间戳(毫秒)转为日期文字
     */
    public static String convertDate(Long time) {
        if (time == null) {
            return "";
        }
        // Formats in the device's default time zone, so the same timestamp can give a different
        // day on devices set to different zones.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 数字转中文(0-10)
     */
    public static String getCh(int num) {
        // 0 to 10 map to CH_NUM; anything else, such as -1 or 11, comes back as decimal digits.
        if (num >= 0 && num < CH_NUM.length) {
            return CH_NUM[num];
        }
        return String.valueOf(num);
    }

    public static String getCpuName() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Takes the first line that starts with Hardware or model name and returns the
                // text after its first colon, trimmed. Returns "" if neither appears or the file
                // can't be read.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            loge("getCpuName异常了-->" + e.toString());
        }
        return "";
    }

    /**
     * 手机号校验：1开头11位
     */
    public static boolean isMobileNO(String mobile) {
        // Exactly 11 digits, the first 1 and the second 3 to 9: 13800000000 matches, 12345678901
        // does not.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 取链接中文件的后缀(不含点)
     */
    public static String parseSuffix(String url) {
        // Query and fragment are cut off first, then the last path segment is taken:
        // a/b/c.tar.gz?x=1 gives gz, and a name with no dot gives "". A null url throws.
        String path = url.split("[?#]")[0];
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String read(File file) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        // Lines are rejoined with \n, so \r\n endings become \n, and trim drops leading and
        // trailing whitespace, including the final newline.
        return sb.toString().trim();
    }

    public static void write(String data, File file) throws Exception {
        File parent = file.getParentFile();
        // Missing parent directories are created first; the mkdirs result is not checked, so a
        // failure shows up as an exception from FileWriter.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // false opens in overwrite mode, replacing any existing content; text is written in the
        // platform default charset.
        try (FileWriter fw = new FileWriter(file, false)) {
            fw.write(data);
        }
    }

    /**
     * 秒数转为 分:秒
     */
    public static String second2minute(long second) {
        // Minutes are not capped at 59: 3725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views without margin-capable layout params, including views with no params at all, are
        // left unchanged; requestLayout makes the new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
}
