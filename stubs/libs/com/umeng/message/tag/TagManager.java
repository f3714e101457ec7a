// Stand-in for the Umeng push SDK (com.umeng.message): the install's tags, kept in SharedPreferences.
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {

    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TAGS = "tags";

    private final Context context;

    public TagManager(Context context) {
        this.context = context;
    }

    /**
     * Adds the tags to the install's set.
     */
    public Result add(String... tags) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> all = new HashSet<>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        all.addAll(Arrays.asList(tags));
        prefs.edit().putStringSet(KEY_TAGS, all).apply();
        // The status is always "ok" in this stub, which only stores the tags locally, whereas the
        // Umeng SDK returns the server's answer.
        return new Result("ok");
    }

    public static class Result {
        public final String status;

        public Result(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + "}";
        }
    }
}
