/*
 * Drives MainActivity's home tab against the stub server: category navigation, product lists per
 * category, paging from 20 to 25 rows, pull-to-refresh, sort chips and taps on rows. Expected ids
 * come from the server's own product data, filtered by category and sorted the same way, so the
 * list is compared with that catalogue rather than with fixed ids. Category pages are fragments
 * inside a ViewPager, found by their pager tag and polled until they show rows.
 */
package com.evnovik.bestwealth.home;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.product.ProductDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import cn.jhlc.realmwealth.R;

/** Browse by category, refresh, load more, sort, open a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeProductsTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Set by openMain or by the login test. The helpers read the home fragment through it.
     */
    private MainActivity main;

    private View home() {
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TABHOST_HOME).getView();
    }

    /** The fragment of a category page, or null while the pager has not made it. */
    private Fragment pageFragment(int position) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TABHOST_HOME);
        // Builds the tag FragmentPagerAdapter gives a page, android:switcher: followed by the
        // pager id and the position. The lookup returns null until that page has been
        // instantiated.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_viewpager_content + ":" + position);
    }

    /** The list of a category page, once it shows rows. */
    private ListView page(int position) {
        // Polls up to 10 s for the page to exist, have a view and show at least one row, then
        // looks the page up again. If it never appeared, that second lookup fails.
        waitFor(() -> {
            Fragment f = pageFragment(position);
            return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.list)).getCount() > 0;
        });
        return (ListView) pageFragment(position).getView().findViewById(R.id.list);
    }

    private static List<Long> ids(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads ids in the adapter's order, including rows added by loading more.
            ids.add(((ProductListModel) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    /**
     * Keeps the server's products whose productClassIfyID equals category, in stored order unless
     * order is given, and returns their ids. List.sort is stable, so ties keep their stored order.
     */
    private List<Long> catalogue(String category, Comparator<JsonObject> order) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject p : rule.server.store().list("products")) {
            if (p.get("productClassIfyID").getAsString().equals(category)) {
                products.add(p);
            }
        }
        if (order != null) {
            products.sort(order);
        }
        List<Long> ids = new ArrayList<>();
        for (JsonObject p : products) {
            ids.add(p.get("id").getAsLong());
        }
        return ids;
    }

    /** The first 20 ids of category 47, highest yield first. */
    private List<Long> firstPageByYield() {
        // Yields are parsed as BigDecimal so they compare as numbers: 10.2 ranks above 9.5,
        // although "9.5" sorts after "10.2" as text. reversed() puts the highest yield first, and
        // subList needs at least 20 products in category 47.
        return catalogue("47", Comparator.comparing(
                (JsonObject p) -> new BigDecimal(p.get("maxProfitRatio").getAsString())).reversed()).subList(0, 20);
    }

    private void openMain() {
        logIn("demo", "123456");
        // open builds whichever activity the login started next, and the assignment requires that
        // activity to be MainActivity.
        main = open(nextStarted());
    }

    /** A finger pulling the home content down by 300 px and letting go. */
    private void pullDown() {
        View content = home().findViewById(R.id.content);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 100, moves to 120 and then to 400, and lifts at 400: a 300 px
        // pull. The moves are 10 ms apart, and the lift comes at 50 ms.
        float[] ys = {100, 120, 400};
        // Events go straight to the content view, so only it and its children see the gesture.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[2], 0));
    }

    private static String navText(View home, int i) {
        ViewGroup nav = (ViewGroup) home.findViewById(R.id.navigation_LinearLayout);
        // Waits until the navigation bar has more than i children, then reads the text of that
        // child's view tagged name.
        waitFor(() -> nav.getChildCount() > i);
        return ((TextView) nav.getChildAt(i).findViewWithTag("name")).getText().toString();
    }

    @Test
    public void categoriesPageOnWithLoadMoreAndRefresh() {
        openMain();
        // The navigation entry at index 1 must carry this label, while page 0 holds category 47.
        assertEquals("私募证券", navText(home(), 1));
        ListView list = page(0);
        List<Long> all = catalogue("47", null);
        // The first load shows 20 rows: the first 20 of the category in stored order.
        assertEquals(all.subList(0, 20), ids(list));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("稳盈1号", ((TextView) row.findViewById(R.id.name_TextView)).getText().toString());
        // list rows show the amounts of the product's detail (9800万 and 9700万 of 1亿 left)
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("100万", ((TextView) second.findViewById(R.id.startPoint_TextView)).getText().toString());
        assertEquals("已预约2%，剩余9800万", ((TextView) second.findViewById(R.id.appointment_TextView)).getText().toString());
        assertEquals("已募集3%，剩余9700万", ((TextView) second.findViewById(R.id.raise_TextView)).getText().toString());

        // Selecting row 19, the last of the first page, must load the rest. Category 47 has 25
        // products, so the list grows to 25 and then matches the whole catalogue.
        list.setSelection(19);
        assertTrue(waitFor(() -> list.getCount() == 25));
        assertEquals(all, ids(list));

        // Scrolls back and waits until the list can no longer scroll up, so the pull starts from
        // the top.
        list.setSelection(0);
        waitFor(() -> !list.canScrollVertically(-1));
        pullDown();
        // After the refresh only one page of 20 rows remains. page(0) is looked up again on every
        // poll.
        assertTrue(waitFor(() -> page(0).getCount() == 20));

        // a changed navigation rebuilds the home tab
        rule.server.store().data.getAsJsonArray("categories").get(1).getAsJsonObject().addProperty("name", "私募二级");
        // The category is renamed in the live server data, and a second pull must show the new
        // name in the navigation.
        pullDown();
        assertTrue(waitFor(() -> "私募二级".equals(navText(home(), 1))));
    }

    @Test
    public void anEmptyNavigationStillLoadsTheHomeTab() {
        // Replaces the categories with an empty array before the app starts. Gson's add overwrites
        // an existing member.
        rule.server.store().data.add("categories", new JsonArray());
        openMain();
        // Waits for either outcome, the network error image or a pager with an adapter, and the
        // assertions below require no error image and visible content.
        assertTrue(waitFor(() -> home() != null && (home().findViewById(R.id.network_ImageView).getVisibility() == View.VISIBLE
                || ((ViewPager) home().findViewById(R.id.vp_viewpager_content)).getAdapter() != null)));
        assertEquals(View.GONE, home().findViewById(R.id.network_ImageView).getVisibility());
        assertEquals(View.VISIBLE, home().findViewById(R.id.content).getVisibility());
    }

    @Test
    public void aSortChipOrdersTheListByItsField() {
        openMain();
        ListView list = page(0);
        // TestSupport.click also idles the main looper, so the sort panel can be checked
        // immediately afterwards.
        TestSupport.click(main, R.id.sortSwitch_ImageView);
        assertEquals(View.VISIBLE, home().findViewById(R.id.sortContainer_View).getVisibility());

        ViewGroup sorts = (ViewGroup) home().findViewById(R.id.sort_LinearLayout);
        // The chip at index 2 must carry this label and sort by yield. The chip at index 1 is
        // checked below against ascending minDeadline.
        assertEquals("收益", ((TextView) sorts.getChildAt(2).findViewWithTag("name")).getText().toString());
        sorts.getChildAt(2).performClick();
        List<Long> byYield = firstPageByYield();
        // The list must match the top 20 by descending maxProfitRatio in the server data.
        assertTrue(waitFor(() -> byYield.equals(ids(page(0)))));

        sorts.getChildAt(1).performClick();
        // The expected order for equal minDeadline values is the stored order, which the stable
        // sort keeps.
        List<Long> byTerm = catalogue("47", Comparator.comparing((JsonObject p) -> p.get("minDeadline").getAsInt()));
        assertTrue(waitFor(() -> byTerm.subList(0, 20).equals(ids(page(0)))));
    }

    @Test
    public void aSortChosenWhileMoreRowsLoadReloadsTheList() {
        openMain();
        page(0);
        // Page 0's fragment is cast so that onLoadMore can be called directly, as the list footer
        // would.
        HomeProductFragment products = (HomeProductFragment) pageFragment(0);
        TestSupport.click(main, R.id.sortSwitch_ImageView);

        // the list's footer asks for page 2, and the yield chip is tapped before it arrives
        products.onLoadMore(null);
        ((ViewGroup) home().findViewById(R.id.sort_LinearLayout)).getChildAt(2).performClick();
        // With the page 2 request still pending, the list must still end up as exactly the first
        // 20 by yield.
        List<Long> byYield = firstPageByYield();
        assertTrue(waitFor(() -> byYield.equals(ids(page(0)))));
    }

    @Test
    public void aRowOpensTheProductDetailOnlyAfterLogin() {
        // Opens the main screen with no user logged in.
        main = open(MainActivity.getCallingIntent(RuntimeEnvironment.getApplication()));
        // Consumes the activity the main screen starts by itself, so the next start taken is the
        // one caused by the row tap.
        nextStarted();
        ListView list = page(0);
        // Taps the first visible child with position 1 and id 1. The same tap is repeated after
        // login.
        list.performItemClick(list.getChildAt(0), 1, 1);
        // Without a user, the tap starts an activity with Type 300, not the 400 that logIn uses.
        assertEquals(300, nextStarted().getIntExtra("Type", -1));

        logIn("demo", "123456");
        // Consumes the start caused by the login.
        nextStarted();
        list.performItemClick(list.getChildAt(0), 1, 1);
        Intent detail = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row must lead to product 102 from provider 3.
        assertEquals(102L, detail.getLongExtra("Id", 0));
        assertEquals(3L, detail.getLongExtra("Provider", 0));
    }
}
