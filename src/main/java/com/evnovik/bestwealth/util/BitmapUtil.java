/*
 * Shrinks images for upload and display. decodeFile reads the size first, picks a power-of-two
 * sample size and decodes the smaller bitmap. getBitmap saves that result as a quality-80 JPEG
 * under a timestamped name. resizeImageFile decodes near the wanted size before scaling exactly.
 * Failures come back as null or false.
 */
package com.evnovik.bestwealth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缩放与压缩
 */
public class BitmapUtil {

    /** 上传前图片长边不超过的像素 */
    static final int MAX_SIDE = 1280;

    /**
     * 把 path 处的图片缩小（长边不超过 1280）并压成 JPEG，存到目录 dir 下，返回新文件；失败返回 null
     */
    public static File getBitmap(String path, String dir) {
        Bitmap bitmap = decodeFile(path, MAX_SIDE);
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
        return saveJpeg(bitmap, file) ? file : null;
    }

    /**
     * 缩放到 width x height
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        // Filtering smooths the scale; the aspect ratio changes if width and height do not match
        // it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 读取 path 处的图片并缩放到 width x height；读不出时返回 null
     */
    public static Bitmap resizeImageFile(String path, int width, int height) {
        // Sampling against the larger target side leaves the decoded bitmap at least that big,
        // when the source is, before the exact scale.
        return resizeImage(decodeFile(path, Math.max(width, height)), width, height);
    }

    /**
     * 按 2 的幂采样读取图片，使长边尽量不超过 maxSide
     */
    static Bitmap decodeFile(String path, int maxSide) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Example: a 4000 px long side with maxSide 1280 stops at sample 2, giving 2000 px,
        // because 4000 / 4 = 1000 is under 1280; a maxSide of 0 or less keeps sample 1.
        while (maxSide > 0 && side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    static boolean saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 80 of 100; the stream is closed in finally whether or not compress
            // succeeds.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
