/*
 * Drives the cleared-orders screen (OtherOrderActivity, whose first fragment holds the list)
 * through its states against the replacement server. It starts with the server marked unavailable,
 * so the first load shows the network error. A retry then loads the first page, a scroll to its
 * end loads the next page, and a pull-down refreshes back to one page. Finally a second account
 * with no orders shows the empty image. Each step acts on the views and then waits with waitFor
 * while the main looper delivers the server's answer.
 */
package com.evnovik.bestwealth.ui;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.mine.OtherOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** A SimpleListFragment screen (cleared orders) through loading, network error, retry, load-more, refresh and empty. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStatesTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * The root view of the first fragment in the screen's fragment manager; the state views and
     * the list are looked up under it.
     */
    private static View page(OtherOrderActivity screen) {
        return screen.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A synthetic drag: all four events share the down time t and x stays 50, while y goes 20, 60,
     * 400 and is released at 400, a 380 px pull that the refresh check after it depends on.
     */
    private static void pullDown(View pull) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
    }

    @Test
    public void aListLoadsRetriesPagesRefreshesAndShowsEmpty() {
        // nextStarted takes the activity the login screen starts, so later nextStarted calls only
        // see starts made after this point.
        logIn("demo", "123456");
        nextStarted();
        // Set before the screen opens, so its very first request fails.
        rule.server.store().unavailable = true;
        OtherOrderActivity screen = open(OtherOrderActivity.getCallingIntent(RuntimeEnvironment.getApplication()));
        View page = page(screen);
        assertTrue(waitFor(() -> shown(page, R.id.network_ImageView)));
        assertEquals(View.GONE, page.findViewById(R.id.pull).getVisibility());

        rule.server.store().unavailable = false;
        // 24 orders for member 10001 with statuses 2 and 3, more than one page of 20; the ids run
        // from 39000 to 390023 so each is distinct.
        for (int i = 0; i < 24; i++) {
            Store.Order o = new Store.Order();
            o.id = "3900" + i;
            o.memberID = "10001";
            o.productID = 301;
            o.orderStatus = "2";
            o.endStatus = "3";
            o.intentAmount = "100";
            o.orderTime = "2024-01-01 10:00:00";
            rule.server.store().orders.add(o);
        }
        // The tap is the retry; click idles the looper, and the loading view must already be
        // showing before the answer comes.
        click(screen, R.id.network_ImageView);
        assertTrue(shown(page, R.id.appLoading_View));
        ListView list = page.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0));
        assertTrue(shown(page, R.id.pull));
        assertEquals(View.GONE, page.findViewById(R.id.appLoading_View).getVisibility());
        // The adapter's count includes the load-more footer, so footers are subtracted; the first
        // page holds 20 rows.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Row 19 is the last of the first page, so selecting it reaches the end of the list and
        // the next page is requested, bringing the rows to 25.
        list.setSelection(19);
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 25));

        list.setSelection(0);
        // The pull only begins once the list cannot scroll up any further.
        assertTrue(waitFor(() -> !list.canScrollVertically(-1)));
        pullDown(page.findViewById(R.id.pull));
        // A refresh reloads only the first page, so the 25 rows drop back to 20.
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20));

        logIn("13900001111", "123456");
        nextStarted();
        // A new screen for the second account, which has no orders, so the empty image replaces
        // the list.
        View empty = page(open(OtherOrderActivity.getCallingIntent(RuntimeEnvironment.getApplication())));
        assertTrue(waitFor(() -> shown(empty, R.id.noData_ImageView)));
        assertEquals(View.GONE, empty.findViewById(R.id.pull).getVisibility());
    }
}
