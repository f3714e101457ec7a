/*
 * Builds the request headers for two paths: a map for Volley and headers set on xUtils
 * RequestParams. Each call makes a transaction id from a fixed prefix and the current time, then
 * adds the account type, user agent and app version. authen is the SHA-256 of transID, the user
 * agent, the token when a user has one, and the key. The user-agent and app-version strings are
 * computed once and cached in static fields.
 */
package com.evnovik.bestwealth.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evnovik.bestwealth.AppApplication;
import com.evnovik.bestwealth.model.UserEntity;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class HttpHeaderUtil {

    //接口密钥
    private static final String APP_ENCRYPTION_KEY = "YOUR_APP_ENCRYPTION_KEY";

    public static String mAppVersion;
    public static String mAndroidVersion;

    /**
     * Returns "android/" followed by DeviceInfo.getVersion(). The value is computed on the first
     * call and reused afterwards.
     */
    public static String getUserAgent() {
        if (mAndroidVersion == null) {
            mAndroidVersion = "android/" + DeviceInfo.getVersion();
        }
        return mAndroidVersion;
    }

    /**
     * If the lookup fails, mAppVersion stays null, so this call returns "" and the next call tries
     * again.
     */
    public static String getAppVersion() {
        if (mAppVersion == null) {
            try {
                AppApplication _APP = AppApplication.getResource();
                PackageManager packageManager = _APP.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(_APP.getPackageName(), 0);
                mAppVersion = "android/" + packageInfo.versionName;
                return mAppVersion;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return mAppVersion;
        }
        return "";
    }

    /**
     * HttpClient的Headers
     */
    public static Map<String, String> getHeaders() {

        // The millisecond time is appended to the prefix: at 123 ms the id is "90000123". The same
        // id is also hashed into authen.
        String transId = "90000" + System.currentTimeMillis();
        String versions = getUserAgent();

        //登录信息
        UserEntity userEntity = UserEntity.getEntity();

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("accountType", "3");
        headerMap.put("transID", transId);
        headerMap.put("User-Agent", versions);
        headerMap.put("appVersion", getAppVersion());
        // A token that is null or empty counts as logged out: no token header is sent, and the
        // token is left out of the hashed string.
        if (userEntity == null || StringUtil.isEmpty(userEntity.getToken())) {
            String authen = transId + versions + APP_ENCRYPTION_KEY;
            headerMap.put("authen", EncryptUtil.EncryptSHA256(authen));
        } else {
            String _TOKEN = userEntity.getToken();
            headerMap.put("token", _TOKEN);
            // The parts are concatenated in a fixed order, and any change to that order changes
            // the hash.
            String authen = transId + versions + _TOKEN + APP_ENCRYPTION_KEY;
            headerMap.put("authen", EncryptUtil.EncryptSHA256(authen));
        }

        return headerMap;

    }

    /**
     * HttpClient的Headers
     */
    public static RequestParams getHeaders(RequestParams params) {

        // Sets the same headers and signature as the map version. The given params are changed in
        // place and returned.
        String transId = "90000" + System.currentTimeMillis();
        String versions = getUserAgent();

        //登录信息
        UserEntity userEntity = UserEntity.getEntity();

        params.setHeader("accountType", "3");
        params.setHeader("transID", transId);
        params.setHeader("User-Agent", versions);
        params.setHeader("appVersion", getAppVersion());
        if (userEntity == null || StringUtil.isEmpty(userEntity.getToken())) {
            String authen = transId + versions + APP_ENCRYPTION_KEY;
            params.setHeader("authen", EncryptUtil.EncryptSHA256(authen));
        } else {
            String _TOKEN = userEntity.getToken();
            params.setHeader("token", _TOKEN);
            String authen = transId + versions + _TOKEN + APP_ENCRYPTION_KEY;
            params.setHeader("authen", EncryptUtil.EncryptSHA256(authen));
        }
        return params;


    }


}
