/*
 * Drives NewRegisterActivity, reached from login, through both registration forms and the user
 * agreement, against the rule's server. The phone form refuses a registered number, stores a code
 * under the phone with /8, rejects a wrong code, and on success starts an intent with the Callback
 * flag. Opening that intent leads to the main screen with the new member logged in. The invite
 * form checks the invite code when focus leaves it and again on submit; only a known code creates
 * the member, who is recorded with that referral code. The agreement screen loads its text from
 * the server, or toasts when the store is marked unavailable.
 */
package com.evnovik.bestwealth.login;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static com.evnovik.bestwealth.login.LoginTest.launchToLogin;
import static com.evnovik.bestwealth.login.LoginTest.settle;
import static com.evnovik.bestwealth.login.LoginTest.toastIs;
import static com.evnovik.bestwealth.login.LoginTest.typeAndLeave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jhlc.realmwealth.R;
import stubserver.Store;

/** Register by phone + SMS code or by user name + invite code, and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private NewRegisterActivity openRegister() {
        LoginActivity login = launchToLogin();
        click(login, R.id.goToReg);
        return openNext(NewRegisterActivity.class);
    }

    private static void passwordsAndAgreement(NewRegisterActivity reg) {
        // Both password fields get the same value and the agreement is ticked; after this the
        // tests expect the next button to be enabled.
        type(reg, R.id.pswEditText, "abc123");
        type(reg, R.id.confirmPswEditText, "abc123");
        ((CheckBox) reg.findViewById(R.id.userProtocol_CheckBox)).setChecked(true);
    }

    @Test
    public void aNewPhoneRegistersWithTheTextedCodeAndThenLogsIn() {
        NewRegisterActivity reg = openRegister();
        type(reg, R.id.mobilephone, "13800000000");
        click(reg, R.id.sendIdentifying_TextView);
        // A number that is already registered gets no code.
        assertTrue(toastIs("该账号已注册"));

        type(reg, R.id.mobilephone, "13911112222");
        click(reg, R.id.sendIdentifying_TextView);
        assertTrue(toastIs("验证码发送成功"));
        Store.Sms sms = rule.server.store().codes.get("13911112222/8");
        // Chooses a code that surely differs from the real one: 000000, or 111111 when the real
        // code is 000000.
        type(reg, R.id.noVailCodeEditText, sms.code.equals("000000") ? "111111" : "000000");
        passwordsAndAgreement(reg);
        assertTrue(reg.findViewById(R.id.nextStep_TextView).isEnabled());
        click(reg, R.id.nextStep_TextView);
        assertTrue(toastIs("手机验证码不正确"));

        type(reg, R.id.noVailCodeEditText, sms.code);
        click(reg, R.id.nextStep_TextView);

        // Registration ends by starting an intent flagged Callback; opening it continues to the
        // main screen.
        Intent back = nextStarted();
        assertTrue(back.getBooleanExtra("Callback", false));
        open(back);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("13911112222", UserEntity.getEntity().getMobilePhone());
        assertEquals("abc123", rule.server.store().memberByAccount("13911112222").password);
        // Clears the session so logIn proves the stored password works on its own.
        UserEntity.clear();
        logIn("13911112222", "abc123");
    }

    @Test
    public void aUserNameWithAnInviteCodeRegisters() throws Exception {
        NewRegisterActivity reg = openRegister();
        click(reg, R.id.haveCode);
        // A full back key press while the invite form shows returns to the phone form instead of
        // closing: the activity is not finishing and haveCode is visible again.
        reg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(reg.isFinishing());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.haveCode).getVisibility());

        click(reg, R.id.haveCode);
        typeAndLeave(reg, R.id.setUsername, "newuser_01", R.id.myInviteCode);
        // Leaving the invite field checks the code at once, so an unknown code is reported before
        // submit.
        typeAndLeave(reg, R.id.myInviteCode, "NOSUCH", R.id.pswEditText);
        assertTrue(toastIs("此邀请码不存在！"));
        passwordsAndAgreement(reg);
        // settle lets the pending checks finish, so the click is judged on their results.
        settle();
        click(reg, R.id.nextStep_TextView);
        assertTrue(toastIs("您输入的邀请码不正确！"));
        // A rejected code creates no member.
        assertNull(rule.server.store().memberByAccount("newuser_01"));
        typeAndLeave(reg, R.id.myInviteCode, "DEMO01", R.id.pswEditText);
        passwordsAndAgreement(reg);
        assertTrue(reg.findViewById(R.id.nextStep_TextView).isEnabled());
        settle();
        click(reg, R.id.nextStep_TextView);

        assertTrue(nextStarted().getBooleanExtra("Callback", false));
        Store.Member m = rule.server.store().memberByAccount("newuser_01");
        assertNotNull(m);
        assertEquals("DEMO01", m.referralCode);
        // The new member is logged in right away with the id the store gave it.
        assertEquals(m.id, UserEntity.getEntity().getId());
    }

    @Test
    public void theAgreementOpensFromRegistrationWithTheServersText() {
        NewRegisterActivity reg = openRegister();
        click(reg, R.id.userProtocol_TextView);
        UserProtocolActivity protocol = openNext(UserProtocolActivity.class);
        WebView web = protocol.findViewById(R.id.content);

        // The agreement text is loaded into the WebView asynchronously through
        // loadDataWithBaseURL, so the test polls until that call is recorded.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("欢迎您注册成为本平台用户"));
        click(protocol, R.id.ok_TextView);
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void anAgreementThatFailsToLoadSaysSo() {
        NewRegisterActivity reg = openRegister();
        // Set only after the register screen is open, so just the agreement request fails.
        rule.server.store().unavailable = true;
        click(reg, R.id.userProtocol_TextView);
        openNext(UserProtocolActivity.class);
        assertTrue(toastIs("服务器繁忙，请稍后重试"));
    }
}
