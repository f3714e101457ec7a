// Stand-in for the Umeng push SDK (com.umeng.message): no push service; the enabled state, registration id and tags are kept in SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {

    static final String PREFS = "umeng_push_stand_in";
    static final String KEY_ENABLED = "enabled";
    static final String KEY_REGISTRATION_ID = "registration_id";

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager;
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.tagManager = new TagManager(this.context);
    }

    public static synchronized PushAgent getInstance(Context context) {
        // one agent for the application (a new one only when the application itself is new)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The real SDK reports the app start to its server; nothing to do here.
     */
    public void onAppStart() {
    }

    /**
     * Turns push on; the first enable registers the install and gets its registration id.
     */
    public void enable() {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_ENABLED, true);
        if (prefs.getString(KEY_REGISTRATION_ID, null) == null) {
            editor.putString(KEY_REGISTRATION_ID, UUID.randomUUID().toString().replace("-", ""));
        }
        editor.apply();
    }

    public void disable() {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public boolean isEnabled() {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /**
     * The service that would receive push messages; none arrive in this stand-in.
     */
    public void setPushIntentServiceClass(Class<?> clazz) {
        this.pushIntentServiceClass = clazz;
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
