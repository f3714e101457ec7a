/*
 * Volley request that sends the parameters from getParams with headers from HttpHeaderUtil and
 * maps the response body onto a given class through GsonUtil. Every constructor sets a retry
 * policy with no retries and a 15-second timeout, unless a timeout is passed in.
 * parseNetworkResponse runs on a Volley worker thread. It decodes the body with the charset named
 * in the headers and checks the numeric status field. It then either clears the logged-in user and
 * returns an auth failure, or hands the whole JSON to Gson. deliverResponse passes the result to
 * the listener.
 */
package com.evnovik.bestwealth.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;
import com.evnovik.bestwealth.AppApplication;
import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.model.UserEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GsonRequest<T> extends Request<T> {
	private final Response.Listener<T> mListener;
	private final Class<T> mClass;
	private Map<String, String> params;
	/**
	 * 15 * 1000 gives 15000 ms for the single attempt.
	 */
	private static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

	private static final int DEFAULT_MAX_RETRIES = 0; // 表示不重发
	/** The default backoff multiplier */
	private static final float DEFAULT_BACKOFF_MULT = 1f;

	public GsonRequest(int requestmethod, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(requestmethod, url, errorListener);
		// With zero retries Volley makes one attempt only, so the backoff multiplier never takes
		// effect.
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
		mClass = clazz;
		mListener = listener;
	}

	public GsonRequest(MyProjectApi.PostEntity postEntity, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(postEntity.getRequestmethod(), postEntity.getUrl(), errorListener);
		LogUtils.LOGI("GsonRequest", "参数：" + postEntity.toString());
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
		// Volley builds the request body from getParams, so this map is what gets sent; a null or
		// empty map sends no form body.
		this.params = postEntity.getParam();
		mClass = clazz;
		mListener = listener;
	}

	public GsonRequest(MyProjectApi.PostEntity postEntity, Class<T> clazz,
			int timeout, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(postEntity.getRequestmethod(), postEntity.getUrl(), errorListener);
		LogUtils.LOGI("GsonRequest", "参数：" + postEntity.toString());
		setRetryPolicy(new DefaultRetryPolicy(timeout, DEFAULT_MAX_RETRIES,
				DEFAULT_BACKOFF_MULT));
		this.params = postEntity.getParam();
		mClass = clazz;
		mListener = listener;
	}

	public GsonRequest(int requestmethod, String url,
			Map<String, String> params, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(requestmethod, url, errorListener);
		// params must be non-null here, because it is logged through toString before it is stored.
		LogUtils.LOGI("GsonRequest", "参数：" + params.toString());
		setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
				DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
		this.params = params;
		mClass = clazz;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return HttpHeaderUtil.getHeaders();
	}

	/**
	 * Replaces the body parameters. This has an effect only before Volley reads them when the
	 * request runs.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtils.LOGI("返回的数据", json);
			JSONObject mJsonObject = new JSONObject(json);
			// optInt yields 0 when the field is missing or not numeric, so such bodies skip the
			// login check and go straight to Gson.
			int status = mJsonObject.optInt("status");
			// 登录失效：清除用户并跳转登录页
			if (status == 125
					|| status == 126
					|| status == 127) {
				AppApplication appApplication = AppApplication.getResource();
				// The redirect and the error happen only while a user is stored. After
				// UserEntity.clear() has run, a later response with status 125 falls through and
				// is parsed normally.
				if (UserEntity.getEntity() != null) {
					UserEntity.clear();
					Navigator.getInstance().navigateLoginByFinishOthers(
							appApplication);
					// Returning an error sends an AuthFailureError to the error listener, so no
					// parsed object is delivered for this response.
					return Response.error(new AuthFailureError());
				}
			}
			// The full JSON text is mapped onto mClass, not just one field of it, and Volley's
			// cache entry is built from the response headers.
			return Response.success(GsonUtil.fromJson(json, mClass),
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		} catch (Exception e) {
			// Any other exception is also reported as ParseError, including a JSONException from a
			// body that is not JSON.
			return Response.error(new ParseError(e));
		}
	}

	private boolean isTopActivity(Context context, Class<?> classs) {
		String topActivityName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if (runningTasks != null) {
			topActivityName = runningTasks.get(0).topActivity.getClassName();
		}
		return topActivityName != null && topActivityName.equals(classs.getName());
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley calls this on the main thread by default; a null listener drops the result
		// without notice.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
