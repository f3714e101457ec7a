/*
 * Handles push messages delivered through the Umeng base intent service. It parses the JSON "body"
 * extra into a PushMessageModel, then either broadcasts an in-app tip or posts a status-bar
 * notification. For every parsed message with a body, it also sends a second broadcast carrying
 * the target activity. onMessage sets the requestCode field from the uptime clock for each
 * message. showNotification then reads that field as both the PendingIntent request code and the
 * notification id, so it must be set first.
 */
package com.evnovik.bestwealth.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.model.PushMessageModel;
import com.umeng.message.UmengBaseIntentService;

import java.util.List;

public class MyPushIntentService extends UmengBaseIntentService {
    private static final String TAG = MyPushIntentService.class.getName();
    /**
     * Shared between onMessage and showNotification. A new value per message keeps each
     * notification and its PendingIntent separate instead of replacing the previous one.
     */
    private int requestCode;

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            PushMessageModel msg = GsonUtil.fromJson(message, PushMessageModel.class);
            // Millisecond uptime cast to int, so messages arriving at different times get
            // different values.
            requestCode = (int) SystemClock.uptimeMillis();
            LogUtils.LOGE("onMessage", "onMessage  message  " + message);
            // If the parsed message or its body is null, nothing is shown or broadcast.
            if (null != msg && null != msg.getBody()) {
                String custom = msg.getBody().getCustom();
                boolean isLogin = false;
                // Any custom value other than null or "0" sets isLogin for the notification path;
                // for example, "1" gives true.
                if (null != custom && !"0".equals(custom)) {
                    isLogin = true;
                }
                String activity = msg.getBody().getActivity();
                // Targets whose name lacks the app's package string are blanked. This also
                // guarantees that activity is non-null for the contains and isEmpty calls that
                // follow.
                if (null == activity || !activity.contains("com.evnovik.bestwealth")) {
                    activity = "";
                }
                String title = msg.getBody().getTitle();
                //在前台时广播提示，否则发送到状态栏
                if (!AndroidUtil.isApplicationBroughtToBackground(context)) {
                    Intent intent1 = new Intent("com.evnovik.bestwealth.fore_showtips");
                    intent1.putExtra("activity", activity);
                    // In the broadcast path, isLogin depends on the target rather than on custom:
                    // it is true only for activities under the mine package.
                    if (activity.contains("com.evnovik.bestwealth.mine")) {
                        intent1.putExtra("isLogin", true);
                    } else {
                        intent1.putExtra("isLogin", false);
                    }
                    sendBroadcast(intent1);
                } else {
                    LogUtils.LOGE("onMessage", "oh my god!");
                    //发送到状态栏
                    showNotification(context, title, msg.getBody().getText(), activity, isLogin);
                }

                // Sent whether or not a notification was posted, with cancel_point false and the
                // possibly empty target.
                Intent intent1 = new Intent("com.evnovik.bestwealth.RECEIVER");
                intent1.putExtra("cancel_point", false);
                intent1.putExtra("activity", activity);
                context.sendBroadcast(intent1);

            }
        } catch (Exception e) {
            // Any exception thrown above is logged and swallowed here, so the message is dropped
            // without reaching the framework.
            LogUtils.LOGE("MyPushIntentService", "3 " + e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * Builds a launcher-style intent for either the pushed activity or MainActivity, and wraps it
     * in a PendingIntent keyed by requestCode.
     */
    private void showNotification(Context context, String title, String text, String des, boolean isLogin) {
        //发送到状态栏
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String className;
        // The pushed target opens directly only when it is non-empty and isTopActivity returns
        // true. Otherwise MainActivity opens and still receives the target in
        // destination_activity.
        if (!des.isEmpty() && isTopActivity(context, getApplication().getPackageName())) {
            className = des;
        } else {
            className = "com.evnovik.bestwealth.main.MainActivity";
        }
        intent.setClassName(context, className);
        intent.putExtra("destination_activity", des);
        intent.putExtra("isLogin", isLogin);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as this service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // FLAG_UPDATE_CURRENT replaces the extras if a PendingIntent with the same request code
        // already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent).
                setSmallIcon(R.drawable.ic_login_logo).
                setWhen(System.currentTimeMillis()).
                setAutoCancel(true).
                setContentTitle(title).
                setContentText(text).
                setDefaults(Notification.DEFAULT_ALL);
        // getNotification returns the assembled notification, as build does on newer APIs.
        Notification notification = builder.getNotification();
        // Using requestCode as the id means a later message posts its own notification rather than
        // overwriting this one.
        nm.notify(requestCode, notification);
    }


    private boolean isTopActivity(Context context, String appPackageName) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // An empty process list returns false without scanning.
        if (processes.size() == 0)
            return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Returns true only for a process named exactly as the package and reported with
            // IMPORTANCE_BACKGROUND. Any other importance, or no match, yields false.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                    && process.processName.equals(appPackageName)) {
                LogUtils.LOGE("isTopActivity", "isTopActivity  " + appPackageName);
                return true;
            }
        }
        return false;
    }
}
