// Stand-in for the Umeng push SDK (com.umeng.message): the install's registration id, "" until PushAgent.enable() first ran.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString(PushAgent.KEY_REGISTRATION_ID, "");
    }
}
