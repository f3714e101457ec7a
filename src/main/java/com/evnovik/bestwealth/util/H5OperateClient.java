/*
 * Exposes two methods to WebView JavaScript: one returns the stored user's id, the other sets the
 * questionnaire status to "1" and finishes the host Activity.
 */
package com.evnovik.bestwealth.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evnovik.bestwealth.model.UserEntity;

import java.lang.ref.WeakReference;

public class H5OperateClient {
    /**
     * Held weakly so the WebView bridge does not keep the Activity alive.
     */
    private WeakReference<Activity> activity;

    public H5OperateClient(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    @JavascriptInterface
    public String getVipId() {
        return UserEntity.getEntity().getId();
    }

    @JavascriptInterface
    public void closeActivity() {
        UserEntity.getEntity().setQuestionnaireStatus("1");
        if (activity != null && activity.get() != null){
            activity.get().finish();
        }
    }
}
