package com.evnovik.bestwealth.util;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.mine.OtherOrderActivity;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The headers GsonRequest and HttpHeaderUtil sign every request with reach the server. */
@RunWith(RobolectricTestRunner.class)
public class RequestHeadersTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private static void assertSigned(Map<String, String> h, String token) {
        assertEquals("3", h.get("accountType"));
        assertTrue(h.get("transID").matches("90000\\d{13}"));
        assertEquals("android/" + Build.VERSION.RELEASE, h.get("User-Agent"));
        assertEquals("android/1.0", h.get("appVersion"));
        assertEquals(token, h.get("token"));
        String signed = h.get("transID") + h.get("User-Agent") + (token == null ? "" : token) + "YOUR_APP_ENCRYPTION_KEY";
        assertEquals(EncryptUtil.EncryptSHA256(signed), h.get("authen"));
    }

    @Test
    public void requestsAreSignedAndTheServerKnowsTheMemberByItsToken() {
        logIn("demo", "123456");
        assertSigned(rule.server.store().lastHeaders, null);
        nextStarted();

        open(OtherOrderActivity.getCallingIntent(RuntimeEnvironment.getApplication()));
        assertTrue(waitFor(() -> "10001".equals(rule.server.store().lastTokenMember)));
        assertSigned(rule.server.store().lastHeaders, UserEntity.getEntity().getToken());
    }
}
