/*
 * Copies an image from a content URI into the photo directory under a timestamped name, then hands
 * that file to BitmapUtil, which shrinks and re-saves it. It returns the file BitmapUtil produces,
 * or null when the copy fails.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把选中的/拍下的照片缩小后另存，用于上传
 */
public class PhotoUtil {

    /**
     * 相册返回的图片：先复制到照片目录，再缩小；失败返回 null
     */
    public static File scaleImage(Context context, Uri uri) {
        File file = new File(FileTypeUtil.getRootPhotoDirectory(), "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or copying ends here with null, and the scaling step is
            // skipped.
            return null;
        } finally {
            // Closing runs in finally, so it happens after both the null return and a completed
            // copy, and exceptions from close are swallowed.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
        return scaleImage(file);
    }

    /**
     * 缩小（长边不超过 1280）并压成 JPEG，存在原文件同一目录；读不出时返回 null
     */
    public static File scaleImage(File file) {
        // BitmapUtil receives the file's path as input and its parent directory as the output
        // location.
        return BitmapUtil.getBitmap(file.getPath(), file.getParent());
    }
}
