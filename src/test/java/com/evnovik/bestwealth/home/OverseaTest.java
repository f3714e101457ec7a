/*
 * Runs the overseas flow against the server that the ServerRule runs. It logs in, runs the
 * launcher so the list page's address gets stored, and opens the overseas screen. It then pulls
 * the first link out of the HTML the WebView was told to load and hands that link to the WebView
 * client as a tap. The client must start the booking screen instead of loading the link. Tapping
 * the booking button must put one order for the logged-in member into the server's store and show
 * the success toast. firstLink fetches the page itself because the shadow WebView only records the
 * URL it was asked to load.
 */
package com.evnovik.bestwealth.home;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.launcher.LauncherActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jhlc.realmwealth.R;

/** The overseas list page and booking a product from it. */
@RunWith(RobolectricTestRunner.class)
public class OverseaTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** The first link of a page, as the WebView would hand it over when tapped. */
    private static String firstLink(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body would make next() throw.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Takes the first double-quoted href and undoes the HTML-escaped ampersand, so
            // a?x=1&amp;y=2 becomes a?x=1&y=2, as the tapped link would read.
            Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
            assertTrue(m.find());
            return m.group(1).replace("&amp;", "&");
        }
    }

    @Test
    public void aProductOfTheListPageIsBooked() throws Exception {
        logIn("demo", "123456");
        // Consumes the start left by logIn, so the next nextStarted sees only what the launcher
        // starts.
        nextStarted();
        // the launcher saves the list page's address
        Robolectric.buildActivity(LauncherActivity.class).setup();
        nextStarted();

        OverseaActivity oversea = open(OverseaActivity.getCallingIntent(RuntimeEnvironment.getApplication()));
        WebView web = (WebView) oversea.findViewById(R.id.web);
        String link = firstLink(shadowOf(web).getLastLoadedUrl());
        // True means the client takes the link over instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));

        Intent booking = nextStarted();
        assertEquals(OverseaAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        // The Url extra given to the booking screen must not include the /hwProduct path.
        assertFalse(booking.getStringExtra("Url").contains("/hwProduct"));
        OverseaAppointmentActivity page = open(booking);
        click(page, R.id.doAppointment_TextView);

        // The order is posted asynchronously, so the store is polled. Member 10001 is the id the
        // demo login yields, as LauncherTest also checks.
        assertTrue(waitFor(() -> !rule.server.store().overseasOrders.isEmpty()));
        Map<String, String> order = rule.server.store().overseasOrders.get(0);
        assertEquals("10001", order.get("memberID"));
        assertEquals("1", order.get("overseasProductID"));
        assertTrue(waitFor(() -> page.getString(R.string.oversea_appointment_succeed).equals(ShadowToast.getTextOfLatestToast())));
    }
}
