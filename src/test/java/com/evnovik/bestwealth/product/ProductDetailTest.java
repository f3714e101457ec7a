/*
 * Opens product detail screens through Navigator, as the product lists do, and reads what they
 * render from the stub server. openProduct logs demo in once per test instance, keeps the
 * LoginActivity for later navigation, and returns only when the risk text exists and the collect
 * state is known. values and tiers flatten tagged rows into '|'-terminated strings, so one
 * assertion can compare a whole section. The tests cover three product templates, their
 * more-information screens, collecting against the server store, the hot line reached from the
 * menu, and the share board.
 */
package com.evnovik.bestwealth.product;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.text;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.strategy.RoadshowDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jhlc.realmwealth.R;

/** Product detail, more information, collect, hot line, share. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Created on the first openProduct call and reused as Navigator's Context afterwards; JUnit
     * makes a new instance for each test, so each test logs in at most once.
     */
    private LoginActivity login;

    /** Logs demo in and opens a product the way the lists do (Navigator.navigateProductDetail). */
    private ProductDetailActivity openProduct(long classifyId, long productId, long providerId) {
        if (login == null) {
            login = logIn("demo", "123456");
            nextStarted();
        }
        Navigator.getInstance().navigateProductDetail(login, classifyId, productId, providerId);
        ProductDetailActivity detail = openNext(ProductDetailActivity.class);
        // Returns only when both the risk text view exists and mHasBeenCollected has left -1,
        // which this code treats as "not yet known"; reading the collect label earlier could see a
        // stale state.
        assertTrue(waitFor(() -> detail.findViewById(R.id.riskReveal_TextView) != null && detail.mHasBeenCollected != -1));
        return detail;
    }

    /** The texts of a container's attribute rows (tag "value"), joined. */
    private static String values(Activity a, int id) {
        StringBuilder sb = new StringBuilder();
        ViewGroup container = (ViewGroup) a.findViewById(id);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only children that contain a view tagged "value" contribute, and the others are
            // skipped; two such rows A and B give "A|B|".
            View v = container.getChildAt(i).findViewWithTag("value");
            if (v != null) {
                sb.append(((TextView) v).getText()).append('|');
            }
        }
        return sb.toString();
    }

    /** The yield table's rows (tags "amount" and "yield"), joined. */
    private static String tiers(Activity a) {
        StringBuilder sb = new StringBuilder();
        ViewGroup fee = (ViewGroup) a.findViewById(R.id.fee_View);
        // Starts at 1 and steps by 2, so children 1, 3, 5 and so on are read as tier rows and the
        // even-indexed children are skipped; four children give "amount yield|amount yield|" from
        // children 1 and 3.
        for (int i = 1; i < fee.getChildCount(); i += 2) {
            View row = fee.getChildAt(i);
            sb.append(((TextView) row.findViewWithTag("amount")).getText()).append(' ')
                    .append(((TextView) row.findViewWithTag("yield")).getText()).append('|');
        }
        return sb.toString();
    }

    @Test
    public void eachTemplateShowsItsDetailRelatedItemsRiskNoticeAndNetValue() {
        ProductDetailActivity fixed = openProduct(47, 101, 3);
        assertEquals("稳盈1号", text(fixed, R.id.name_TextView));
        assertEquals("5.50%-6.50%", text(fixed, R.id.yield_TextView));
        assertTrue(values(fixed, R.id.attr_View).contains("恒泰稳盈1号集合资金信托计划|固定收益|"));
        // The first related strategy is the second child of the second child of
        // relatedStrategy_View; index 0 at each level is skipped.
        TextView strategy = (TextView) ((ViewGroup) ((ViewGroup) fixed.findViewById(R.id.relatedStrategy_View)).getChildAt(1)).getChildAt(1);
        assertEquals("下半年资产配置策略：稳字当头", strategy.getText().toString());
        strategy.performClick();
        // Tapping the strategy title starts an intent whose Strategy_ID extra is 5.
        assertEquals(5, nextStarted().getLongExtra("Strategy_ID", 0));
        ListView list = (ListView) fixed.findViewById(R.id.list);
        // Position 1 of the list adapter is the roadshow row; performItemClick with that view
        // starts RoadshowDetailActivity.
        View roadshow = list.getAdapter().getView(1, null, list);
        assertEquals("稳盈系列产品路演", ((TextView) roadshow.findViewById(R.id.title_TextView)).getText().toString());
        list.performItemClick(roadshow, 1, 0);
        assertEquals(RoadshowDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A second fixed-income product, opened through the same login, is used only to read its
        // yield tiers.
        assertEquals("100万-300万 7.25|300万以上 8.25|", tiers(openProduct(47, 102, 3)));

        ProductDetailActivity stock = openProduct(48, 201, 4);
        assertEquals("远景价值精选1期", text(stock, R.id.name_TextView));
        assertEquals("1.2945", text(stock, R.id.worth_TextView));
        assertEquals("1.3945", text(stock, R.id.accumulated_TextView));
        // The risk-match dialog is found by TAG plus "$risk_match" right after the page loads,
        // without any tap.
        DialogFragment risk = (DialogFragment) stock.getSupportFragmentManager().findFragmentByTag(ProductDetailActivity.TAG + "$risk_match");
        assertTrue(((TextView) risk.getDialog().findViewById(R.id.content_TextView)).getText().toString().startsWith("该产品风险等级为R4"));
        stock.findViewById(R.id.netValueUrl_ImageView).performClick();
        Intent web = nextStarted();
        assertEquals("历史净值", web.getStringExtra("Title"));
        // Only the path suffix is compared, so the stub server's host and port do not enter the
        // check.
        assertTrue(web.getStringExtra("Url").endsWith("/netvalue/201.html"));

        ProductDetailActivity equity = openProduct(49, 301, 5);
        assertEquals("明德新兴产业1号", text(equity, R.id.name_TextView));
        assertTrue(values(equity, R.id.attr_View).contains("私募股权"));
    }

    @Test
    public void moreInformationShowsProviderManagerAndTheOtherAttributes() {
        // Each template opens its own more-information activity from more_View.
        openProduct(47, 101, 3).findViewById(R.id.more_View).performClick();
        FixedIncomeMoreActivity fixed = openNext(FixedIncomeMoreActivity.class);
        assertEquals("恒泰信托", text(fixed, R.id.name_TextView));
        assertEquals("6个月|恒泰信托|抵押+担保|", values(fixed, R.id.container_View));

        openProduct(48, 201, 4).findViewById(R.id.more_View).performClick();
        PrivateStockMoreActivity stock = openNext(PrivateStockMoreActivity.class);
        assertEquals("管理人：王磊", text(stock, R.id.name_TextView));
        assertEquals("远景资管", text(stock, R.id.teamName_TextView));
        // In each more-information screen the container rows are read with the same tag helper as
        // the detail attributes.
        assertEquals("超额收益的20%|", values(stock, R.id.container_View));
        assertEquals("自下而上精选个股，追求长期稳健的绝对收益。", text(stock, R.id.idea_TextView));

        openProduct(49, 301, 5).findViewById(R.id.more_View).performClick();
        PrivateEquityMoreActivity equity = openNext(PrivateEquityMoreActivity.class);
        assertEquals("IPO/并购|", values(equity, R.id.container_View));
    }

    @Test
    public void collectAndUncollectFollowTheServer() {
        // Product 102 starts uncollected; each tap flips both the label and the store entry.
        ProductDetailActivity detail = openProduct(47, 102, 3);
        assertEquals("收藏", text(detail, R.id.collect_TextView));

        click(detail, R.id.collectContainer_View);
        // The toast is polled because collecting is a server round trip.
        assertTrue(waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("取消收藏", text(detail, R.id.collect_TextView));
        // favorite returns null when no favourite exists; the second argument is 1 for this
        // product, while StrategyTest passes 2 for an article and 3 for a roadshow.
        assertNotNull(rule.server.store().favorite("10001", 1, 102));

        click(detail, R.id.collectContainer_View);
        assertTrue(waitFor(() -> "已取消收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("收藏", text(detail, R.id.collect_TextView));
        assertNull(rule.server.store().favorite("10001", 1, 102));
    }

    @Test
    public void theMenuCallsTheHotLine() {
        ProductDetailActivity detail = openProduct(47, 101, 3);
        click(detail, R.id.right_ImageButton);
        // mPopup is the menu popup opened by the right button; its phone row leads to a dialog
        // fragment tagged TAG plus "$hot_line".
        detail.mPopup.getContentView().findViewById(R.id.phone_View).performClick();
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(ProductDetailActivity.TAG + "$hot_line") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(ProductDetailActivity.TAG + "$hot_line");
        assertEquals("确定拨打客服热线 400-000-0000 吗？", ((TextView) dialog.getDialog().findViewById(R.id.content_TextView)).getText().toString());
        // The dialog's right container confirms and starts an ACTION_DIAL intent whose data is a
        // tel: URI for the hot line.
        dialog.getDialog().findViewById(R.id.rightContainer_View).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void theShareButtonOpensTheShareBoard() {
        ProductDetailActivity detail = openProduct(47, 101, 3);
        click(detail, R.id.share_ImageView);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        // The share board is the latest AlertDialog, and its list has four entries.
        assertEquals(4, board.getListView().getCount());
    }
}
