/*
 * Logs in, opens a strategy detail screen and taps a share button, then looks for each expected
 * hit among those the stub server recorded and checks its parameters. Hits are picked by the value
 * of one field. Later hits are compared with the first: they must carry the same uid and fid, and
 * a page view's r must equal the url of the hit before it.
 */
package com.evnovik.bestwealth.analytics;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnovik.bestwealth.Navigator;
import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.strategy.StrategyDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import cn.jhlc.realmwealth.R;

/** Screen views and events through AnalyticsHelper, Tracker and HitBuilders reach /analytics. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Polls the recorded hits for up to 10 s until one has the value under key, then returns the
     * first match. If none arrived, orElseThrow fails the test with an AssertionError.
     */
    private Map<String, String> hit(String key, String value) {
        List<Map<String, String>> hits = rule.server.store().analyticsHits;
        waitFor(() -> hits.stream().anyMatch(h -> value.equals(h.get(key))));
        return hits.stream().filter(h -> value.equals(h.get(key))).findFirst().orElseThrow(AssertionError::new);
    }

    @Test
    public void screenViewsAndASharesEventReachTheServerWithTheirParameters() {
        LoginActivity screen = logIn("demo", "123456");
        // Consumes the start caused by the login, so the next nextStarted call yields the strategy
        // detail's intent.
        nextStarted();
        Map<String, String> login = hit("url", "https://www.app-analytics.example/other");
        // The first page hit has an empty u and r and an ep of 0, unlike the detail view below,
        // which has u 10001 and the login url as r.
        assertEquals("", login.get("u"));
        assertEquals("1", login.get("uv"));
        assertEquals("", login.get("r"));
        assertEquals("0", login.get("ep"));
        assertEquals("pageOnload", login.get("from"));
        assertEquals("ANDROID", login.get("pf"));
        // uid and fid are checked here only for their length of 20, but every later hit must
        // repeat these exact values.
        assertEquals(20, login.get("uid").length());
        assertEquals(20, login.get("fid").length());

        // The 5 passed here reappears as the last path segment of the expected detail url.
        Navigator.getInstance().navigateStrategyAndViewpoint(screen, 22, 5);
        // The controller is kept so that the activity's lifecycle can be driven at the end of the
        // test.
        ActivityController<StrategyDetailActivity> controller = Robolectric.buildActivity(StrategyDetailActivity.class, nextStarted()).setup();
        StrategyDetailActivity detail = controller.get();
        Map<String, String> view = hit("url", "https://www.wealth-app.example/news/detail/5");
        assertEquals("10001", view.get("u"));
        assertEquals("0", view.get("uv"));
        assertEquals(login.get("url"), view.get("r"));
        assertEquals(login.get("fid"), view.get("fid"));
        assertEquals(login.get("uid"), view.get("uid"));
        assertTrue(Long.parseLong(view.get("ep")) >= 0);

        // The share tap waits, up to 10 s, until the detail screen has set a tag on
        // like_ImageView.
        assertTrue(waitFor(() -> detail.findViewById(R.id.like_ImageView).getTag() != null));
        detail.findViewById(R.id.shareToWx).performClick();
        // The share event is found by its pstn value. It must name the detail url in dtls and
        // carry the logged-in user and the same fid.
        Map<String, String> event = hit("pstn", "1-3-0---3-5");
        assertEquals("https://www.wealth-app.example/news/detail/5", event.get("dtls"));
        assertEquals("click", event.get("optr"));
        assertEquals("10001", event.get("u"));
        assertEquals(login.get("fid"), event.get("fid"));
        // MobclickAgent's session calls run through the served package
        controller.pause().resume().pause();
    }
}
