/*
 * Static helpers that walk a directory tree, total its size, format a byte count and delete its
 * contents, recursing depth first.
 */
package com.draderel.commonmodule.bean;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and deletion of a folder (the app's cache under /dianjia/).
 */
public class FileUtlis {

    /**
     * Sums file lengths through every subfolder; with a.txt of 100 bytes and sub/b.txt of 50
     * bytes, it returns 150.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles returns null for a plain file or an unreadable or missing path, so the
            // result is that file's own length, or 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** e.g. "0KB", "12.5KB", "1.25MB". */
    public static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // The input is in bytes and is first turned into KB. For example, 1,310,720 bytes is 1280
        // KB, which is 1024 or more, so one more division gives 1.25 and the result "1.25MB".
        double value = size / 1024;
        int unit = 0;
        // The loop stops at TB, so very large values stay in TB instead of running past the array.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        if (value == 0) {
            return "0KB";
        }
        // Rounds half-up to two places and then drops trailing zeros, so 100 bytes (0.09765625 KB)
        // gives "0.1KB" and 1536 bytes gives "1.5KB".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }

    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are always deleted with true, so subfolders are emptied first and then
                // removed; File.delete fails on a non-empty folder.
                deleteFolderFile(f.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            // With false, the folder itself is kept but emptied; the boolean results of delete are
            // ignored, so a failed deletion goes unreported.
            file.delete();
        }
    }
}
