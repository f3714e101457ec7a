/*
 * Checks the my-orders screen against the stub server. An order booked through OrderSteps.book
 * must appear in the tab with status 1, the tab labels must show each tab's count, and tapping the
 * row must start OrderDetailActivity with that order's id. Cancelling a member's only order
 * through the tab's dialog must move it to the failed tab, where the list replaces the empty-state
 * image.
 */
package com.evnovik.bestwealth.order;

import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.order.OrderSteps.book;
import static com.evnovik.bestwealth.order.OrderSteps.dialog;
import static com.evnovik.bestwealth.order.OrderSteps.openMyOrders;
import static com.evnovik.bestwealth.order.OrderSteps.rows;
import static com.evnovik.bestwealth.order.OrderSteps.tab;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jhlc.realmwealth.R;
import stubserver.Store;

/** My orders by status, and cancel an order. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    @Test
    public void aBookedAppointmentShowsUnderSentAndOpensItsDetail() throws Exception {
        book("10001");
        // The booked order is the last one in the store. Its id is what the detail intent must
        // carry.
        Store.Order booked = rule.server.store().orders.get(rule.server.store().orders.size() - 1);
        MyOrderActivity activity = openMyOrders();

        // Tab 1 holds two rows, with the newly booked order first.
        ListView sent = rows(activity, 1, 2);
        assertEquals("已提交(2)", text(activity, R.id.sent_TextView));
        assertEquals("成功(4)", text(activity, R.id.succeed_TextView));
        assertEquals("失败(1)", text(activity, R.id.failed_TextView));
        View row = sent.getAdapter().getView(0, null, sent);
        assertEquals("稳盈1号", text(row, R.id.title_TextView));
        assertEquals("100万", text(row, R.id.reservation_TextView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_TextView).getVisibility());
        rows(activity, 2, 4);
        rows(activity, 3, 1);

        activity.findViewById(R.id.failed_View).performClick();
        // Tab statuses start at 1 and pager pages at 0, so the failed tab (status 3) is page 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());

        sent.performItemClick(row, 0, 0);
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(booked.id, detail.getStringExtra("Id"));
    }

    @Test
    public void cancellingAnOrderMovesItToTheEmptyFailedTab() throws Exception {
        book("10002");
        // This account sees only the order just booked, so the failed tab starts empty.
        MyOrderActivity activity = openMyOrders("13900001111");
        ListView sent = rows(activity, 1, 1);
        View failedEmpty = tab(activity, 3).getView().findViewById(R.id.noData_ImageView);
        assertTrue(waitFor(() -> failedEmpty.getVisibility() == View.VISIBLE));

        sent.getAdapter().getView(0, null, sent).findViewById(R.id.cancel_TextView).performClick();
        // The cancel dialog is shown through the tab fragment's child fragment manager, not the
        // activity's. Its right button confirms.
        dialog(tab(activity, 1).getChildFragmentManager(), MyOrderFragment.TAG_SHOW_DIALOG_CANCEL_ORDER, R.id.rightContainer_View);

        rows(activity, 3, 1);
        // Cancelling sets the order's status to 3 in the store. The tab labels update
        // asynchronously, hence the wait.
        assertEquals("3", rule.server.store().ordersOf("10002").get(0).orderStatus);
        assertTrue(waitFor(() -> "失败(1)".equals(text(activity, R.id.failed_TextView))));
        assertEquals("已提交(0)", text(activity, R.id.sent_TextView));
        assertEquals(View.GONE, failedEmpty.getVisibility());
        assertEquals(View.VISIBLE, tab(activity, 3).getView().findViewById(R.id.pull).getVisibility());
    }
}
