/*
 * Opens PromotionActivity with a title and a slot code, waits for its list to fill from the rule's
 * server, and taps rows to see which screen each row starts. In the banner slot, rows lead to
 * product detail, an article and a road show. Tapped while logged out, the road-show row instead
 * starts an intent with Type 800. The warm-up slot opens a new-product page whose booking button
 * starts an intent with Type -1 for a logged-out user. Once logged in, the same button posts an
 * interest reminder for that product to the store. A client-activity row opens a promotion page
 * whose WebView loads exactly the intent's Url extra.
 */
package com.evnovik.bestwealth.home;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.product.ProductDetailActivity;
import com.evnovik.bestwealth.strategy.RoadshowDetailActivity;
import com.evnovik.bestwealth.strategy.StrategyDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jhlc.realmwealth.R;

/** Promotion list, and promotion and warm-up pages, registering interest. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Opens a promotion slot with the intent Navigator.navigatePromotion builds and waits for its rows. */
    private static ListView slot(String title, String code) {
        PromotionActivity promotion = open(PromotionActivity.getCallingIntent(RuntimeEnvironment.getApplication(), title, code));
        ListView list = (ListView) promotion.findViewById(R.id.list);
        // Rows come from the server asynchronously, so the count is polled rather than read once.
        assertTrue(waitFor(() -> list.getCount() > 0));
        return list;
    }

    private static Intent tap(ListView list, int position) {
        // Builds the row view through the adapter and passes the position as both the position and
        // the id that the list's item-click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStarted();
    }

    @Test
    public void aSlotsRowsOpenTheirProductArticleOrRoadShow() {
        ListView list = slot("热门推荐", "cfba_index_banner");
        assertEquals(3, list.getCount());
        // Logged out, the road-show row at index 2 starts an intent with Type 800 rather than the
        // road show.
        assertEquals(800, tap(list, 2).getIntExtra("Type", -1));

        logIn("demo", "123456");
        // Consumes the start left by logIn so the next tap's intent comes first.
        nextStarted();
        Intent detail = tap(list, 0);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 carries product id 101 as a long extra.
        assertEquals(101L, detail.getLongExtra("Id", 0));
        assertEquals(StrategyDetailActivity.class.getName(), tap(list, 1).getComponent().getClassName());
        assertEquals(RoadshowDetailActivity.class.getName(), tap(list, 2).getComponent().getClassName());
    }

    @Test
    public void aWarmUpPageRegistersInterestAndAnActivityPageOpens() {
        ListView list = slot("新品预热", "cfba_index_warmup");
        Intent warmUp = tap(list, 0);
        // The warm-up row passes the product under Product_ID, not Id as the banner slot's product
        // row does.
        assertEquals(302L, warmUp.getLongExtra("Product_ID", 0));
        NewProductDetailActivity page = open(warmUp);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/activity/2.html"));
        click(page, R.id.doAppointment_TextView);
        // Booking while logged out starts an intent with Type -1 instead of posting a reminder.
        assertEquals(-1, nextStarted().getIntExtra("Type", 0));

        logIn("demo", "123456");
        nextStarted();
        click(page, R.id.doAppointment_TextView);
        // The reminder is posted asynchronously; its productID arrives as the string 302, matching
        // the long extra 302 above.
        assertTrue(waitFor(() -> !rule.server.store().reminders.isEmpty()));
        Map<String, String> reminder = rule.server.store().reminders.get(0);
        assertEquals("10001", reminder.get("memberID"));
        assertEquals("302", reminder.get("productID"));
        assertTrue(waitFor(() -> page.getString(R.string.start_selling_succeed).equals(ShadowToast.getTextOfLatestToast())));

        ListView activities = slot("客户活动", "cfba_index_client_activity");
        Intent detail = tap(activities, 0);
        assertEquals(PromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新客户专享活动", detail.getStringExtra("Title"));
        PromotionDetailActivity promotion = open(detail);
        // The promotion page loads its Url extra unchanged.
        assertEquals(detail.getStringExtra("Url"), shadowOf((WebView) promotion.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
