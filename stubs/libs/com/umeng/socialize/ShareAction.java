// Stand-in for the Umeng share SDK (com.umeng.socialize): no share service; open() shows a board of the platforms, share() reports success to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listenerList = new UMShareListener[0];
    private UMShareListener callback;
    private ShareBoardlistener boardListener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    /**
     * One listener a platform, in the order of the display list; setCallback overrides them.
     */
    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listenerList = listeners;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    /**
     * The title, text, target URL and image set here are only stored and no share reads them,
     * whereas the Umeng SDK sends them to the chosen platform.
     */
    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    /**
     * Shows the share board; the chosen platform goes to the board listener, or is shared at once.
     */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA chosen = displayList[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(chosen), chosen);
                        } else {
                            setPlatform(chosen);
                            share();
                        }
                    }
                })
                .show();
    }

    /**
     * Nothing is sent anywhere; the listener hears of success on the main thread.
     */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = listenerFor(target);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(target);
            }
        });
    }

    private UMShareListener listenerFor(SHARE_MEDIA target) {
        if (callback != null) {
            return callback;
        }
        for (int i = 0; i < displayList.length && i < listenerList.length; i++) {
            if (displayList[i] == target) {
                return listenerList[i];
            }
        }
        return null;
    }
}
