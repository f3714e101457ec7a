/*
 * Sends analytics parameter maps as GET requests on the MyProjectApi request queue, with the URL
 * taken from mApi.getAppAnalytics. Both listeners ignore responses and errors.
 */
package com.evnovik.bestwealth.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evnovik.bestwealth.util.GsonRequest;
import com.evnovik.bestwealth.util.LogUtils;
import com.evnovik.bestwealth.util.MyProjectApi;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    public static final String TAG = LogUtils.makeLogTag(Tracker.class);
    protected MyProjectApi mApi;

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile Tracker instance;

    private Tracker(Context context) {
        mApi = MyProjectApi.getInstance(context);
    }

    /**
     * The context is used only on the first call to set up mApi; later context arguments are
     * ignored.
     */
    public static Tracker getInstance(Context context) {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker(context);
                }
            }
        }
        return instance;
    }

    public void send(Map<String, String> param, String sendTag) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The map is copied, and a null param sends an empty map.
        if (param != null)
            hashMap.putAll(param);

        TrackerResponse trackerResponse = new TrackerResponse();
        TrackerError trackerError = new TrackerError();
        MyProjectApi.GetEntity entity = mApi.getAppAnalytics(hashMap);
        GsonRequest<String> request = new GsonRequest<>(Request.Method.GET, entity.getUrl(), String.class, trackerResponse, trackerError);
        // Each request is tagged with TAG, "$" and sendTag, so different senders' requests carry
        // different tags.
        mApi.addToRequestQueue(request, TAG + "$" + sendTag);
    }

    public class TrackerResponse implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {

        }
    }

    public class TrackerError implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }
}
