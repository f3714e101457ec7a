/*
 * Tests the risk questionnaire reached from the Mine tab. Depending on the member, the entry opens
 * either the questionnaire web screen or the result screen. answer does the page's part: it checks
 * which page was loaded, fetches it to confirm it calls the bridge's closeActivity, posts the
 * answers with the member id from the bridge, and then closes. After that the questionnaire
 * finishes with RESULT_OK and a result screen opens. A retake started from the result screen
 * returns its result code to that screen, which then finishes.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.mine.MineDashboardTest.openMine;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Risk questionnaire through the H5 page and the JavaScript bridge, and its result and retake. */
@RunWith(RobolectricTestRunner.class)
public class MineRiskTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * A null form sends a GET; otherwise the form is posted URL-encoded as UTF-8. The body is
     * returned decoded as UTF-8. A 4xx or 5xx status makes getInputStream throw, which fails the
     * test.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // setDoOutput turns the request into a POST, and the body must be written before the
            // response is read.
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4096-byte chunks until read reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toString("UTF-8");
        }
    }

    /**
     * The host's part of the questionnaire page (Robolectric runs no JavaScript): loads the page the
     * screen asked for, sends its form as the page's script does, then calls the bridge's closeActivity.
     */
    private static void answer(EvaluatingContainerActivity questionnaire, String answers) throws Exception {
        WebView web = questionnaire.findViewById(R.id.web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/m_style/static/memberRiskQuestionnaireAPP.html"));
        // Fetching the served page proves that its script calls closeActivity, the step this
        // method then performs itself.
        assertTrue(http(page, null).contains("H5OperateClient.closeActivity()"));
        // The object registered under "H5OperateClient" is the questionnaire activity itself, so
        // getVipId and closeActivity act on this screen.
        EvaluatingContainerActivity bridge = (EvaluatingContainerActivity) shadowOf(web).getJavascriptInterface("H5OperateClient");
        // From ".../m_style/static/memberRiskQuestionnaireAPP.html" this keeps only the scheme,
        // host and port.
        String base = page.substring(0, page.indexOf("/m_style"));
        // answers is a ready-made query fragment such as "q1=4&q2=4&q3=4&q4=3", appended after the
        // member id.
        http(base + "/riskQuestionnaire/submit", "memberID=" + bridge.getVipId() + "&" + answers);
        bridge.closeActivity();
    }

    @Test
    public void theQuestionnaireStoresTheResultAndOpensIt() throws Exception {
        MineFragment mine = openMine("13900001111");
        mine.getView().findViewById(R.id.evaluatingContainer_View).performClick();
        EvaluatingContainerActivity questionnaire = openNext(EvaluatingContainerActivity.class);
        assertEquals("风险测评", text(questionnaire.getWindow().getDecorView(), R.id.title_content));

        // These answers bring member 10002 to riskID 4, and the result screen shows the matching
        // type.
        answer(questionnaire, "q1=4&q2=4&q3=4&q4=3");

        EvaluatingContainerResultActivity result = openNext(EvaluatingContainerResultActivity.class);
        assertEquals("成长型", text(result.getWindow().getDecorView(), R.id.result_TextView));
        assertEquals(View.VISIBLE, result.findViewById(R.id.description_TextView).getVisibility());
        // The questionnaire reports RESULT_OK and finishes, so its caller can react to the new
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(questionnaire).getResultCode());
        assertTrue(questionnaire.isFinishing());
        Store.Member m = rule.server.store().memberById("10002");
        assertEquals(4, m.riskID);
        assertEquals(4, UserEntity.getEntity().getRiskID());
    }

    @Test
    public void theResultIsShownAndCanBeRetaken() throws Exception {
        // Member 10001 already has a result, so the same entry opens the result screen directly.
        MineFragment mine = openMine("demo");
        mine.getView().findViewById(R.id.evaluatingContainer_View).performClick();
        EvaluatingContainerResultActivity result = openNext(EvaluatingContainerResultActivity.class);
        View v = result.getWindow().getDecorView();
        assertEquals("平衡型", text(v, R.id.result_TextView));
        // The description shown is the riskMessage held on the server's member record.
        assertEquals(rule.server.store().memberById("10001").riskMessage, text(v, R.id.description_TextView));
        assertEquals("我知道了", text(v, R.id.ok_TextView));

        click(result, R.id.restart_TextView);
        // The restart button's intent is captured and opened by hand to get the questionnaire
        // activity.
        Intent retake = nextStarted();
        EvaluatingContainerActivity questionnaire = open(retake);
        // All answers set to 1 bring member 10001 down to riskID 1.
        answer(questionnaire, "q1=1&q2=1&q3=1&q4=1");
        assertEquals("保守型", text(openNext(EvaluatingContainerResultActivity.class).getWindow().getDecorView(), R.id.result_TextView));
        assertEquals(1, rule.server.store().memberById("10001").riskID);

        // Hands the questionnaire's result code to the first result screen under the retake
        // intent; on that result the screen finishes.
        shadowOf(result).receiveResult(retake, shadowOf(questionnaire).getResultCode(), null);
        assertTrue(result.isFinishing());
    }
}
