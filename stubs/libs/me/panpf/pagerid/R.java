// Stand-in for the R class of pager-indicator (me.panpf.pagerid), written from this app's callers.
package me.panpf.pagerid;

import android.view.View;

/**
 * In an app build every library's R carries the app's merged resource values, so the library ids
 * the app reads (and finds in its own layouts) are the app's ids of the same names.
 */
public final class R {

    public static final class id {
        public static final int line1 = appId("line1");
        public static final int scrollView = appId("scrollView");
        public static final int text = appId("text");
        public static final int text2 = appId("text2");
        public static final int time = appId("time");
    }

    /** The app's R.id field of that name, or View.NO_ID when the app has no such id. */
    private static int appId(String name) {
        try {
            return Class.forName("cn.jhlc.realmwealth.R$id").getField(name).getInt(null);
        } catch (Exception e) {
            return View.NO_ID;
        }
    }
}
