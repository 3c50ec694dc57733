/*
 * Empties the app's internal cache. cleanInternalCache hands the cache directory to a recursive
 * walk, which deletes each file and then each emptied sub-directory. The cache directory itself is
 * kept.
 */
package com.lorrarel.www.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的数据
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * Deletes the files in the directory and, recursively, in its sub-directories.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    // Children go first because File.delete removes a directory only when it is
                    // empty.
                    deleteFilesByDirectory(item);
                }
                item.delete();
            }
        }
    }
}
