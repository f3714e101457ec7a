/*
 * Opens pages served by the replacement server in the app's web screens and checks the JavaScript
 * bridge each one registers under the name H5OperateClient. For the promotion page in
 * UrlWebViewActivity, the bridge is the activity itself. For the risk-survey page in
 * UbAndFaqActivity, the bridge is an H5OperateClient. assertAnswered fetches the served HTML again
 * and checks that every bridge call in it names a method annotated for JavaScript. The second test
 * asks the promotion page to share and checks the board of two targets and the success toast.
 */
package com.evnovik.bestwealth.ui;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.mine.UbAndFaqActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.H5OperateClient;
import com.evnovik.bestwealth.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jhlc.realmwealth.R;

/** Web pages and their JavaScript bridges, and share through the board. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final String base = "http://localhost:" + TestSupport.PORT;

    /**
     * Logs in as demo and takes the start the login screen makes before opening the promotion
     * page.
     */
    private UrlWebViewActivity promotionPage() {
        logIn("demo", "123456");
        nextStarted();
        return open(UrlWebViewActivity.getCallingIntent(app, base + "/activity/promotion.html", "注册有礼", true));
    }

    /** The page the web view loaded, as served; each bridge call in its script is a bridge method of the app. */
    private static void assertAnswered(WebView web) throws IOException {
        String html;
        // Reads the HTML with a fresh request to the URL the web view last loaded.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object bridge = shadowOf(web).getJavascriptInterface("H5OperateClient");
        // Captures the method name of each bridge call: in H5OperateClient.getMemberID( the group
        // is getMemberID.
        Matcher call = Pattern.compile("H5OperateClient\\.(\\w+)\\(").matcher(html);
        int calls = 0;
        while (call.find()) {
            boolean bridged = false;
            for (Method m : bridge.getClass().getMethods()) {
                // getMethods includes inherited public methods; a name only counts when the method
                // also carries @JavascriptInterface, since a web view exposes only annotated
                // methods to scripts.
                bridged |= m.getName().equals(call.group(1)) && m.isAnnotationPresent(JavascriptInterface.class);
            }
            assertTrue(call.group(1), bridged);
            calls++;
        }
        // Requires at least one call, so a page without any bridge calls cannot pass vacuously.
        assertTrue(calls > 0);
    }

    @Test
    public void servedPagesReadTheAppThroughItsBridges() throws IOException {
        UrlWebViewActivity page = promotionPage();
        WebView web = page.findViewById(R.id.web);
        assertEquals(base + "/activity/promotion.html", shadowOf(web).getLastLoadedUrl());
        // The activity registers itself as the bridge.
        assertSame(page, shadowOf(web).getJavascriptInterface("H5OperateClient"));
        assertAnswered(web);
        assertEquals("10001", page.getMemberID());
        assertEquals("13800000000", page.getMobilePhone());
        assertEquals("1.0", page.getVerNum());
        assertEquals("2", page.getFlag());
        // closeActivity, as a page script would call it, finishes the screen.
        page.closeActivity();
        assertTrue(page.isFinishing());

        // The survey URL is built from this preference, giving base plus
        // /style/static/surveyapp.html below.
        PreferencesUtils.putString(app, "resourceUrl", base);
        UbAndFaqActivity survey = open(new Intent(app, UbAndFaqActivity.class).putExtra("which", UbAndFaqActivity.RISK_SURVEY).putExtra("url", ""));
        WebView surveyWeb = survey.findViewById(R.id.webViews);
        assertEquals(base + "/style/static/surveyapp.html", shadowOf(surveyWeb).getLastLoadedUrl());
        assertAnswered(surveyWeb);
        H5OperateClient client = (H5OperateClient) shadowOf(surveyWeb).getJavascriptInterface("H5OperateClient");
        assertEquals("10001", client.getVipId());
        client.closeActivity();
        // Closing the survey through its bridge marks the stored user's questionnaire status as 1.
        assertEquals("1", UserEntity.getEntity().getQuestionnaireStatus());
        assertTrue(survey.isFinishing());
    }

    @Test
    public void aPageSharesThroughTheBoardAndHearsTheOutcome() throws IOException {
        UrlWebViewActivity page = promotionPage();
        // Waits until the screen has filled mModel before asking it to share.
        assertTrue(waitFor(() -> page.mModel != null));

        // The URL is passed URL-encoded, as a page script would pass it.
        page.appShare(URLEncoder.encode(base + "/activity/promotion.html", "UTF-8"));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[]{"微信", "微信朋友圈"}, shadowOf(board).getItems());
        // Picks the second of the two board entries, and the outcome comes back as the success
        // toast.
        shadowOf(board).clickOnItem(1);
        assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
