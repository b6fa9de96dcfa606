/*
 * Sizes and clears the app's cache directories. getTotalCacheSize sums the internal cache plus the
 * external cache when storage is mounted, using recursive getFolderSize, then formats the total.
 * clearAllCache empties the same two directories through deleteContents and leaves the directories
 * themselves in place.
 */
package com.example.parentfriends.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存大小统计与清除（内部缓存 + 外部缓存）
 */
public class DataCleanManagerUtil {

    /**
     * 缓存总大小，如 "0K"、"1.5M"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Children are emptied before delete, because a non-empty directory can't be removed;
            // failures are logged and the loop goes on.
            if (file.isDirectory()) deleteContents(file);
            if (!file.delete()) BaseUtil.loge("删除缓存失败-->" + file.getPath());
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 字节数转为 K/M/G/T，保留一位小数并去掉多余的0
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        // Anything under 1024 bytes shows as 0K.
        if (kb < 1) return "0K";
        String[] units = {"K", "M", "G", "T"};
        int i = 0;
        double value = kb;
        // Divides by 1024 until the value is below 1024 or the units run out at T: 1572864 bytes
        // is 1536K, then 1.5M.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // Rounds HALF_UP to one decimal. stripTrailingZeros turns 2.0 into 2, and toPlainString
        // keeps a value like 1E+3 in plain digits.
        BigDecimal result = new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        return result.toPlainString() + units[i];
    }
}
