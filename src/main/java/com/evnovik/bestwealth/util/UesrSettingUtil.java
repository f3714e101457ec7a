/*
 * Keeps one favourite financial planner string per user in a private SharedPreferences file named
 * by the user name plus _user.data, so each user name gets its own file.
 */
package com.evnovik.bestwealth.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UesrSettingUtil {
    private static final String PREFERENCE_NAME = "_user.data";
	
	private static final String SETTING_FAV_FINANCIAL_PLANNER = "setting.user.fav.financial.planner";
	
	public static String getFavFinancialPlanner(Context ctx, String userName) {
		SharedPreferences sp = ctx.getSharedPreferences(userName + PREFERENCE_NAME,
				ctx.MODE_PRIVATE);
		// Returns null when nothing has been saved for this user.
		return sp.getString(SETTING_FAV_FINANCIAL_PLANNER, null);
	}
	
	public static boolean setFavFinancialPlanner(Context ctx, String userName, String planner) {
		SharedPreferences sp = ctx.getSharedPreferences(userName + PREFERENCE_NAME,
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(SETTING_FAV_FINANCIAL_PLANNER, planner);
		// commit writes synchronously and reports whether the value reached storage.
		return editor.commit();
	}
}
