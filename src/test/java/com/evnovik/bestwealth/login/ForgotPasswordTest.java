/*
 * Covers both password reset paths against the rule's server and its store. The SMS path sends a
 * code to a phone, refuses an unknown account and a wrong code, and only then reaches
 * ForgotPassModifyActivity. The account path fills in the reserved phone from a user name. It can
 * instead check the real name, the ID card and a chosen planner before reaching the same screen.
 * setNewPassword completes both paths, and the tests read the new password back from the store.
 * Codes are read from the store's codes map, keyed by the phone plus a slash suffix: /1 for these
 * reset codes, /8 for registration in RegisterTest.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;

/** Reset by phone + SMS code, or by user name + reserved phone or ID card + planner. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private String code(String phone) {
        // Throws NullPointerException if no code is stored for that phone, so callers wait for the
        // key first.
        return rule.server.store().codes.get(phone + "/1").code;
    }

    /** Types the new password twice on the reset screen and sends it; answers the login screen it opens. */
    private static LoginActivity setNewPassword(ForgotPassModifyActivity modify, String password) {
        type(modify, R.id.pass_EditText1, password);
        type(modify, R.id.pass2_EditText, password);
        click(modify, R.id.nextStep_TextView);
        // The reset screen ends by starting login; it is opened so that logging in with the new
        // password can be tried.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return open(login);
    }

    @Test
    public void aTextedCodeResetsThePasswordAndOnlyTheNewOneLogsIn() {
        LoginActivity login = launchToLogin();
        click(login, R.id.forgotPass_TextView);
        ForgotPassIdentifyingCodeActivity codeScreen = openNext(ForgotPassIdentifyingCodeActivity.class);
        type(codeScreen, R.id.phone_TextView, "13912345678");
        click(codeScreen, R.id.sendIdentifying_TextView);
        // An unknown number is refused with a toast before any code is stored.
        assertTrue(toastIs("该账号不存在"));

        type(codeScreen, R.id.phone_TextView, "13900001111");
        click(codeScreen, R.id.sendIdentifying_TextView);
        assertTrue(waitFor(() -> rule.server.store().codes.containsKey("13900001111/1")));
        // Chooses a code that surely differs from the real one: 000000, or 111111 when the real
        // code is 000000.
        type(codeScreen, R.id.code_EditText, code("13900001111").equals("000000") ? "111111" : "000000");
        click(codeScreen, R.id.nextStep_TextView);
        assertTrue(toastIs("您输入的验证码有误，请重新输入"));
        type(codeScreen, R.id.code_EditText, code("13900001111"));
        click(codeScreen, R.id.nextStep_TextView);

        LoginActivity again = setNewPassword(openNext(ForgotPassModifyActivity.class), "new456");
        assertEquals("new456", rule.server.store().memberByAccount("13900001111").password);
        type(again, R.id.name_EditText, "13900001111");
        type(again, R.id.pass_EditText, "123456");
        // The old password must now fail and leave no user stored; logIn below proves the new one
        // works.
        click(again, R.id.login_TextView);
        assertTrue(toastIs("用户名或密码错误"));
        assertNull(UserEntity.getEntity());
        logIn("13900001111", "new456");
    }

    @Test
    public void aUserNameWithItsReservedPhoneOrItsIdCardAndPlannerResetsThePassword() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPassPhoneActivity.class);
        ForgotPassPhoneActivity screen = open(intent);
        // Leaving the user-name field triggers the lookup that fills in the reserved phone, hence
        // typeAndLeave followed by the wait.
        typeAndLeave(screen, R.id.setUsername, "13900001111", R.id.VailCodeEditText);
        TextView phone = screen.findViewById(R.id.phone_EditText);
        assertTrue(waitFor(() -> "13900001111".equals(phone.getText().toString())));
        click(screen, R.id.sendIdentifying_TextView);
        assertTrue(toastIs("验证码发送成功！"));
        type(screen, R.id.VailCodeEditText, code("13900001111"));
        // The next button becomes enabled asynchronously after the code is typed, so it is polled.
        assertTrue(waitFor(() -> screen.findViewById(R.id.nextStep_TextView).isEnabled()));
        click(screen, R.id.nextStep_TextView);
        setNewPassword(openNext(ForgotPassModifyActivity.class), "phone789");
        assertEquals("phone789", rule.server.store().memberByAccount("13900001111").password);

        // A fresh screen from the same intent; checkId switches it to the ID-card form.
        ForgotPassPhoneActivity byId = open(intent);
        click(byId, R.id.checkId);
        typeAndLeave(byId, R.id.setUsername, "13800000000", R.id.realName);
        type(byId, R.id.realName, "张三");
        type(byId, R.id.ID, "110101199001011234");
        // settle waits for the account and ID checks, which show nothing when they pass, before
        // the planner is chosen.
        settle();
        click(byId, R.id.chooseFinacialer);
        // The planner choices are shown in a popup window; its first row is picked.
        ListView planners = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        shadowOf(planners).performItemClick(0);
        assertTrue(byId.findViewById(R.id.nextStep_TextView).isEnabled());
        click(byId, R.id.nextStep_TextView);
        setNewPassword(openNext(ForgotPassModifyActivity.class), "card789");
        // The user name 13800000000 belongs to the demo member, so that member's password is the
        // one that changes.
        assertEquals("card789", rule.server.store().memberByAccount("demo").password);
    }
}
