/*
 * Turns a byte count into a short label in 1024-based units, with at most two decimals; for
 * example, 1536 gives 1536 / 1024.0 = 1.5, shown as 1.5KB.
 */
package com.syvanix.oa.features.im.utils;

import java.text.DecimalFormat;

/**
 * 文件相关工具
 */
public class FileUtils {

    /**
     * 文件大小的显示文字，如 512B、1.5KB、2.03MB、1.2GB
     */
    public static String getFileSize(long size) {
        // "#.##" drops trailing zeros, so 2.50 is shown as 2.5.
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
