/*
 * Checks MainActivity's tab fragments, which are looked up by tag and shown or hidden as tabs are
 * tapped. A guest who taps Mine is sent to login with Type 500 and no Mine fragment is added;
 * after logging in, the main screen comes back on Mine. The qualified-investor dialog needs its
 * checkbox ticked before OK takes effect, and then both UserEntity and the server's member record
 * change. Another test shows that the store's isQualified and riskID fields decide which screen is
 * started after login. The last test shows that a push intent's destination_activity extra opens
 * the named screen.
 */
package com.evnovik.bestwealth.main;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.mine.CertificationActivity;
import com.evnovik.bestwealth.mine.EvaluatingContainerActivity;
import com.evnovik.bestwealth.mine.MessageCenterActivity;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jhlc.realmwealth.R;

import stubserver.Store;

/** Tabs, qualified investor, nextStep routing, push destination. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /**
     * Returns null when no fragment with that tag was ever added, which the guest test uses to
     * show that Mine is not created.
     */
    private static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void tabsSwitchAndMineAsksAGuestToLogIn() {
        MainActivity guest = open(MainActivity.getCallingIntent(RuntimeEnvironment.getApplication()));
        // Opening the main screen as a guest starts another screen with Type 300 at once.
        // Consuming that start here keeps it from being read as the Mine tap's login.
        assertEquals(300, nextStarted().getIntExtra("Type", -1));

        click(guest, R.id.tab_rb_b);
        assertTrue(tab(guest, MainActivity.TAG_TABHOST_STRATEGY).isVisible());
        assertTrue(tab(guest, MainActivity.TAG_TABHOST_HOME).isHidden());

        click(guest, R.id.tab_rb_e);
        Intent login = nextStarted();
        assertEquals(500, login.getIntExtra("Type", -1));
        // The Mine tab stays uncreated for a guest: only the login intent with Type 500 results.
        assertNull(tab(guest, MainActivity.TAG_TABHOST_MINE));

        LoginActivity screen = open(login);
        type(screen, R.id.name_EditText, "demo");
        type(screen, R.id.pass_EditText, "123456");
        click(screen, R.id.login_TextView);
        // A successful login starts MainActivity again, now with Mine selected and its fragment
        // visible.
        MainActivity main = openNext(MainActivity.class);
        assertTrue(main.findViewById(R.id.tab_rb_e1).isSelected());
        assertTrue(tab(main, MainActivity.TAG_TABHOST_MINE).isVisible());

        click(main, R.id.tab_rb_a);
        assertTrue(tab(main, MainActivity.TAG_TABHOST_HOME).isVisible());
        assertTrue(tab(main, MainActivity.TAG_TABHOST_MINE).isHidden());
    }

    @Test
    public void aNewUserConfirmsQualifiedInvestorStatusOnce() {
        logIn("13900001111", "123456");
        // A controller is built here, instead of calling open, so that newIntent can be delivered
        // to the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        MainActivity main = controller.get();
        DialogFragment dialog = (DialogFragment) tab(main, MainActivity.TAG_REQUEST_CANCEL_1);
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(main.findViewById(R.id.tab_rb_e1).isSelected());

        dialog.getDialog().findViewById(R.id.ok_TextView).performClick();
        // Tapping OK without ticking the checkbox leaves the dialog open.
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.confirm_CheckBox).performClick();
        dialog.getDialog().findViewById(R.id.ok_TextView).performClick();

        // The qualification is saved by an asynchronous request, so the test waits until
        // UserEntity reads 1 before checking the store.
        assertTrue(waitFor(() -> UserEntity.getEntity().getIsQualified() == 1));
        assertEquals(1, rule.server.store().memberById("10002").isQualified);
        // Sending the calling intent again must not bring the dialog back, because the member is
        // now qualified.
        controller.newIntent(MainActivity.getCallingIntent(main));
        assertTrue(waitFor(() -> tab(main, MainActivity.TAG_REQUEST_CANCEL_1) == null));
    }

    @Test
    public void nextStepSendsToTheQuestionnaireThenToCertification() {
        Store.Member member = rule.server.store().memberById("10002");
        // isQualified is set before logIn so that the login picks it up. With riskID left
        // unchanged, the main screen then starts the questionnaire.
        member.isQualified = 1;
        logIn("13900001111", "123456");
        open(nextStarted());
        assertEquals(EvaluatingContainerActivity.class.getName(), nextStarted().getComponent().getClassName());

        // After riskID is set to 3 and the user logs in again, the same main screen routes to
        // CertificationActivity instead.
        member.riskID = 3;
        logIn("13900001111", "123456");
        open(nextStarted());
        assertEquals(CertificationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aPushOpensTheScreenItNames() {
        logIn("demo", "123456");
        nextStarted();
        // A push intent names its target by class name in destination_activity and marks the user
        // as logged in with isLogin.
        Intent push = MainActivity.getCallingIntent(RuntimeEnvironment.getApplication())
                .putExtra("destination_activity", MessageCenterActivity.class.getName())
                .putExtra("isLogin", true);
        MainActivity main = open(push);

        Intent next = nextStarted();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        // The main screen stays open under the screen the push opened.
        assertFalse(main.isFinishing());
    }
}
