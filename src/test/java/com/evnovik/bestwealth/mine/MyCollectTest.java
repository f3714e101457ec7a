/*
 * Tests the favourites and shares screens opened from the Mine tab, and the separate three-tab
 * collections screen. Its static helpers, which other test classes here import, flatten a row's
 * texts, unwrap a footer-wrapped adapter, draw a row through that adapter with its click handlers
 * set, and check that the delete button lies under the row content. Each test waits for the rows
 * to load from the server, clicks a row's delete button, and then checks both the list and the
 * server's store.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineDashboardTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;

/** Collected and shared products, articles and videos; the three-tab collections screen. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** The texts of a view and its descendants, joined by "|". */
    static String textOf(View view) {
        // A TextView yields its text alone. A group yields each child's result followed by "|", so
        // a group holding texts A and B gives "A|B|". Any other view gives "".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check in the loop condition stops non-group views from being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(textOf(((ViewGroup) view).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    /** The list's own adapter, without a load-more footer. */
    static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // getCount on a HeaderViewListAdapter would also count header and footer rows, so the
        // wrapped adapter is used for row counts and drawing.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i of the list as the adapter draws it (its click handlers set). */
    static View row(ListView list, int i) {
        // A fresh view is made (no convertView), so clicks on it reach the adapter's handlers
        // without needing a row the list has laid out.
        return items(list).getView(i, null, list);
    }

    /** The shown first row keeps its delete button under its content until it is swiped. */
    static void assertDeleteCovered(ListView list) {
        // Uses a row the list has actually laid out, so it waits for the first child. An equal Z
        // also passes, leaving draw order to decide.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        View shown = list.getChildAt(0);
        assertTrue(shown.findViewById(R.id.delete_layout).getZ() <= shown.findViewById(R.id.swipelayout).getZ());
    }

    /** The list of the tab shown now, once it has n rows. */
    private static ListView listWith(MyCollectAndShareActivity screen, int n) {
        // A one-element array lets the lambda hand the found list back out.
        ListView[] list = new ListView[1];
        assertTrue(waitFor(() -> {
            for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // The shown tab is a fragment that is not hidden and has a view; if more than one
                // matches, the last in manager order wins.
                if (!f.isHidden() && f.getView() != null) {
                    list[0] = (ListView) f.getView().findViewById(R.id.list);
                }
            }
            // Needs an adapter and exactly n rows; any other state is polled again until waitFor
            // gives up.
            return list[0] != null && list[0].getAdapter() != null && items(list[0]).getCount() == n;
        }));
        return list[0];
    }

    private MyCollectAndShareActivity openFromMine(int entry) {
        openMine("demo").getView().findViewById(entry).performClick();
        return openNext(MyCollectAndShareActivity.class);
    }

    /** The favourites list of the open tab shows one row holding title; its delete button removes it on the server. */
    private void listedThenRemoved(MyCollectAndShareActivity screen, String title, int type) {
        ListView list = listWith(screen, 1);
        assertTrue(textOf(row(list, 0)).contains(title));
        assertDeleteCovered(list);

        // Deleting through a freshly drawn row reaches the server: the list empties and the store
        // has no favourites of this type left.
        row(list, 0).findViewById(R.id.delete_layout).performClick();

        assertTrue(waitFor(() -> items(list).getCount() == 0));
        // Type 1 holds products, 2 articles and 3 videos, as the three tests below use them.
        assertTrue(rule.server.store().favoritesOf("10001", type).isEmpty());
    }

    @Test
    public void aCollectedProductIsListedAndRemoved() {
        MyCollectAndShareActivity screen = openFromMine(R.id.collect_View);
        assertEquals("我的收藏", ((TextView) screen.findViewById(R.id.title_content)).getText().toString());
        listedThenRemoved(screen, "稳盈1号", 1);
    }

    @Test
    public void aCollectedArticleIsListedAndRemoved() {
        MyCollectAndShareActivity screen = openFromMine(R.id.collect_View);
        click(screen, R.id.article_TextView);
        listedThenRemoved(screen, "下半年资产配置策略：稳字当头", 2);
    }

    @Test
    public void aCollectedVideoIsListedAndRemoved() {
        MyCollectAndShareActivity screen = openFromMine(R.id.collect_View);
        click(screen, R.id.video_TextView);
        listedThenRemoved(screen, "稳盈系列产品路演", 3);
    }

    @Test
    public void aSharedProductIsListedAndRemovedOnTheServer() {
        MyCollectAndShareActivity screen = openFromMine(R.id.myshare);
        assertEquals("我的分享", ((TextView) screen.findViewById(R.id.title_content)).getText().toString());
        // The shares screen hides the video tab.
        assertEquals(View.GONE, screen.findViewById(R.id.video_rlayout).getVisibility());
        ListView list = listWith(screen, 2);
        String first = textOf(row(list, 0));
        // The two shares may come back in either order, so either title is accepted for the first
        // row.
        assertTrue(first.contains("稳盈1号") || first.contains("远景价值精选1期"));
        assertDeleteCovered(list);

        row(list, 0).findViewById(R.id.delete_layout).performClick();

        // One of the two shares is left, both in the list and in the store.
        assertTrue(waitFor(() -> items(list).getCount() == 1));
        assertEquals(1, rule.server.store().shares.size());
    }

    @Test
    public void theSharedArticlesTabListsTheArticles() {
        MyCollectAndShareActivity screen = openFromMine(R.id.myshare);
        click(screen, R.id.article_TextView);
        ListView list = listWith(screen, 1);
        assertTrue(textOf(row(list, 0)).contains("下半年资产配置策略：稳字当头"));
    }

    @Test
    public void theCollectionsScreenShowsThreeTabsAndARemovedItemStaysGone() {
        logIn("demo", "123456");
        // This screen is opened straight from its intent after logging in, not from the Mine tab.
        MyCollectActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertTrue(waitFor(() -> list.getAdapter() != null && items(list).getCount() == 1));
        assertTrue(textOf(row(list, 0)).contains("稳盈1号"));
        assertDeleteCovered(list);
        row(list, 0).findViewById(R.id.delete_layout).performClick();
        assertTrue(waitFor(() -> items(list).getCount() == 0));
        assertTrue(rule.server.store().favoritesOf("10001", 1).isEmpty());

        // All three tabs reload the same list view, so the same ListView is polled after each tap.
        click(screen, R.id.video_TextView);
        assertTrue(waitFor(() -> items(list).getCount() == 1 && textOf(row(list, 0)).contains("稳盈系列产品路演")));
        click(screen, R.id.article_TextView);
        assertTrue(waitFor(() -> items(list).getCount() == 1 && textOf(row(list, 0)).contains("稳字当头")));
        click(screen, R.id.product_TextView);
        // The product deleted above stays gone when its tab is shown again.
        assertEquals(0, items(list).getCount());
    }
}
