/*
 * Tests the held-products screen opened from the Mine tab. Its pager pages list holdings overall
 * and by category, and a held row opens the net-value history page. page finds a pager fragment by
 * the tag "android:switcher:<pager id>:<position>" and polls until its list has the expected row
 * count, so tests read rows only after they have loaded.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineDashboardTest.openMine;
import static com.evnovik.bestwealth.mine.MyCollectTest.items;
import static com.evnovik.bestwealth.mine.MyCollectTest.row;
import static com.evnovik.bestwealth.mine.MyCollectTest.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.ui.widget.TitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jhlc.realmwealth.R;

/** Products I hold by category, and a held product's net-value history. */
@RunWith(RobolectricTestRunner.class)
public class MyHoldProductTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Opens "my products" from the Mine tab, as the user does. */
    static MyHoldProductActivity holdings() {
        // Taps the "my products" row on the Mine tab for "demo" and returns the started activity.
        openMine("demo").getView().findViewById(R.id.myOwnerProductorsLayout).performClick();
        return openNext(MyHoldProductActivity.class);
    }

    /** The list of pager page p (0 = all), once it has n rows. */
    static ListView page(MyHoldProductActivity screen, int p, int n) {
        ListView[] list = new ListView[1];
        assertTrue(waitFor(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_viewpager_content + ":" + p);
            // A fragment not made yet, or one without a view, gives null, and the poll goes on.
            list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.owner_list);
            return list[0] != null && items(list[0]).getCount() == n;
        }));
        return list[0];
    }

    @Test
    public void aSucceededOrderShowsAmongTheHoldingsAndInItsCategory() {
        // Setting order 30005 to status "2" adds a third holding, so the all page grows from the
        // two rows the other test sees to three.
        rule.server.store().order("30005").orderStatus = "2";

        MyHoldProductActivity screen = holdings();

        ListView all = page(screen, 0, 3);
        // The navigation bar holds four entries, one per pager page.
        assertEquals(4, ((ViewGroup) screen.findViewById(R.id.navigation_LinearLayout)).getChildCount());
        assertTrue(textOf(row(all, 0)).contains("远景价值精选1期"));
        assertTrue(textOf(row(all, 2)).contains("稳盈3号"));
        // The category page shows two rows, with the newly succeeded order second.
        ListView fixedIncome = page(screen, 1, 2);
        assertTrue(textOf(row(fixedIncome, 1)).contains("稳盈3号"));
    }

    @Test
    public void theNetValueHistoryOpensFromAHeldRow() {
        ListView all = page(holdings(), 0, 2);

        // The history button on a held row starts the web screen with which = 1.
        row(all, 0).findViewById(R.id.lsjz).performClick();

        Intent next = nextStarted();
        assertEquals(1, next.getIntExtra("which", -1));
        UbAndFaqActivity page = open(next);
        assertEquals("历史净值", ((TitleView) page.findViewById(R.id.titleView)).getMiddleText().getText().toString());
        // The page URL is built from the product id 201 on the local server's port.
        assertEquals("http://localhost:" + TestSupport.PORT + "/netvalue/201.html",
                shadowOf((WebView) page.findViewById(R.id.webViews)).getLastLoadedUrl());
    }
}
