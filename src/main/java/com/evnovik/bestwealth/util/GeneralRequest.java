/*
 * Wraps one request in a GsonRequest and reports either the parsed object or an integer error
 * status to a GeneralResponseListener. A caller builds an instance with a Context and then calls
 * one of the setGeneralRequest overloads. The first overload has MyProjectApi build the PostEntity
 * from parallel name and value arrays plus a cookie flag. The second takes a PostEntity that is
 * already built. Both overloads store the listener before getGeneralRequest queues the request.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

//一般数据请求
public class GeneralRequest<T> {

	/**
	 * Obtained once in the constructor and used both to build entities and to queue the finished
	 * request.
	 */
	private MyProjectApi myProjectApi;
	private GeneralResponseListener<T> mListener;
	private Context context;

	public GeneralRequest(Context context) {
		myProjectApi = MyProjectApi.getInstance(context);
		this.context = context;
	}

	public void setGeneralRequest(String servicetag, String[] paramName,
			String[] paramValue, Class clazz,
			GeneralResponseListener<T> listener, boolean hasCookie) {
		this.mListener = listener;
		MyProjectApi.PostEntity postEntity = myProjectApi.getPostEntity(
				servicetag, paramName, paramValue, hasCookie);
		// This overload is typed, but the second one takes a raw listener, so its T is not checked
		// by the compiler.
		getGeneralRequest(postEntity, clazz);
	}

	public void setGeneralRequest(MyProjectApi.PostEntity postEntity,
			Class clazz, GeneralResponseListener listener) {
		this.mListener = listener;
		getGeneralRequest(postEntity, clazz);
	}

	/**
	 * Both callbacks read mListener when they fire. If this instance is reused for a second
	 * request, both results go to the latest listener. Errors that carry no HTTP response are
	 * passed on with a status of -1.
	 */
	private void getGeneralRequest(MyProjectApi.PostEntity postEntity,
			Class clazz) {
		Response.Listener<T> responseListener = new Response.Listener<T>() {
			@Override
			public void onResponse(T response) {
				if (mListener != null) {
					mListener.onGeneralResponse(response);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (mListener != null) {
					mListener
							.onGeneralErrorResponse(error != null && error.networkResponse != null
									? error.networkResponse.statusCode : -1);
				}
			}
		};
		// clazz is a raw Class, so nothing checks that it matches T; the caller must keep the
		// class and the listener's type consistent.
		GsonRequest<T> mgsonRequest = new GsonRequest<T>(postEntity, clazz,
				responseListener, errorListener);
		myProjectApi.addToRequestQueue(mgsonRequest);
	}

	/**
	 * On failure the listener gets only a status number, so any other detail of the VolleyError is
	 * not passed on.
	 */
	public interface GeneralResponseListener<T> {
		void onGeneralResponse(T response);

		void onGeneralErrorResponse(int num);
	}

}
