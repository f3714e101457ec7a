/*
 * Starts gallery or camera intents for one Activity and turns the result into a bitmap. Each
 * request first sets mPath to a new timestamped .jpg path in the given directory. The camera
 * writes its photo there, while a gallery pick is copied and shrunk by PhotoUtil.scaleImage, after
 * which mPath points at that copy. finalShowPic must be called from onActivityResult on the same
 * FormImage, so mPath still holds the last request's path.
 */
package com.evnovik.bestwealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 从相册选图或拍照。结果回到 Activity 的 onActivityResult，
 * 请求码 20 为相册、30 为拍照，再交给 finalShowPic 取图。
 */
public class FormImage {

    public static final int REQUEST_CODE_PICK = 20;
    public static final int REQUEST_CODE_CAMERA = 30;

    private Context mContext;
    /** 当前图片的本地路径 */
    private String mPath = "";

    public FormImage(Context context) {
        mContext = context;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * 打开相册；directory 为图片存放目录
     */
    public void selectPhotosFromMobile(String directory) {
        mPath = newPicturePath(directory);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * 打开相机，照片写到 directory 下的新文件（getPath() 返回该路径）
     */
    public void takePhotos(String directory) {
        mPath = newPicturePath(directory);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to save the full image at mPath instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 取回选中/拍下的图片。相册的图片先缩小另存，getPath() 随之指向该文件。
     * 取消、读不出或其他请求码时返回 null。
     */
    public Bitmap finalShowPic(int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK) {
            // A cancelled pick comes back with no Intent or no Uri.
            if (data == null || data.getData() == null) {
                return null;
            }
            File file = PhotoUtil.scaleImage(mContext, data.getData());
            if (file == null) {
                return null;
            }
            mPath = file.getPath();
        } else if (requestCode != REQUEST_CODE_CAMERA) {
            return null;
        }
        // For the camera this decodes the file the camera wrote, using BitmapUtil's power-of-two
        // sampling against MAX_SIDE.
        return BitmapUtil.decodeFile(mPath, BitmapUtil.MAX_SIDE);
    }

    private String newPicturePath(String directory) {
        return new File(directory, System.currentTimeMillis() + ".jpg").getPath();
    }
}
