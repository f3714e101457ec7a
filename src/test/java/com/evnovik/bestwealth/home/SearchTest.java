/*
 * Checks the search screen reached from the search box on the home and strategy tabs. search logs
 * in, opens MainActivity, switches tab with the given radio button and taps that tab fragment's
 * search_View. It then waits until the search field is enabled, which marks the screen's data as
 * ready. row and tap work on a fresh view built by the adapter for the given position, not on the
 * one on screen. A product query that matches nothing yields one row carrying the not-found
 * message.
 */
package com.evnovik.bestwealth.home;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.product.ProductDetailActivity;
import com.evnovik.bestwealth.strategy.RoadshowDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jhlc.realmwealth.R;

/** Search products from Home, information and road shows from Strategy. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private static String row(ListView list, int i) {
        // Builds a new row view from the adapter, so the text comes from the adapter's data
        // whether or not the row is on screen.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.search_content)).getText().toString();
    }

    private static void tap(ListView list, int i) {
        // The click goes to the row's linearLayout view, not through ListView item clicks, so that
        // view's own listener decides where the row leads.
        list.getAdapter().getView(i, null, list).findViewById(R.id.linearLayout).performClick();
    }

    /** Opens Main, taps the search box of the tab's fragment and waits for the search screen's data. */
    private static SearchActivity search(String tab, int tabButton) {
        logIn("demo", "123456");
        MainActivity main = open(nextStarted());
        click(main, tabButton);
        // The tab's fragment is found by its tag once the radio button has switched tabs.
        main.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.search_View).performClick();
        SearchActivity search = openNext(SearchActivity.class);
        // The search field starts disabled and is polled until enabled, which signals that the
        // screen's data has loaded.
        assertTrue(waitFor(() -> search.findViewById(R.id.search_content).isEnabled()));
        return search;
    }

    @Test
    public void productsFilterByNameAndAMissShowsTheEmptyState() {
        SearchActivity search = search(MainActivity.TAG_TABHOST_HOME, R.id.tab_rb_a);
        ListView list = (ListView) search.findViewById(R.id.listview);

        type(search, R.id.search_content, "稳盈2");
        // Seven products match this query in the server's data; row 0 is product 102, as the
        // detail intent below shows.
        assertTrue(waitFor(() -> list.getCount() == 7));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("稳盈2号", row(list, 0));
        tap(list, 0);
        Intent detail = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(102L, detail.getLongExtra("Id", 0));

        type(search, R.id.search_content, "黄金");
        assertTrue(waitFor(() -> list.getCount() == 1));
        // A miss is shown as one message row, not as an empty list, so getCount is 1.
        assertEquals("对不起，没有找到“黄金”相关的产品", row(list, 0));
    }

    @Test
    public void strategySearchFindsArticlesAndRoadShows() {
        SearchActivity search = search(MainActivity.TAG_TABHOST_STRATEGY, R.id.tab_rb_b);
        ListView list = (ListView) search.findViewById(R.id.listview);

        type(search, R.id.search_content, "稳");
        // The strategy search puts articles and road shows in one list: here one article in row 0
        // and one road show in row 1.
        assertTrue(waitFor(() -> list.getCount() == 2));
        assertEquals("下半年资产配置策略：稳字当头", row(list, 0));
        assertEquals("稳盈系列产品路演", row(list, 1));
        tap(list, 1);
        Intent roadshow = nextStarted();
        assertEquals(RoadshowDetailActivity.class.getName(), roadshow.getComponent().getClassName());
    }
}
