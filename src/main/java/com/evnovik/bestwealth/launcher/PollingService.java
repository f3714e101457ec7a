/*
 * onStartCommand schedules work on a single Timer that is created lazily, and onDestroy cancels it
 * along with every task it holds. Each run reads the current user and the stored last time and
 * queues a Volley request. On status 1 with a non-empty body, the response puts the count into the
 * shared intent and broadcasts it. Failures are swallowed: the error listener is empty and parse
 * exceptions are only printed.
 */
package com.evnovik.bestwealth.launcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.model.BaseModel;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.MyProjectApi;
import com.evnovik.bestwealth.util.PreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that asks the server for the count of new client intentions. It broadcasts the
 * count with action com.evnovik.bestwealth.RECEIVER.
 */
public class PollingService extends Service {

    private MyProjectApi mApi;
    /**
     * One intent is reused for every broadcast, and each success overwrites its msg_count extra.
     */
    private Intent intent = new Intent("com.evnovik.bestwealth.RECEIVER");
    private Context context;
    /**
     * Null until the first start command, and set back to null after cancel in onDestroy.
     */
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        mApi = MyProjectApi.getInstance(getApplicationContext());
        context = PollingService.this;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command schedules a new task on the service's Timer whose first run is immediate.
        setRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    private void setRequest() {
        // The timer is reused, so repeated start commands add more hourly tasks to the same timer
        // thread.
        if (timer == null) {
            timer = new Timer();
        }
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                getInfoFromServer();
            }
        };
        // 每小时查询一次
        timer.schedule(task, 0, 60 * 60 * 1000);
    }

    private void getInfoFromServer() {
        UserEntity user = UserEntity.getEntity();

        String lastTime = PreferencesUtils.getLastTime(context);

        MyProjectApi.PostEntity entityPost = mApi.getPostEntity("/getNewClientIntentionCount", new String[]{"memberID", "lastTime"},
                new String[]{user.getId(), lastTime}, true);

        GsonRequest<BaseModel.Result> request = new GsonRequest<BaseModel.Result>(entityPost, BaseModel.Result.class, new Response.Listener<BaseModel.Result>() {
            @Override
            public void onResponse(BaseModel.Result response) {
                try {
                    if (response.getStatus() == 1) {
                        String countStr = response.getDataBody().getJsonData();
                        if (countStr != null && !"".equals(countStr)) {
                            // Integer.valueOf throws on non-numeric text, and the catch below then
                            // skips the broadcast; for example, "5" is broadcast as 5.
                            intent.putExtra("msg_count", Integer.valueOf(countStr));
                            sendBroadcast(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mApi.addToRequestQueue(request, "LauncherActivity1");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is used only through start commands.
        return null;
    }
}
