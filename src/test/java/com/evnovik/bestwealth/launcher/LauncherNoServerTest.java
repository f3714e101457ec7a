/*
 * Runs the launcher with no ServerRule, so its version check cannot reach a server. It expects the
 * launcher to finish and the network error toast to show. The wait is needed because the failure
 * arrives asynchronously.
 */
package com.evnovik.bestwealth.launcher;

import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherNoServerTest {

    @Test
    public void withNoServerTheVersionCheckFailsWithTheNetworkToastAndTheLauncherCloses() {
        final LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertTrue(waitFor(activity::isFinishing));
        assertEquals("网络不给力，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }
}
