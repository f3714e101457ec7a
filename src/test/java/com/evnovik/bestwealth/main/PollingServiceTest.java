/*
 * Adds a client-intention record to the store, logs in as demo, then starts PollingService through
 * Robolectric. The test waits until a broadcast with the RECEIVER action has been sent and reads
 * its msg_count. The expected count of 2 follows from adding one record, so it depends on the
 * intentions the store already holds for this account.
 */
package com.evnovik.bestwealth.main;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.launcher.PollingService;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The count of new client intentions, broadcast by PollingService. */
@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    @Test
    public void theServiceBroadcastsTheCountOfNewIntentions() {
        JsonObject intent = new JsonObject();
        intent.addProperty("intentID", "70003");
        intent.addProperty("memberID", "10001");
        intent.addProperty("productID", "101");
        intent.addProperty("intentStatus", "1");
        // The record is added before logIn so it is already on the server when the service makes
        // its first request.
        rule.server.store().intents.add(intent);
        logIn("demo", "123456");
        nextStarted();

        // Creates the service and delivers one start command, with flags 0 and start id 1.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast is sent only after the service's request returns, so the test waits until
        // one with the RECEIVER action has been recorded.
        assertTrue(waitFor(() -> sent.stream().anyMatch(i -> "com.evnovik.bestwealth.RECEIVER".equals(i.getAction()))));
        Intent count = sent.stream().filter(i -> "com.evnovik.bestwealth.RECEIVER".equals(i.getAction())).findFirst().get();
        assertEquals(2, count.getIntExtra("msg_count", -1));
    }
}
