/*
 * Maps attachment names to type codes by extension and provides the app's picture and download
 * directories. Both directories come from getDirectory. It uses the app-specific external files
 * folder for the given type, falls back to a folder of that name under internal storage, and
 * creates it if needed. Report PDFs are named by id inside the download folder.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.os.Environment;

import com.evnovik.bestwealth.AppApplication;

import java.io.File;

/**
 * 文件目录与文件类型
 */
public class FileTypeUtil {

    public static final int TYPE_OTHER = 0;
    public static final int TYPE_DOC = 1;
    public static final int TYPE_XLS = 2;
    public static final int TYPE_PDF = 3;

    /**
     * 按扩展名区分附件：1 doc/docx，2 xls/xlsx，3 pdf，其余 0
     */
    public static int getType(String fileName) {
        if (fileName == null) {
            return TYPE_OTHER;
        }
        // Lower-casing first lets "Report.PDF" match ".pdf".
        String name = fileName.toLowerCase();
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return TYPE_DOC;
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return TYPE_XLS;
        } else if (name.endsWith(".pdf")) {
            return TYPE_PDF;
        }
        return TYPE_OTHER;
    }

    /**
     * 拍照/选图的存放目录
     */
    public static String getRootPhotoDirectory() {
        return getDirectory(Environment.DIRECTORY_PICTURES);
    }

    /**
     * 报告 PDF 的下载目录
     */
    public static String getDownloadDirectory() {
        return getDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 报告 id 对应的本地 PDF：下载目录下的 id.pdf
     */
    public static String getPdfFilePath(String id) {
        // Example: id "42" gives 42.pdf inside the download directory.
        return new File(getDownloadDirectory(), id + ".pdf").getPath();
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void deletePicFile(String path) {
        // A null or empty path is ignored, and deleteFile skips a file that does not exist.
        if (path != null && path.length() > 0) {
            deleteFile(new File(path));
        }
    }

    /**
     * 应用专属的外部存储目录，没有外部存储时用内部存储
     */
    private static String getDirectory(String type) {
        Context context = AppApplication.getResource();
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is not available, hence the
            // internal fallback.
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
