/*
 * Builds flat string maps of analytics parameters for page views and clicks, keeping visit
 * identifiers between hits in one disk-cached map. HitBuilder collects parameters, and build()
 * returns a copy with ce set empty and pf set to ANDROID. Both subclasses fill their map in the
 * constructor from the current user and the cached map. uid is renewed when none is cached or the
 * cached t falls on another day; fid is kept once generated. Only build() writes the cache.
 */
package com.evnovik.bestwealth.analytics;

import com.evnovik.bestwealth.AppApplication;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.StringUtil;
import com.evnovik.bestwealth.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    /**
     * One cache file shared by both builders, so a click sees the uid and fid a page view stored,
     * and the reverse.
     */
    private final static String DISK_CACHE_FILE_NAME = "analytics_cache.data";

    protected static class HitBuilder<T extends HitBuilder> {
        private HashMap<String, String> params = new HashMap<>();

        /**
         * A null name is ignored and a null value is stored. A repeated name replaces the earlier
         * value.
         */
        public final HitBuilder<T> set(String name, String value) {
            if (name != null) {
                params.put(name, value);
            }
            return this;
        }

        public final HitBuilder<T> setAll(Map<String, String> params) {
            if (params == null) {
                return this;
            }
            // Entries from the given map overwrite existing ones with the same key.
            this.params.putAll(new HashMap<>(params));
            return this;
        }

        public void removeSelfParams() {
        }

        public void saveSelfParamsToDiskCache(HashMap<String, String> selfParams) {
            AppApplication.getResource().saveObject(selfParams, DISK_CACHE_FILE_NAME);
        }

        public HashMap<String, String> readSelfParamsFromDiskCache() {
            HashMap<String, String> cached = (HashMap<String, String>) AppApplication.getResource().readObject(DISK_CACHE_FILE_NAME);
            // An empty cache yields an empty map, so callers can call get on the result directly.
            return cached == null ? new HashMap<String, String>() : cached;
        }

        /**
         * After clearing, the next builder starts fresh: new uid and fid, uv 1, ep 0 and an empty
         * r.
         */
        public static void clear() {
            AppApplication.getResource().deleteDataCache(DISK_CACHE_FILE_NAME);
        }

        public HashMap<String, String> build() {
            // The copy keeps later set calls from changing a map already returned. ce and pf are
            // written last, so they replace any values set under those keys.
            HashMap<String, String> hashMap = new HashMap<>(params);
            hashMap.put(SERVER_CE, "");
            hashMap.put(SERVER_PF, "ANDROID");
            return hashMap;
        }
    }

    public static final String SERVER_U = "u";
    public static final String SERVER_CE = "ce";
    public static final String SERVER_PF = "pf";

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder(String url) {
            ScreenViewBuilder.this.set(SERVER_URL, url);
            UserEntity entity = UserEntity.getEntity();
            if (entity != null)
                ScreenViewBuilder.this.set(SERVER_U, entity.getId());
            else
                ScreenViewBuilder.this.set(SERVER_U, "");
            // The cache is read before t is set, so t, url and uid here come from the last saved
            // hit. Example: a cached t of 10:00 and now 10:05 on the same day give isSameDay true,
            // the cached uid, uv 0 and ep 300000 (milliseconds). A cached t from yesterday gives a
            // new uid and uv 1.
            HashMap<String, String> mySelfParams = readSelfParamsFromDiskCache();
            boolean isSameDay = false;
            long currentMillis = System.currentTimeMillis();
            if (!StringUtil.isEmpty(mySelfParams.get(SERVER_T))) {
                isSameDay = TimeUtil.isSameDayOfMillis(currentMillis, Long.valueOf(mySelfParams.get(SERVER_T)));
            }
            if (StringUtil.isEmpty(mySelfParams.get(SERVER_UID)) || !isSameDay)// trim invalid.
                ScreenViewBuilder.this.set(SERVER_UID, StringUtil.generateMixed(20));
            else
                ScreenViewBuilder.this.set(SERVER_UID, mySelfParams.get(SERVER_UID));
            if (StringUtil.isEmpty(mySelfParams.get(SERVER_FID))) {
                ScreenViewBuilder.this.set(SERVER_FID, StringUtil.generateMixed(20));
            } else {
                ScreenViewBuilder.this.set(SERVER_FID, mySelfParams.get(SERVER_FID));
            }
            if (isSameDay)
                ScreenViewBuilder.this.set(SERVER_UV, "0");
            else
                ScreenViewBuilder.this.set(SERVER_UV, "1");
            // r carries the url of the previous page view.
            if (StringUtil.isEmpty(mySelfParams.get(SERVER_URL))) {
                ScreenViewBuilder.this.set(SERVER_R, "");
            } else {
                ScreenViewBuilder.this.set(SERVER_R, mySelfParams.get(SERVER_URL));
            }
            ScreenViewBuilder.this.set(SERVER_FROM, "pageOnload");
            if (StringUtil.isEmpty(mySelfParams.get(SERVER_T))) {
                ScreenViewBuilder.this.set(SERVER_EP, "0");
            } else {
                ScreenViewBuilder.this.set(SERVER_EP, String.valueOf((currentMillis - Long.valueOf(mySelfParams.get(SERVER_T)))));
            }
            ScreenViewBuilder.this.set(SERVER_FLAG, "");
            ScreenViewBuilder.this.set(SERVER_T, String.valueOf(currentMillis));
        }

        @Override
        public HashMap<String, String> build() {
            HashMap<String, String> hashMap = super.build();

            // Saves the whole built map, ce and pf included, replacing the cache, so the next hit
            // measures from this page view's t.
            saveSelfParamsToDiskCache(hashMap);

            return hashMap;
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder(String param_pstn, String param_dtls) {
            UserEntity entity = UserEntity.getEntity();
            if (entity != null)
                EventBuilder.this.set(SERVER_U, entity.getId());
            else
                EventBuilder.this.set(SERVER_U, "");
            // Same uid and fid rules as page views, from the same cache. With no cached t,
            // isSameDay stays false, so each click gets a new uid until a page view is saved.
            HashMap<String, String> mySelfParams = readSelfParamsFromDiskCache();
            boolean isSameDay = false;
            long currentMillis = System.currentTimeMillis();
            if (!StringUtil.isEmpty(mySelfParams.get(SERVER_T))) {
                isSameDay = TimeUtil.isSameDayOfMillis(currentMillis, Long.valueOf(mySelfParams.get(SERVER_T)));
            }
            if (StringUtil.isEmpty(mySelfParams.get(SERVER_UID)) || !isSameDay)// trim invalid.
                EventBuilder.this.set(SERVER_UID, StringUtil.generateMixed(20));
            else
                EventBuilder.this.set(SERVER_UID, mySelfParams.get(SERVER_UID));
            if (StringUtil.isEmpty(mySelfParams.get(SERVER_FID))) {
                EventBuilder.this.set(SERVER_FID, StringUtil.generateMixed(20));
            } else {
                EventBuilder.this.set(SERVER_FID, mySelfParams.get(SERVER_FID));
            }
            EventBuilder.this.set(SERVER_PSTN, param_pstn);
            EventBuilder.this.set(SERVER_DTLS, param_dtls);
            EventBuilder.this.set(SERVER_OPTR, "click");
            EventBuilder.this.set(SERVER_T, String.valueOf(currentMillis));
        }

        @Override
        public HashMap<String, String> build() {
            HashMap<String, String> hashMap = super.build();

            // Only uid and fid are merged in, so the cached t and url stay as the last page view
            // left them. The next page view's ep and r still refer to that page view.
            HashMap<String, String> mySelfParams = readSelfParamsFromDiskCache();

            mySelfParams.put(SERVER_UID, hashMap.get(SERVER_UID));
            mySelfParams.put(SERVER_FID, hashMap.get(SERVER_FID));

            saveSelfParamsToDiskCache(mySelfParams);

            return hashMap;
        }
    }

    public static final String SERVER_OPTR = "optr";
    public static final String SERVER_PSTN = "pstn";
    public static final String SERVER_DTLS = "dtls";
    public static final String SERVER_UID = "uid";
    public static final String SERVER_FID = "fid";
    public static final String SERVER_UV = "uv";
    public static final String SERVER_R = "r";
    public static final String SERVER_URL = "url";
    public static final String SERVER_FROM = "from";
    public static final String SERVER_EP = "ep";
    public static final String SERVER_FLAG = "flag";
    public static final String SERVER_T = "t";
}
