/*
 * Tests the Mine tab of the main screen against the stub server. The static helpers start the
 * launcher, log in, drain every pending activity start, then build MainActivity on the Mine tab
 * and wait for its counts to load. The other test classes in this package reuse these helpers. The
 * tests compare dashboard labels with values computed from the store, dial the hot line, call and
 * text an adviser from the list, and open the message centre.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.text;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.launcher.LauncherActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.widget.TitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Mine dashboard, hot line from the Mine tab, my adviser, message centre. */
@RunWith(RobolectricTestRunner.class)
public class MineDashboardTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Starts the app (which saves the server's settings), logs in and drops the starts of the login flow. */
    static void logInFromLauncher(String account) {
        // The user is cleared first so that a previous login in the same test, as in the dashboard
        // test, does not carry over.
        UserEntity.clear();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        nextStarted();
        logIn(account, "123456");
        // Drains every queued start, so later nextStarted and openNext calls see only starts
        // caused by the test itself.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen is opened below as the test needs it
        }
    }

    /** Logs in and opens the main screen on its Mine tab (Type 500), as the login screen does. */
    static MineFragment openMine(String account) {
        logInFromLauncher(account);
        Application app = RuntimeEnvironment.getApplication();
        // Builds the main screen with Type 500 and a null third argument, as the login screen does
        // for the Mine tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.getCallingIntent(app, 500, null)).setup().get();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TABHOST_MINE);
        // The adviser count is filled only after the Mine data arrives, so a non-empty label marks
        // the dashboard as loaded.
        assertTrue(waitFor(() -> !text(mine.getView(), R.id.fin_numbers).isEmpty()));
        return mine;
    }

    /** The list's own adapter, without the load-more footer. */
    static ListAdapter rows(ListView list) {
        // The cast holds only while the list carries its load-more footer, because then getAdapter
        // returns a HeaderViewListAdapter wrapper.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void theDashboardShowsTheServersCounts() {
        MineFragment mine = openMine("demo");
        View v = mine.getView();
        Store s = rule.server.store();

        assertEquals("欢迎，演示用户", text(v, R.id.nickname));
        assertEquals("已实名认证", text(v, R.id.authentication_status));
        assertEquals("平衡型", text(v, R.id.evaluatingResult_TextView));
        // Counts are computed from the store for member 10001, so the expected values follow the
        // store's data.
        assertEquals(String.valueOf(s.favoritesOf("10001", 0).size()), text(v, R.id.collect_numbers));
        assertEquals(String.valueOf(s.adviserIds(s.memberById("10001")).size()), text(v, R.id.fin_numbers));
        assertEquals("400-800-8888", text(v, R.id.telphone));

        // A second account is opened in the same test; logInFromLauncher clears the first user
        // before logging in.
        MineFragment fresh = openMine("13900001111");
        assertEquals("未实名认证", text(fresh.getView(), R.id.authentication_status));
        // The account has no assessment, so the evaluating label stays empty.
        assertEquals("", text(fresh.getView(), R.id.evaluatingResult_TextView));
    }

    @Test
    public void theHotLineIsDialledFromTheMineTab() {
        MineFragment mine = openMine("demo");
        mine.getView().findViewById(R.id.callPhone_layout).performClick();
        // The hot-line dialog is added to the fragment's child manager after the tap, so the test
        // waits for its tag.
        assertTrue(waitFor(() -> mine.getChildFragmentManager().findFragmentByTag(MineFragment.TAG_SHOW_DIALOG_HOT_LINE) != null));
        DialogFragment dialog = (DialogFragment) mine.getChildFragmentManager().findFragmentByTag(MineFragment.TAG_SHOW_DIALOG_HOT_LINE);
        View d = dialog.getDialog().getWindow().getDecorView();
        assertEquals("呼叫", text(d, R.id.negative_TextView));

        d.findViewById(R.id.leftContainer_View).performClick();

        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
    }

    @Test
    public void myAdviserCanBeCalledOrTexted() {
        MineFragment mine = openMine("demo");
        mine.getView().findViewById(R.id.myLcs_layout).performClick();
        MyFinancialAdviserActivity advisers = openNext(MyFinancialAdviserActivity.class);
        ListView list = advisers.findViewById(R.id.list);
        assertTrue(waitFor(() -> rows(list).getCount() == 1));
        // Builds the single row straight from the adapter so that its buttons can be tapped
        // without a layout pass.
        View row = rows(list).getView(0, null, list);
        // The expected number is read from the store's adviser record with memberID 20001.
        String phone = rule.server.store().find("advisers", "memberID", "20001").get("mobilePhone").getAsString();
        assertEquals(phone, text(row, R.id.phoneNumber));

        row.findViewById(R.id.tel_layout).performClick();
        assertEquals("tel:" + phone, nextStarted().getDataString());
        row.findViewById(R.id.msg_layout).performClick();
        // The message button starts an intent whose data is the same number with the smsto scheme.
        assertEquals("smsto:" + phone, nextStarted().getDataString());
    }

    @Test
    public void theMessageEntryOpensTheMessageCentre() {
        MineFragment mine = openMine("demo");
        mine.getView().findViewById(R.id.message_layout).performClick();
        MessageCenterActivity centre = openNext(MessageCenterActivity.class);
        assertEquals("消息中心", ((TitleView) centre.findViewById(R.id.titleView)).getMiddleText().getText().toString());
    }
}
