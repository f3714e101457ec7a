/*
 * Gates analytics hits behind one-time setup: prepareAnalytics stores the context and, when
 * ANALYTICS_ENABLED is true, lazily creates a shared Tracker. sendScreenView and sendEvent do
 * nothing until both the context and the tracker exist, so hits sent before setup, with analytics
 * disabled, or after Tracker creation failed are dropped.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;

import com.evnovik.bestwealth.analytics.HitBuilders;
import com.evnovik.bestwealth.analytics.Tracker;

public class AnalyticsHelper {
	public static boolean ANALYTICS_ENABLED = true;
	private static Context sAppContext;
	private static Tracker mTracker;

	public static void prepareAnalytics(Context context) {
		sAppContext = context;
		if (ANALYTICS_ENABLED) {
			initializeAnalyticsTracker(sAppContext);
		}
	}

	private synchronized static void initializeAnalyticsTracker(
			Context paramContext) {
		sAppContext = paramContext;
		if (mTracker == null) {
			try {
				// Exceptions are swallowed and mTracker stays null, so a later prepareAnalytics
				// call tries again.
				mTracker = Tracker.getInstance(paramContext);
			} catch (Exception e) {
			}
		}
	}

	private static boolean isInitialized() {
		return sAppContext != null && mTracker != null;
	}

	public static void sendScreenView(final String screenName) {
		if (isInitialized()) {
			HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder(
					screenName);
			mTracker.send(builder.build(), screenName);
		}
	}

	public static void sendEvent(final String category, final String action) {
		if (isInitialized()) {
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(
					category, action);
			mTracker.send(builder.build(), category);
		}

	}

}
