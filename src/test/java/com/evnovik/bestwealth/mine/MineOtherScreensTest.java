/*
 * Drives three Mine screens under Robolectric against the server that ServerRule provides. Each
 * test logs in through the launcher, opens its screen straight from an explicit intent, and checks
 * both what the screen shows and what reached the server's store. The transactions test finds
 * pager pages by their fragments' "index" argument. The feedback test goes through the length
 * check before the post. The survey test acts as the web page's script, because Robolectric runs
 * no JavaScript, by calling the bridge object the screen registered.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineDashboardTest.logInFromLauncher;
import static com.evnovik.bestwealth.mine.MineDashboardTest.rows;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.H5OperateClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jhlc.realmwealth.R;

/**
 * Account transactions, feedback, investor survey: screens nothing in the
 * app starts, opened through their intents as the README lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class MineOtherScreensTest {

    /**
     * Supplies the server whose store the assertions read back after each screen acts.
     */
    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Walks every fragment the manager holds and matches the one whose "index" argument equals
     * index, so only pages already created can be found. A missing page fails the test instead of
     * returning null.
     */
    private static ListView page(AccountTransactionDetailActivity screen, int index) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("index") == index) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void transactionsAreListedAllAndByType() {
        // "demo" logs in as member 10001, the memberID the feedback test reads back below.
        logInFromLauncher("demo");
        AccountTransactionDetailActivity screen = open(intent(AccountTransactionDetailActivity.class));
        ListView all = page(screen, 0);
        // Rows arrive from a server request, so the count is polled; the all page holds three
        // transactions.
        assertTrue(waitFor(() -> rows(all).getCount() == 3));
        View first = rows(all).getView(0, null, all);
        assertEquals("顾问费", text(first, R.id.detail_title));
        assertEquals("理财师服务费", text(first, R.id.remark));
        assertEquals("+50元", text(first, R.id.count));
        assertEquals("2024-05-01", text(first, R.id.create_time));

        // Tapping this tab switches to page 1, which lists only one type of transaction, a single
        // row here.
        click(screen, R.id.article_TextView);
        ListView fees = page(screen, 1);
        assertTrue(waitFor(() -> rows(fees).getCount() == 1));
    }

    @Test
    public void feedbackIsSentAfterTheLengthCheck() {
        logInFromLauncher("demo");
        GetOpinionActivity screen = open(intent(GetOpinionActivity.class).putExtra("which", 0));
        assertEquals("意见反馈", ((TitleView) screen.findViewById(R.id.titleView)).getMiddleText().getText().toString());

        // A text shorter than ten characters is refused with a toast and nothing is posted; the
        // longer text on the next try passes the check.
        type(screen, R.id.getOpinion, "太短了");
        click(screen, R.id.sendOpinion);
        assertEquals("亲，字数太少，至少10个字哦！", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.getOpinion, "希望增加更多的固收类产品");
        click(screen, R.id.sendOpinion);

        // The finish tips layout is shown only once the server has answered, so the store is read
        // only after that.
        assertTrue(waitFor(() -> screen.findViewById(R.id.finish_tips_layout).getVisibility() == View.VISIBLE));
        // The store keeps each feedback post as a map of its form fields, in arrival order.
        Map<String, String> sent = rule.server.store().feedback.get(0);
        assertEquals("10001", sent.get("memberID"));
        assertEquals("希望增加更多的固收类产品", sent.get("question"));
    }

    @Test
    public void theInvestorSurveyIsFilledInThroughTheBridge() throws Exception {
        // This account is member 10002, whose record is checked at the end.
        logInFromLauncher("13900001111");
        UbAndFaqActivity screen = open(intent(UbAndFaqActivity.class).putExtra("which", UbAndFaqActivity.RISK_SURVEY));
        assertEquals("投资者风险问卷调查", ((TitleView) screen.findViewById(R.id.titleView)).getMiddleText().getText().toString());
        WebView web = screen.findViewById(R.id.webViews);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.endsWith("/style/static/surveyapp.html"));

        // the page's script: send the answers, then close through the bridge
        H5OperateClient bridge = (H5OperateClient) shadowOf(web).getJavascriptInterface("H5OperateClient");
        String base = url.substring(0, url.indexOf("/style/"));
        // Sends what the page's script would send, with the member id that the bridge reports for
        // the logged-in user.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + "/survey/submit?memberID="
                + bridge.getVipId() + "&q1=1").openConnection();
        assertEquals(200, c.getResponseCode());
        // After the bridge closes the screen, both the in-memory user and the server's member
        // record must carry questionnaire status "1".
        bridge.closeActivity();

        assertTrue(screen.isFinishing());
        assertEquals("1", UserEntity.getEntity().getQuestionnaireStatus());
        assertEquals("1", rule.server.store().memberById("10002").questionnaireStatus);
    }
}
