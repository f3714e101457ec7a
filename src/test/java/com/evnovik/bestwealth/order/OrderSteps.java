package com.evnovik.bestwealth.order;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jhlc.realmwealth.R;

/** Steps the order tests share: my orders as demo, a tab's list, dialog buttons, texts. */
final class OrderSteps {

    private OrderSteps() {
    }

    /** Logs in as demo and opens my orders through its Navigator method (nothing in the app starts it). */
    static MyOrderActivity openMyOrders() {
        return openMyOrders("demo");
    }

    static MyOrderActivity openMyOrders(String account) {
        Navigator.getInstance().navigateMyOrderActivity(logIn(account, "123456"));
        return openNext(MyOrderActivity.class);
    }

    /** Books product 101 for a member as the appointment screen does (POST /order/save). */
    static void book(String memberID) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + TestSupport.PORT + "/order/save").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("clientMemberID=" + memberID + "&productID=101&subProductID=1011&finanMemberID=20001"
                    + "&deadline=6&intentAmount=100&ukFlag=t" + memberID).getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError("booking failed");
        }
    }

    /** Taps a row of a tab and opens the order detail it starts; the controller does the host's pause and resume. */
    static ActivityController<OrderDetailActivity> openDetail(MyOrderActivity activity, int status, int n, int row) {
        ListView list = rows(activity, status, n);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = nextStarted();
        if (!OrderDetailActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("order detail did not open: " + intent);
        }
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
    }

    /** The pager's page at position, bound. */
    static View page(OrderDetailActivity detail, int position) {
        RecyclerView pager = (RecyclerView) detail.findViewById(R.id.pager);
        waitFor(() -> pager.findViewHolderForAdapterPosition(position) != null);
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    static MyOrderFragment tab(MyOrderActivity activity, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyOrderFragment && ((MyOrderFragment) f).getOrderStatus() == status) {
                return (MyOrderFragment) f;
            }
        }
        throw new AssertionError("no tab " + status);
    }

    /** The tab's list once it holds n rows. */
    static ListView rows(MyOrderActivity activity, int status, int n) {
        ListView list = (ListView) tab(activity, status).getView().findViewById(R.id.list);
        if (!waitFor(() -> list.getAdapter().getCount() == n)) {
            throw new AssertionError("tab " + status + " has " + list.getAdapter().getCount() + " rows, not " + n);
        }
        return list;
    }

    /** Taps a button (R.id.leftContainer_View or rightContainer_View) of the dialog shown under tag. */
    static void dialog(FragmentManager fm, String tag, int button) {
        waitFor(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).getView() != null);
        fm.findFragmentByTag(tag).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that shows this text (a picker's 确定, for one). */
    static void tap(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows " + label);
        }
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
