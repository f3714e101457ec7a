/*
 * Checks the settings screen and the account screens it leads to, each reached from the Mine tab
 * as a user would. Helpers open settings for an account, wait for a dialog fragment by its tag,
 * and tap a group's last child, which these layouts use as the action button. The tests cover the
 * push switch, with its PushAgent and a per-member preference, and the cache-clearing confirm
 * dialog. They also cover the update check against the store's latest version, logging out,
 * nickname checks and saving, and the two-step password change. Every server-side effect is read
 * back from the store.
 */
package com.evnovik.bestwealth.mine;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.mine.MineDashboardTest.openMine;
import static com.evnovik.bestwealth.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.PreferencesUtils;
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Settings (push, image cache, update check, log out) and account info (nickname, password). */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Opens the Mine tab as the given account, taps the settings row, and returns the settings
     * activity that was started.
     */
    private SettingActivity openSettings(String account) {
        openMine(account).getView().findViewById(R.id.setting_layout).performClick();
        return openNext(SettingActivity.class);
    }

    /**
     * Polls until the dialog fragment with this tag is added, since the update dialogs appear only
     * after the server replies. Returns its dialog's decor view for text lookups.
     */
    private static View dialogView(SettingActivity screen, String tag) {
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    /** Taps the button that an android:onClick attribute names: the last child of the group. */
    private static void tapLast(View inGroup) {
        ViewGroup group = (ViewGroup) inGroup;
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    @Test
    public void pushIsTurnedOffAndOnAgain() {
        SettingActivity screen = openSettings("demo");
        // The test reads this PushAgent instance to follow the switch.
        PushAgent agent = PushAgent.getInstance(screen);
        assertEquals("版本号：V1.0", text(screen.getWindow().getDecorView(), R.id.version));
        assertEquals("张三", text(screen.getWindow().getDecorView(), R.id.name));
        // Push starts enabled for member 10001.
        assertTrue(agent.isEnabled());

        View push = screen.findViewById(R.id.pushMsgSwitch);
        // Each click flips both the agent and a boolean preference whose key "jhlc10001" ends in
        // this member's id.
        push.performClick();
        assertFalse(agent.isEnabled());
        // The default passed is the opposite of the expected value, so the assertion passes only
        // if a value was really stored; the same holds at the second check.
        assertFalse(PreferencesUtils.getBoolean(screen, "jhlc10001", true));
        push.performClick();
        assertTrue(agent.isEnabled());
        assertTrue(PreferencesUtils.getBoolean(screen, "jhlc10001", false));
    }

    @Test
    public void theImageCacheIsClearedAfterConfirming() {
        SettingActivity screen = openSettings("demo");
        click(screen, R.id.clearMemory);
        // The first dialog asks for confirmation; confirming it opens a second dialog that reports
        // success.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确认要清除缓存么？", text(ask.getWindow().getDecorView(), R.id.tips_message));

        ask.findViewById(R.id.ok).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("清除缓存成功！", text(done.getWindow().getDecorView(), R.id.tips_message));
    }

    @Test
    public void theUpdateCheckSaysNewestOrOffersTheNewVersion() {
        SettingActivity screen = openSettings("demo");
        click(screen, R.id.checkUpdate);
        // With the store's default latest version, the check reports the app is up to date in the
        // dialog tagged for confirmation.
        assertEquals("当前已是最新版本", text(dialogView(screen, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CONFIRM), R.id.content_TextView));

        // Raising the server's latest version to "1.1", above the shown V1.0, makes the next check
        // open the choice dialog instead.
        rule.server.store().latestVersion = "1.1";
        click(screen, R.id.checkUpdate);
        View offer = dialogView(screen, SettingActivity.TAG_SHOW_DIALOG_DOWNLOAD_CHOICE);
        assertEquals("发现新版本", text(offer, R.id.title_TextView));
        // The offer's text is the "mark" field of the store's version data.
        assertEquals(rule.server.store().data.getAsJsonObject("version").get("mark").getAsString(), text(offer, R.id.content_TextView));
        // The left button starts an ACTION_VIEW intent for the download page on the server.
        offer.findViewById(R.id.leftContainer_View).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/download/app.html"));
    }

    @Test
    public void loggingOutEndsTheSession() {
        SettingActivity screen = openSettings("demo");
        // Logging in registered this token with the server.
        String token = UserEntity.getEntity().getToken();
        assertTrue(rule.server.store().tokens.containsKey(token));

        // Logging out opens the login screen with Type 100, clears the in-memory user, removes the
        // token on the server, and finishes settings.
        click(screen, R.id.exitLogin);

        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(100, login.getIntExtra("Type", -1));
        assertNull(UserEntity.getEntity());
        assertFalse(rule.server.store().tokens.containsKey(token));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountInfoShowsTheUserAndANewNicknameIsSaved() {
        SettingActivity screen = openSettings("13900001111");
        click(screen, R.id.accountInfo);
        AccountInfoActivity info = openNext(AccountInfoActivity.class);
        // The phone number is shown with its middle four digits masked.
        assertEquals("139****1111", text(info.getWindow().getDecorView(), R.id.mobilephone));

        ((View) info.findViewById(R.id.nickname).getParent()).performClick();
        ModifyNicknameActivity nick = openNext(ModifyNicknameActivity.class);
        View form = (View) nick.findViewById(R.id.modify_nickname_edittext).getParent();
        // "a b" is refused locally with a toast before any request is made.
        type(nick, R.id.modify_nickname_edittext, "a b");
        tapLast(form);
        assertEquals("您输入的昵称不正确！", ShadowToast.getTextOfLatestToast());
        // The server reports this nickname as taken, so the toast is polled for.
        type(nick, R.id.modify_nickname_edittext, "演示用户");
        tapLast(form);
        assertTrue(waitFor(() -> "昵称已经存在！".equals(ShadowToast.getTextOfLatestToast())));
        type(nick, R.id.modify_nickname_edittext, "小李");
        tapLast(form);
        // A valid nickname is saved on member 10002's record and the edit screen finishes.
        assertTrue(waitFor(nick::isFinishing));
        assertEquals("小李", rule.server.store().memberById("10002").nickName);

        // onResume is called by hand so the account screen rereads the user and shows the new
        // nickname.
        info.onResume();
        assertEquals("小李", text(info.getWindow().getDecorView(), R.id.nickname));
    }

    @Test
    public void thePasswordIsChangedAfterTheOldOneIsChecked() {
        SettingActivity screen = openSettings("demo");
        click(screen, R.id.modifyPsw);
        ModifyPswActivity psw = openNext(ModifyPswActivity.class);
        // Holds member 10001's record so the stored password can be checked at the end.
        Store.Member m = rule.server.store().memberById("10001");

        // The server checks the current password, so the rejection toast is polled for.
        type(psw, R.id.inputCurrentPsw, "654321");
        tapLast(psw.findViewById(R.id.one_step));
        assertTrue(waitFor(() -> "您当前密码不正确，请重新输入！".equals(ShadowToast.getTextOfLatestToast())));
        type(psw, R.id.inputCurrentPsw, "123456");
        tapLast(psw.findViewById(R.id.one_step));
        // Step two becomes visible only after the server accepts the current password.
        assertTrue(waitFor(() -> psw.findViewById(R.id.two_step).getVisibility() == View.VISIBLE));

        // This password is 19 characters, ten letters plus nine digits, one over the 18 allowed,
        // so it is refused locally.
        type(psw, R.id.inputNewPsw, "abcdefghij123456789");
        type(psw, R.id.inputConfirmPsw, "abcdefghij123456789");
        tapLast(psw.findViewById(R.id.two_step));
        assertEquals("密码输入有误，请输入6~18位的密码", ShadowToast.getTextOfLatestToast());
        type(psw, R.id.inputNewPsw, "abc123");
        // Passwords of valid length that differ are refused with the mismatch toast.
        type(psw, R.id.inputConfirmPsw, "abc124");
        tapLast(psw.findViewById(R.id.two_step));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(psw, R.id.inputConfirmPsw, "abc123");
        tapLast(psw.findViewById(R.id.two_step));

        // A successful change finishes the screen, starts login with Type 100, stores "abc123" on
        // the member and clears the in-memory user.
        assertTrue(waitFor(psw::isFinishing));
        assertEquals(100, nextStarted().getIntExtra("Type", -1));
        assertEquals("abc123", m.password);
        assertNull(UserEntity.getEntity());
    }
}
