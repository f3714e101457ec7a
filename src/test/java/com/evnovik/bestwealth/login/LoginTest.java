/*
 * Tests login validation and the hot-line call. It also holds helpers that ForgotPasswordTest and
 * RegisterTest import: launchToLogin, settle, toastIs and typeAndLeave. launchToLogin relies on
 * the launcher, with no stored user, starting login. settle reads the private mCurrentRequests set
 * of Volley's RequestQueue by reflection, for checks that leave no toast or view change to wait
 * on. callHotLine taps call_us, then the dialog's left button, and returns the number carried by
 * the ACTION_DIAL intent.
 */
package com.evnovik.bestwealth.login;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.launcher.LauncherActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.MyProjectApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jhlc.realmwealth.R;

import java.lang.reflect.Field;
import java.util.Set;

/** Log in, and call the hot line from the login, register and forgot-password screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** The login screen as the launch opens it. */
    static LoginActivity launchToLogin() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return openNext(LoginActivity.class);
    }

    /** Runs the main looper until every request the app has sent is answered (for checks that show nothing). */
    static void settle() throws ReflectiveOperationException {
        // getDeclaredField throws NoSuchFieldException if the field is absent, which settle passes
        // on as a ReflectiveOperationException.
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        // The set is held by reference, so each poll in waitFor sees requests leave it as they are
        // answered.
        Set<?> inFlight = (Set<?>) current.get(MyProjectApi.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue());
        assertTrue(waitFor(inFlight::isEmpty));
    }

    static boolean toastIs(String text) {
        // String.valueOf turns a missing toast into the text "null", so polling never throws
        // before the first toast appears.
        return waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Types into a field and moves the focus on to the next one, as a user does. */
    static void typeAndLeave(Activity screen, int id, String text, int next) {
        type(screen, id, text);
        // Focusing the field and then the next one makes the field lose focus, so any focus-change
        // listener on it runs.
        screen.findViewById(id).requestFocus();
        screen.findViewById(next).requestFocus();
    }

    private static String lastToast() {
        // Throws NullPointerException if no toast has been shown; it is used only right after
        // clicks that toast at once.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreToldAndTheRightOneOpensTheMainScreen() {
        LoginActivity login = launchToLogin();

        // The empty user name and then the empty password are refused at once, with no wait,
        // before any request is made.
        click(login, R.id.login_TextView);
        assertEquals("请输入正确的用户名或手机号", lastToast());
        type(login, R.id.name_EditText, "13800000000");
        click(login, R.id.login_TextView);
        assertEquals("请输入密码", lastToast());
        type(login, R.id.pass_EditText, "654321");
        click(login, R.id.login_TextView);
        // The wrong password is refused by the server, so the toast arrives later and is polled.
        assertTrue(waitFor(() -> "用户名或密码错误".equals(lastToast())));
        assertNull(UserEntity.getEntity());

        type(login, R.id.pass_EditText, "123456");
        click(login, R.id.login_TextView);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login passes Type 400 on to the main screen.
        assertEquals(400, main.getIntExtra("Type", 0));
        assertEquals("10001", UserEntity.getEntity().getId());
        assertTrue(login.isFinishing());
    }

    /** Taps the screen's call_us and then the dialog's call button; answers the number dialled. */
    static String callHotLine(FragmentActivity screen) {
        click(screen, R.id.call_us);
        // Fragment index 0 is taken to be the call dialog, so the screen must hold no other
        // fragment before it.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.leftContainer_View).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // For a tel: URI the scheme-specific part is the bare number.
        return dial.getData().getSchemeSpecificPart();
    }

    @Test
    public void theHotLineFromTheSettingsIsDialledFromLoginRegisterAndForgotPassword() {
        LoginActivity login = launchToLogin();
        assertEquals("400-800-8888", callHotLine(login));

        click(login, R.id.goToReg);
        assertEquals("400-800-8888", callHotLine(openNext(NewRegisterActivity.class)));

        // The reset screens are opened directly by intent, since only their call button matters
        // here.
        Intent modify = new Intent(login, ForgotPassModifyActivity.class);
        assertEquals("400-800-8888", callHotLine(open(modify)));
        assertEquals("400-800-8888", callHotLine(open(new Intent(login, ForgotPassPhoneActivity.class))));
    }
}
