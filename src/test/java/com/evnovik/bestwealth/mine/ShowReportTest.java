/*
 * Drives the reports screen of a held product under Robolectric against the stub server. Each test
 * opens the holdings page and taps a row's report name to reach ShowReportActivity, then taps or
 * checks rows of its list. HTML reports open a web preview. PDF reports open
 * ShowPdfReportsActivity, which either renders the downloaded file or shows its network image.
 * Mailing is checked on the mails the server's store records, and the send button's state follows
 * the selection limit and the address format.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MyCollectTest.row;
import static com.evnovik.bestwealth.mine.MyCollectTest.textOf;
import static com.evnovik.bestwealth.mine.MyHoldProductTest.holdings;
import static com.evnovik.bestwealth.mine.MyHoldProductTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.ProductListModel;
import com.evnovik.bestwealth.ui.widget.TitleView;
import com.evnovik.bestwealth.util.ShowPdfReportsActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jhlc.realmwealth.R;

/** A held product's reports (HTML, PDF, failed download), and e-mail up to three reports. */
@RunWith(RobolectricTestRunner.class)
public class ShowReportTest {

    /**
     * JUnit builds this rule for each test method. Tests reach the stub server's data through
     * rule.server.store(), both to seed it and to check what the app sent.
     */
    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** The reports screen of held row i (0 = 远景价值精选1期 with 9001 PDF and 9002 HTML, 1 = 稳盈1号 with 9003 PDF). */
    private ShowReportActivity reports(int i) {
        ListView all = page(holdings(), 0, 2);
        // The reportName view of the row, not the row itself, is what starts ShowReportActivity.
        row(all, i).findViewById(R.id.reportName_TextView).performClick();
        return openNext(ShowReportActivity.class);
    }

    /**
     * Passing null as convertView asks the adapter for a row view rather than reusing one, so a
     * row can be reached whether or not the list has laid it out. State read back comes from the
     * adapter's items, as with item 3 below.
     */
    private static View report(ShowReportActivity screen, int i) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void anHtmlReportOpensInThePreview() {
        ShowReportActivity screen = reports(0);
        // Row 1 of product 0 is the HTML report 9002, listed after the 9001 PDF.
        assertEquals("2024年4月净值公告", textOf(report(screen, 1).findViewById(R.id.vhname)));

        report(screen, 1).findViewById(R.id.vhname).performClick();

        // The web view's last loaded URL shows the report page is fetched from the local stub
        // server at TestSupport.PORT.
        UbAndFaqActivity preview = open(nextStarted());
        assertEquals("预览产品报告", ((TitleView) preview.findViewById(R.id.titleView)).getMiddleText().getText().toString());
        assertEquals("http://localhost:" + TestSupport.PORT + "/reports/9002.html",
                shadowOf((WebView) preview.findViewById(R.id.webViews)).getLastLoadedUrl());
    }

    @Test
    public void aPdfReportIsDownloadedAndShown() {
        report(reports(0), 0).findViewById(R.id.vhname).performClick();

        ShowPdfReportsActivity pdf = openNext(ShowPdfReportsActivity.class);
        assertEquals("2024年一季度报告", ((TextView) pdf.findViewById(R.id.title_content)).getText().toString());
        // The download completes asynchronously, so waitFor polls until the pdf view names the
        // file and its page count. After that the network image must be hidden.
        assertTrue(waitFor(() -> textOf(pdf.findViewById(R.id.pdfView)).contains("9001.pdf\n共 1 页")));
        assertEquals(View.GONE, pdf.findViewById(R.id.network_ImageView).getVisibility());
    }

    @Test
    public void aFailedDownloadShowsTheNetworkView() {
        // The screen opens with its list loaded before product 101's reports are removed from the
        // store, so row 0 is still shown but its download fails.
        ShowReportActivity screen = reports(1);
        rule.server.store().product("101").remove("reports");

        report(screen, 0).findViewById(R.id.vhname).performClick();

        ShowPdfReportsActivity pdf = openNext(ShowPdfReportsActivity.class);
        assertTrue(waitFor(() -> pdf.findViewById(R.id.network_ImageView).getVisibility() == View.VISIBLE));
        // With every "|" removed, the pdf view's text is empty, so no page was rendered.
        assertEquals("", textOf(pdf.findViewById(R.id.pdfView)).replace("|", ""));
    }

    @Test
    public void aChosenReportIsMailed() {
        ShowReportActivity screen = reports(0);
        // Only row 0 is checked, so reportIDs holds 9001 alone.
        report(screen, 0).findViewById(R.id.checkBox).performClick();
        type(screen, R.id.email_EditText, "me@example.com");

        click(screen, R.id.send_TextView);

        // A successful send finishes the screen. Waiting for that covers the request before the
        // toast and the first recorded mail are read.
        assertTrue(waitFor(screen::isFinishing));
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        Map<String, String> mail = rule.server.store().mails.get(0);
        assertEquals("9001", mail.get("reportIDs"));
        assertEquals("me@example.com", mail.get("email"));
    }

    @Test
    public void atMostThreeReportsAndAValidAddressCanBeSent() {
        // Reports 9004 and 9005 are appended to product 201 before the screen opens, giving row 0
        // four reports.
        for (int id = 9004; id <= 9005; id++) {
            JsonObject extra = new JsonObject();
            extra.addProperty("id", String.valueOf(id));
            extra.addProperty("title", "报告" + id);
            extra.addProperty("useType", "2");
            rule.server.store().product("201").getAsJsonArray("reports").add(extra);
        }
        ShowReportActivity screen = reports(0);
        type(screen, R.id.email_EditText, "me@example.com");
        // A valid address alone is not enough: with nothing checked, send stays disabled.
        assertFalse(screen.findViewById(R.id.send_TextView).isEnabled());

        // The fourth check is refused with the limit toast and its item stays unchecked. That
        // leaves three reports selected and send enabled.
        for (int i = 0; i < 4; i++) {
            report(screen, i).findViewById(R.id.checkBox).performClick();
        }
        assertEquals("最多只能选择3份报告", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertFalse(((ProductListModel.HoldReport) list.getAdapter().getItem(3)).isChecked());
        assertTrue(screen.findViewById(R.id.send_TextView).isEnabled());
        // An address with no domain suffix disables send again, even with three reports checked.
        type(screen, R.id.email_EditText, "me@example");
        assertFalse(screen.findViewById(R.id.send_TextView).isEnabled());

        type(screen, R.id.email_EditText, "me@example.com");
        click(screen, R.id.send_TextView);
        assertTrue(waitFor(() -> rule.server.store().mails.size() == 1));
        // The ids are joined with commas in list order. 9005 is absent because its check was
        // refused.
        assertEquals("9001,9002,9004", rule.server.store().mails.get(0).get("reportIDs"));
    }
}
