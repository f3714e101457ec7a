/*
 * Exercises the Strategy tab and the article and roadshow screens opened from it, seeding and
 * inspecting the stub server's Store directly. Static helpers open the tab, logging in first if
 * needed, and find a tab's list by the type in its fragment arguments. Other helpers count rows
 * without headers and footers and scroll a row into view before tapping it the way the ListView
 * itself would. The tests check paging and read marks, likes, collects, comments and shares as the
 * store records them, and the login gates a guest meets. The helpers are package-visible statics,
 * so other tests in this package can call them.
 */
package com.evnovik.bestwealth.strategy;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.text;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.home.SearchActivity;
import com.evnovik.bestwealth.launcher.PrologueActivity;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.product.ProductDetailActivity;
import com.evnovik.bestwealth.util.PreferencesUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Strategies, viewpoints and roadshows. */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Opens the Strategy tab of the main screen. */
    static StrategyHomeFragment strategyTab(MainActivity main) {
        click(main, R.id.tab_rb_b);
        // The tab fragment is looked up by MainActivity's tag right after the click, with no
        // waiting.
        return (StrategyHomeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TABHOST_STRATEGY);
    }

    /** Logs in as demo and opens the Strategy tab. */
    static StrategyHomeFragment strategyTab() {
        logIn("demo", "123456");
        return strategyTab((MainActivity) open(nextStarted()));
    }

    /** The list of a tab: 22 strategies, 23 viewpoints, 0 roadshows. */
    static ListView list(StrategyHomeFragment home, long type) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Any fragment that is not a StrategyFragment counts as type 0, so list(home, 0) finds
            // the roadshow tab; if nothing matches, an AssertionError names the type.
            long t = f instanceof StrategyFragment ? f.getArguments().getLong(StrategyFragment.EXTRA_TYPE) : 0;
            if (t == type) {
                return (ListView) f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static int rows(ListView list) {
        // getCount includes header and footer views, so both are subtracted; a count of 22 with
        // one header and one footer gives 22 - 1 - 1 = 20 data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of a row, scrolled into sight. */
    static View row(ListView list, int position) {
        // After setSelection, populateItems lays out the children so that getChildAt can return
        // the row, indexed from the first visible position.
        list.setSelection(position);
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row as the user does. */
    static void tapRow(ListView list, int position) {
        // Passes the row's laid-out view and its adapter id, so a listener that reads either one
        // gets what a real tap would give.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void theTabsListPagesMarkReadRowsAndOpenArticlesRoadshowsAndSearch() {
        // Adds 20 strategy articles of type 22, with ids 101 to 120, before the tab loads; with
        // the store's three defaults that makes 23, more than one page.
        JsonArray articles = rule.server.store().data.getAsJsonArray("articles");
        for (int i = 1; i <= 20; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", 100 + i);
            a.addProperty("type", 22);
            a.addProperty("title", "旧策略" + i);
            a.addProperty("createTime", "2023-01-" + (10 + i) + " 09:00:00");
            articles.add(a);
        }
        // Seeding the preference "id" with "116," before the tab opens is what makes exactly row 7
        // draw grey below.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "id", "116,");
        StrategyHomeFragment home = strategyTab();
        ListView strategies = list(home, 22);
        // The first page shows 20 rows; selecting the last of them loads the next page, after
        // which all 23 are listed.
        assertTrue(waitFor(() -> rows(strategies) == 20));
        strategies.setSelection(19);
        assertTrue(waitFor(() -> rows(strategies) == 23));
        strategies.setSelection(0);
        // Idling the main looper lets the jump back to the top settle before any rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls 100 pixels per pass until row 22 has been seen; header position 0 and anything
        // past 22 are ignored, and row 7 must be grey while every other row must not be.
        for (int seen = 0; seen < 22; strategies.scrollListBy(100)) {
            for (int k = 0; k < strategies.getChildCount(); k++) {
                int i = strategies.getFirstVisiblePosition() + k;
                View title = strategies.getChildAt(k).findViewById(R.id.title_TextView);
                if (i > 0 && i < 23) {
                    assertEquals("row " + i, i == 7, ((TextView) title).getCurrentTextColor() == Color.GRAY);
                    seen = Math.max(seen, i);
                }
            }
        }

        tapRow(strategies, 1);
        Intent detail = nextStarted();
        assertEquals(StrategyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("精选策略", detail.getStringExtra("Strategy_TITLE"));
        // The title and Strategy_ID extras come from the tapped row.
        assertEquals(6L, detail.getLongExtra("Strategy_ID", 0));
        // After it is opened, row 1 is grey too, so opening an article marks it read.
        assertEquals(Color.GRAY, ((TextView) row(strategies, 1).findViewById(R.id.title_TextView)).getCurrentTextColor());

        // Tabs are switched with the labels in the home view, and each list is then found by type:
        // 23 for viewpoints and 0 for roadshows.
        home.getView().findViewById(R.id.viewpoint_TextView).performClick();
        ListView viewpoints = list(home, 23);
        assertTrue(waitFor(() -> rows(viewpoints) == 3));
        tapRow(viewpoints, 0);
        assertEquals("精选观点", nextStarted().getStringExtra("Strategy_TITLE"));

        home.getView().findViewById(R.id.roadshow_TextView).performClick();
        ListView roadshows = list(home, 0);
        assertTrue(waitFor(() -> rows(roadshows) == 3));
        tapRow(roadshows, 1);
        Intent roadshow = nextStarted();
        assertEquals(RoadshowDetailActivity.class.getName(), roadshow.getComponent().getClassName());
        assertEquals(10L, roadshow.getLongExtra("Roadshow_ID", 0));

        home.getView().findViewById(R.id.search_View).performClick();
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is started from this tab with the extra which set to 1.
        assertEquals(1, search.getIntExtra("which", 0));
        home.getView().findViewById(R.id.gotoIntroduce).performClick();
        assertEquals(PrologueActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anArticleIsLikedOnceCollectedAndUncollectedSharedAndOpensItsProducts() {
        ListView strategies = list(strategyTab(), 22);
        // Without seeding, the store holds three strategies.
        assertTrue(waitFor(() -> rows(strategies) == 3));
        tapRow(strategies, 0);
        StrategyDetailActivity article = open(nextStarted());
        LinearLayout related = (LinearLayout) article.findViewById(R.id.related_View);
        // related_View fills after the screen opens, so its child count is polled before the web
        // body is checked.
        assertTrue(waitFor(() -> related.getChildCount() == 3));
        assertTrue(shadowOf((WebView) article.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("压舱石"));
        Store store = rule.server.store();

        click(article, R.id.like_layout);
        // The like icon's tag turns Boolean.TRUE once the like is accepted; the second tap must
        // not add a like, as the count of 1 and the absence of a failure toast at the end confirm.
        assertTrue(waitFor(() -> Boolean.TRUE.equals(article.findViewById(R.id.like_ImageView).getTag())));
        click(article, R.id.like_layout);

        // This article starts out collected for demo, so the first tap removes the favourite and
        // the second adds it back.
        click(article, R.id.collect_layout);
        assertTrue(waitFor(() -> "已取消收藏".equals(lastToast())));
        assertNull(store.favorite("10001", 2, 5));
        click(article, R.id.collect_layout);
        assertTrue(waitFor(() -> "收藏成功".equals(lastToast())));
        assertNotNull(store.favorite("10001", 2, 5));

        click(article, R.id.shareToWx);
        // shareToWx makes the app post an analytics hit, and the store's list of hits, as text,
        // must contain the expected segment.
        assertTrue(waitFor(() -> store.analyticsHits.toString().contains("1-3-0---3-5")));

        ((ViewGroup) related.getChildAt(1)).getChildAt(1).performClick();
        // The product row tapped above in related_View leads to ProductDetailActivity with Id 101.
        Intent product = nextStarted();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101L, product.getLongExtra("Id", 0));
        assertEquals(1, store.likeCount("info", 5));
        assertFalse(ShadowToast.showedToast("点赞失败"));
    }

    @Test
    public void aRoadshowShowsItsPasswordTakesALikeACollectAndACommentOfAtMost200Characters() {
        StrategyHomeFragment home = strategyTab();
        home.getView().findViewById(R.id.roadshow_TextView).performClick();
        ListView roadshows = list(home, 0);
        assertTrue(waitFor(() -> rows(roadshows) == 3));
        tapRow(roadshows, 1);
        RoadshowDetailActivity roadshow = open(nextStarted());
        LinearLayout related = (LinearLayout) roadshow.findViewById(R.id.related_View);
        // A roadshow has two related entries, and its page loads by URL instead of from inline
        // HTML as the article does.
        assertTrue(waitFor(() -> related.getChildCount() == 2));
        assertEquals("观看密码：8888", text(roadshow, R.id.pass_TextView));
        assertEquals("http://localhost:18089/roadshow/10.html",
                shadowOf((WebView) roadshow.findViewById(R.id.web)).getLastLoadedUrl());
        Store store = rule.server.store();

        click(roadshow, R.id.like_layout);
        // The small like counter goes to "1", and the store's count for roadshow 10 matches.
        assertTrue(waitFor(() -> "1".equals(text(roadshow, R.id.likeSmall_TextView))));
        assertEquals(1, store.likeCount("roadshow", 10));
        click(roadshow, R.id.collect_layout);
        assertTrue(waitFor(() -> "收藏成功".equals(lastToast())));
        assertNotNull(store.favorite("10001", 3, 10));

        click(roadshow, R.id.comment_layout);
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText input = (EditText) sheet.findViewById(R.id.getOpinion);
        // Whitespace only counts as empty; both length checks answer at once with a toast, so no
        // waiting is needed.
        input.setText("  ");
        sheet.findViewById(R.id.sendComment).performClick();
        assertEquals("评论内容不能为空！", lastToast());
        // Builds 201 copies of one character by replacing the NUL characters of a new char array;
        // 201 is one over the 200-character limit.
        input.setText(new String(new char[201]).replace('\0', '好'));
        sheet.findViewById(R.id.sendComment).performClick();
        assertEquals("最多能输入200字！", lastToast());
        input.setText("请问何时开放申购？");
        sheet.findViewById(R.id.sendComment).performClick();
        // Only the valid comment reaches the server; the list then shows it as its single row at
        // position 1, after a header, and it is the last comment in the store.
        assertTrue(waitFor(() -> "评论成功".equals(lastToast())));
        ListView comments = (ListView) roadshow.findViewById(R.id.list);
        assertEquals(1, rows(comments));
        assertEquals("请问何时开放申购？", ((TextView) row(comments, 1).findViewById(R.id.content)).getText().toString());
        assertEquals("请问何时开放申购？", store.comments.get(store.comments.size() - 1).content);
    }

    @Test
    public void aGuestLikesAnArticleByDeviceButLogsInToCollectShareOrWatchARoadshow() {
        Application app = RuntimeEnvironment.getApplication();
        // The guest has READ_PHONE_STATE and a device id, and the like is recorded under "device:"
        // plus that id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        MainActivity main = open(MainActivity.getCallingIntent(app));
        // The intent that MainActivity starts on launch is discarded.
        nextStarted();
        StrategyHomeFragment home = strategyTab(main);
        ListView strategies = list(home, 22);
        assertTrue(waitFor(() -> rows(strategies) == 3));
        tapRow(strategies, 0);
        StrategyDetailActivity article = open(nextStarted());

        click(article, R.id.like_layout);
        assertTrue(waitFor(() -> rule.server.store().liked("info", 5, "device:860000000000001")));
        click(article, R.id.collect_layout);
        // Collecting and sharing each send the guest to login with Type 300.
        assertEquals(300, nextStarted().getIntExtra("Type", 0));
        click(article, R.id.shareToWx);
        assertEquals(300, nextStarted().getIntExtra("Type", 0));

        home.getView().findViewById(R.id.roadshow_TextView).performClick();
        ListView roadshows = list(home, 0);
        assertTrue(waitFor(() -> rows(roadshows) == 3));
        tapRow(roadshows, 0);
        // Opening a roadshow also requires a guest to log in.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static String lastToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
