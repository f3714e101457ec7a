/*
 * Tests three screens reached from the Mine tab: intentional customers, reservations in progress
 * and other orders. The first two are both IntentionalCustomerActivity, titled by the entry that
 * opened them; the last has one pager page per tab. Helpers wait for a list in a view tree to
 * reach a row count, or for a pager page found by its switcher tag. Assertions read the flattened
 * row text, and one test edits the store's product and intent records before the screen loads.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineDashboardTest.openMine;
import static com.evnovik.bestwealth.mine.MyCollectTest.items;
import static com.evnovik.bestwealth.mine.MyCollectTest.row;
import static com.evnovik.bestwealth.mine.MyCollectTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jhlc.realmwealth.R;
import stubserver.Store;

/** My intentional customers, reservations in progress, other orders. */
@RunWith(RobolectricTestRunner.class)
public class OtherOrderTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Opens the Mine tab as "demo", taps the given entry and returns the activity started, typed
     * as asked.
     */
    private static <T extends Activity> T openFromMine(int entry, Class<T> screen) {
        openMine("demo").getView().findViewById(entry).performClick();
        return openNext(screen);
    }

    /** The list inside `root` once it has n rows. */
    private static ListView listWith(View root, int n) {
        ListView list = (ListView) root.findViewById(R.id.list);
        // Polls until the list has an adapter and exactly n rows, counted without any footer.
        assertTrue(waitFor(() -> list.getAdapter() != null && items(list).getCount() == n));
        return list;
    }

    /** The view of pager page p, once it is made. */
    private static View page(FragmentActivity screen, int p) {
        Fragment[] f = new Fragment[1];
        // The assignment inside the condition stores the fragment for use after waitFor returns.
        assertTrue(waitFor(() -> (f[0] = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_viewpager_content + ":" + p)) != null && f[0].getView() != null));
        return f[0].getView();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_content)).getText().toString();
    }

    @Test
    public void myIntentionalCustomersAreListed() {
        IntentionalCustomerActivity screen = openFromMine(R.id.customer_layout, IntentionalCustomerActivity.class);
        assertEquals("意向预约", title(screen));

        // The decor view is the root, so the list is found anywhere in the activity's window.
        String first = textOf(row(listWith(screen.getWindow().getDecorView(), 2), 0));
        // The row text is the failure message, so a failing check shows what the row held.
        assertTrue(first, first.contains("稳盈5号") && first.contains("未查看") && first.contains("意向金额") && first.contains("100万"));
    }

    @Test
    public void anEquityIntentionWithNoRaiseLimitShowsItsWholeRow() {
        Store s = rule.server.store();
        // Blank maxTotalShare and preSurplus on product 301, with the second intent pointed at it,
        // make its row show the unlimited raise text along with the intended amount.
        s.product("301").addProperty("maxTotalShare", "");
        s.product("301").addProperty("preSurplus", "");
        s.intents.get(1).addProperty("productID", "301");
        IntentionalCustomerActivity screen = openFromMine(R.id.customer_layout, IntentionalCustomerActivity.class);

        String second = textOf(row(listWith(screen.getWindow().getDecorView(), 2), 1));
        assertTrue(second, second.contains("明德新兴产业1号") && second.contains("募集规模不限") && second.contains("意向金额"));
    }

    @Test
    public void myReservationsInProgressAreListed() {
        IntentionalCustomerActivity screen = openFromMine(R.id.lcProduct_layout, IntentionalCustomerActivity.class);
        assertEquals("正在进行", title(screen));

        String first = textOf(row(listWith(screen.getWindow().getDecorView(), 1), 0));
        assertTrue(first, first.contains("稳盈3号") && first.contains("已预约") && first.contains("预约金额") && first.contains("150万"));
    }

    @Test
    public void clearedRedeemedAndFailedOrdersHaveATabEach() {
        OtherOrderActivity screen = openFromMine(R.id.ddhsz, OtherOrderActivity.class);
        assertEquals("其他订单", title(screen));
        // Page 0 holds cleared orders; each later page is looked up by its position after its tab
        // is tapped.
        ListView cleared = listWith(page(screen, 0), 1);
        assertTrue(textOf(row(cleared, 0)).contains("明德新兴产业1号"));

        click(screen, R.id.redeemed_TextView);
        assertTrue(textOf(row(listWith(page(screen, 1), 1), 0)).contains("明德医疗健康2号"));
        click(screen, R.id.failedReservation_TextView);
        String failed = textOf(row(listWith(page(screen, 2), 1), 0));
        assertTrue(failed, failed.contains("稳盈4号") && failed.contains("预约失败"));

        // The position is offset by the header count so that adapter item 0 is the one clicked;
        // the id passed is 0.
        cleared.performItemClick(row(cleared, 0), cleared.getHeaderViewsCount(), 0);
        Intent detail = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product id travels as a long extra, 301 for the cleared order.
        assertEquals(301L, detail.getLongExtra(ProductDetailActivity.INTENT_EXTRA_PARAM_PRODUCT_ID, 0));
    }
}
