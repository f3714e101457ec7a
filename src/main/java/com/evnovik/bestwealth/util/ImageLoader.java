/*
 * Starts Glide requests that load a URL or a file into an ImageView, showing one drawable resource
 * while loading and again on failure. The transforming variant takes its own resource and applies
 * the circle crop before display.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用 Glide 加载图片；构造时可给定加载中/失败时显示的默认图
 */
public class ImageLoader {

    /**
     * Context handed to Glide.with by the two URL loads. The File load uses the context passed at
     * the call instead.
     */
    private Context mContext;
    /** 默认图，0 表示不显示 */
    private int mDefaultResId;

    public ImageLoader(Context context) {
        this(context, 0);
    }

    public ImageLoader(Context context, int defaultResId) {
        mContext = context;
        mDefaultResId = defaultResId;
    }

    public void loadImage(String url, ImageView imageView) {
        Glide.with(mContext).load(url).placeholder(mDefaultResId).error(mDefaultResId).into(imageView);
    }

    /**
     * Ignores mDefaultResId and uses defaultResId for both the placeholder and the error image.
     */
    public void loadImage(String url, ImageView imageView, int defaultResId, GlideCircle2Transform transform) {
        Glide.with(mContext).load(url).placeholder(defaultResId).error(defaultResId)
                .transform(transform).into(imageView);
    }

    public void loadImage(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).placeholder(mDefaultResId).error(mDefaultResId).into(imageView);
    }
}
