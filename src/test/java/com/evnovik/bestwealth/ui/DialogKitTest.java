/*
 * Checks the shared dialog behaviour as seen on the login and settings screens: labels, which
 * container confirms, that confirming dismisses, and that a loading dialog cannot be cancelled.
 * Fragment dialogs are found by tag through dialog, which returns null once the fragment is gone,
 * so a null result means dismissed. tap idles the main looper after each click so that dismissals
 * and follow-up dialogs are in place before the next assertion.
 */
package com.evnovik.bestwealth.ui;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.mine.SettingActivity;
import com.evnovik.bestwealth.util.SettingUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jhlc.realmwealth.R;

/** The dialog kit through the login and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class DialogKitTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * The application Context used for SettingUtil, the calling intents and the settings intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Dialog dialog(FragmentActivity a, String tag) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment gives null instead of throwing, so assertNull can confirm a
        // dismissal.
        return f == null ? null : f.getDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLoginScreenAsksBeforeCallingAndShowsLoadingUntilTheServerAnswers() {
        SettingUtil.setHotLine(app, "400-800-8888");
        LoginActivity login = open(LoginActivity.getCallingIntent(app));
        click(login, R.id.call_us);
        Dialog hotLine = dialog(login, LoginActivity.TAG_SHOW_DIALOG_HOT_LINE);
        assertEquals("确定拨打客服热线 400-800-8888 吗？", text(hotLine, R.id.title_TextView));
        // The hot-line dialog puts "call" on the negative label and "cancel" on the positive one;
        // leftContainer_View is what dials.
        assertEquals("呼叫", text(hotLine, R.id.negative_TextView));
        assertEquals("取消", text(hotLine, R.id.positive_TextView));
        tap(hotLine, R.id.leftContainer_View);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8888", dial.getDataString());
        assertNull(dialog(login, LoginActivity.TAG_SHOW_DIALOG_HOT_LINE));

        type(login, R.id.name_EditText, "demo");
        type(login, R.id.pass_EditText, "123456");
        // Clicking while holding the store's monitor keeps the loading dialog up for inspection,
        // on the premise that the stub server answers only while holding the same lock; once the
        // block ends, the dialog must go away.
        synchronized (rule.server.store()) {
            click(login, R.id.login_TextView);
            Dialog loading = dialog(login, LoginActivity.TAG);
            assertEquals("正在登录…", text(loading, R.id.title_TextView));
            assertFalse(((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.TAG)).isCancelable());
        }
        assertTrue(waitFor(() -> dialog(login, LoginActivity.TAG) == null));
    }

    @Test
    public void theSettingsScreenOffersTheUpdateAndConfirmsClearingTheCache() {
        logIn("demo", "123456");
        nextStarted();
        // With latestVersion "1.1" the check offers an update; with "1.0" it reports that the
        // current version is the newest.
        rule.server.store().latestVersion = "1.1";
        SettingActivity settings = open(new Intent(app, SettingActivity.class));
        click(settings, R.id.checkUpdate);
        assertTrue(waitFor(() -> dialog(settings, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CHOICE) != null));
        Dialog choice = dialog(settings, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CHOICE);
        assertEquals("发现新版本", text(choice, R.id.title_TextView));
        assertEquals("立即更新", text(choice, R.id.left_TextView));
        assertEquals("稍后再说", text(choice, R.id.right_TextView));
        tap(choice, R.id.leftContainer_View);
        // Choosing to update starts an ACTION_VIEW intent and dismisses the choice dialog.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        assertNull(dialog(settings, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CHOICE));

        rule.server.store().latestVersion = "1.0";
        click(settings, R.id.checkUpdate);
        assertTrue(waitFor(() -> dialog(settings, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CONFIRM) != null));
        Dialog newest = dialog(settings, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CONFIRM);
        assertEquals("当前已是最新版本", text(newest, R.id.content_TextView));
        // The up-to-date notice hides the left button and closes when container_View is tapped.
        assertEquals(View.GONE, newest.findViewById(R.id.leftContainer_View).getVisibility());
        assertEquals("确定", text(newest, R.id.right_TextView));
        tap(newest, R.id.container_View);
        assertNull(dialog(settings, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CONFIRM));

        click(settings, R.id.clearMemory);
        // The cache dialogs are plain Dialogs, not fragments, so they are read through
        // ShadowDialog; confirming replaces the question with a done message that hides its cancel
        // button.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确认要清除缓存么？", text(ask, R.id.tips_message));
        tap(ask, R.id.ok);
        Dialog done = ShadowDialog.getLatestDialog();
        assertFalse(ask.isShowing());
        assertEquals("清除缓存成功！", text(done, R.id.tips_message));
        assertEquals(View.GONE, done.findViewById(R.id.cancel).getVisibility());
    }
}
