/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external one, and formats byte counts as readable sizes. getCacheSize sums both trees with
 * getFolderSize and passes the total to formatSize. clearCache removes both trees with
 * deleteRecursively.
 */
package com.garnolia.mela.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {
    // 计算文件的大小，并以合适的单位显示出来
    public static String formatSize(double fileSize) {
        double kiloByte = fileSize / 1024;

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    // 清除应用缓存
    public static void clearCache(Context context) {
        // 清除内部缓存
        deleteRecursively(context.getCacheDir());

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 清除外部缓存
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first and returns false at the first failure, since a directory can
     * be deleted only once it is empty. The directory passed in is deleted as well, not just
     * emptied.
     */
    private static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Adds file lengths through all subdirectories. An exception, such as listFiles returning null
     * for an unreadable folder, is printed and the total reached so far is returned.
     */
    public static long getFolderSize(java.io.File file) {
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    public static String getCacheSize(Context context) {
        long cache = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache += getFolderSize(context.getExternalCacheDir());
        }

        return formatSize(cache);
    }
}
