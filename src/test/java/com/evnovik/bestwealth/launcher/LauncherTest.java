/*
 * Exercises LauncherActivity's start-up against the rule's server. With no stored user it saves
 * the hot line, the resource base URL and the overseas list address, then opens login with Type
 * 400. With a user stored by logIn it checks the token and goes to the main screen. If the server
 * no longer knows the token, it clears the user and opens login. A newer latestVersion in the
 * store brings up an update dialog. Whether minVersion also requires the update decides the cancel
 * label and what cancel does. launch builds a fresh launcher for each case.
 */
package com.evnovik.bestwealth.launcher;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.evnovik.bestwealth.util.SettingUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.jhlc.realmwealth.R;

/** Start the app, and update when the server says so. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private LauncherActivity launch() {
        // setup() drives the activity through create, start and resume, so the version check is
        // already under way when this returns.
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    @Test
    public void withNoStoredUserTheSettingsAreSavedAndLoginOpens() {
        LauncherActivity launcher = launch();

        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(400, next.getIntExtra("Type", -1));
        assertTrue(launcher.isFinishing());
        assertEquals("400-800-8888", SettingUtil.getHotLine(launcher));
        // The resource base URL saved is the rule's server on TestSupport.PORT.
        assertEquals("http://localhost:" + TestSupport.PORT, PreferencesUtils.getResUrl(launcher));
        assertTrue(PreferencesUtils.getString(launcher, "overseasProductList").endsWith("/overseas/list.html"));
    }

    @Test
    public void aStoredUserWithAValidTokenGoesStraightToTheMainScreen() {
        logIn("demo", "123456");
        // Consumes the start left by logIn so the launcher's start is the next one.
        nextStarted();

        launch();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("10001", UserEntity.getEntity().getId());
    }

    @Test
    public void anUnknownTokenLeadsToLoginWithTheUserCleared() {
        logIn("demo", "123456");
        nextStarted();
        // Clearing every token makes the stored user's token unknown to the server.
        rule.server.store().tokens.clear();

        launch();

        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(UserEntity.getEntity());
    }

    @Test
    public void anOptionalUpdateCanBePutOffOrTaken() {
        // Raising latestVersion alone gives the optional dialog, whose cancel offers to put the
        // update off.
        rule.server.store().latestVersion = "1.1";
        launch();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("稍后再说", ((TextView) dialog.findViewById(R.id.cancel_text)).getText().toString());

        dialog.findViewById(R.id.cancel).performClick();
        // Putting the update off continues the normal start, which with no stored user goes to
        // login.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Reset so the next wait sees only the second launcher's dialog.
        ShadowDialog.reset();
        LauncherActivity second = launch();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // the most recent start comes first: the exit through the main screen, after the browser
        assertEquals(1000, nextStarted().getIntExtra("Type", -1));
        // Below the exit start is the ACTION_VIEW intent that opens the download page.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/download/app.html"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void aForcedUpdatesExitEndsTheApp() {
        // With minVersion equal to latestVersion the update is forced, and cancel is labelled as
        // leaving the app.
        rule.server.store().minVersion = "1.1";
        rule.server.store().latestVersion = "1.1";
        LauncherActivity launcher = launch();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", ((TextView) dialog.findViewById(R.id.cancel_text)).getText().toString());

        dialog.findViewById(R.id.cancel).performClick();

        // Exiting starts MainActivity with Type 1000 and finishes the launcher; nothing else may
        // be started, so no login follows.
        Intent exit = nextStarted();
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals(1000, exit.getIntExtra("Type", -1));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher.getApplication()).getNextStartedActivity());
    }
}
