/*
 * Checks the three-page intro reached from the home tab's introduction button. The start button is
 * GONE on the first page and visible on the last. Tapping it leads to the main screen while a user
 * is logged in, or to login with Type 400 after UserEntity.clear(). The first pass must also
 * finish the intro and set the shown flag in the setting.data preferences. start serves both
 * passes. It waits for the fragment manager to hold three fragments, because the last page's
 * fragment exists only after the pager has moved there.
 */
package com.evnovik.bestwealth.home;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.openNext;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.launcher.PrologueActivity;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.model.UserEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;

/** The intro pages, opened from the home tab's introduction button. */
@RunWith(RobolectricTestRunner.class)
public class PrologueTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** Swipes to the last page and taps its start button. */
    private static void start(PrologueActivity prologue) {
        ViewPager pager = (ViewPager) prologue.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages; its fragment may be added only after the main
        // looper runs, hence the wait on the fragment count.
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> prologue.getSupportFragmentManager().getFragments().size() == 3));
        View page = prologue.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.startToApp).getVisibility());
        page.findViewById(R.id.startToApp).performClick();
    }

    @Test
    public void theLastIntroPageLeadsToTheMainScreenOrToLogin() {
        logIn("demo", "123456");
        // Opens the main screen that login started, so its home tab fragment exists to be tapped.
        MainActivity main = open(nextStarted());
        main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TABHOST_HOME).getView()
                .findViewById(R.id.gotoIntroduce).performClick();
        PrologueActivity prologue = openNext(PrologueActivity.class);
        assertEquals(View.GONE, prologue.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.startToApp).getVisibility());

        // A user is still logged in here, so the start button must lead to the main screen.
        start(prologue);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prologue.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("setting.data", 0)
                .getBoolean("setting.showed.prologue", false));

        // With no user stored, the same button must now lead to login instead.
        UserEntity.clear();
        PrologueActivity again = open(PrologueActivity.getCallingIntent(RuntimeEnvironment.getApplication(), null));
        start(again);
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Type 400 is the same value the launcher passes to login when no user is stored, as
        // LauncherTest shows.
        assertEquals(400, login.getIntExtra("Type", -1));
    }
}
