/*
 * Covers two login paths. A guest tapping a product in the first visible list is sent to
 * LoginActivity with Type 300; logging in there returns to MainActivity with the same Type and
 * finishes the login screen, after which the same tap opens the product. When the stub server ends
 * the session with status 125, 126 or 127, opening a screen sends the user to LoginActivity with
 * Type 400 in a new, cleared task. The stored user is cleared, and the screen that was opened
 * stays up showing its network image.
 */
package com.evnovik.bestwealth.ui;

import static com.evnovik.bestwealth.TestSupport.click;
import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.type;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.mine.OtherOrderActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.product.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jhlc.realmwealth.R;

/** The login gate (Type 300) and the forced re-login on status 125, 126 and 127. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    /** The first shown list with rows under v. */
    private static ListView rows(View v) {
        // Depth-first in child order: a shown ListView with at least one adapter item is returned
        // at once, otherwise its children are searched, and a view that is not a group ends the
        // branch with null.
        if (v instanceof ListView && v.isShown() && ((ListView) v).getAdapter().getCount() > 0) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = rows(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aProductAsksAGuestToLogInWithType300AndOpensAfterwards() {
        MainActivity guest = open(MainActivity.getCallingIntent(RuntimeEnvironment.getApplication()));
        nextStarted();
        View root = guest.getWindow().getDecorView();
        // The main screen's list loads from the server, so the search is polled before it is used.
        assertTrue(waitFor(() -> rows(root) != null));
        ListView list = rows(root);
        // A null view is passed, and the position just after the headers selects the first data
        // row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        Intent gate = nextStarted();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals(300, gate.getIntExtra("Type", -1));
        LoginActivity login = open(gate);
        type(login, R.id.name_EditText, "demo");
        type(login, R.id.pass_EditText, "123456");
        click(login, R.id.login_TextView);
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(300, back.getIntExtra("Type", -1));
        assertTrue(login.isFinishing());

        // The guest's list is reused after logging in, and the same position now opens the
        // product.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(ProductDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSessionTheServerEndedClearsTheUserAndLeavesLoginAlone() {
        for (int status = 125; status <= 127; status++) {
            logIn("demo", "123456");
            nextStarted();
            // endedSessions maps the current token to the status the server should answer with.
            rule.server.store().endedSessions.put(UserEntity.getEntity().getToken(), status);
            OtherOrderActivity screen = open(OtherOrderActivity.getCallingIntent(RuntimeEnvironment.getApplication()));

            Intent login = nextStarted();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(400, login.getIntExtra("Type", -1));
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
            // Only these two flags are masked, so any other flags on the intent do not affect the
            // check.
            assertEquals(flags, login.getFlags() & flags);
            assertNull(UserEntity.getEntity());
            View page = screen.getSupportFragmentManager().getFragments().get(0).getView();
            // The opened screen is left in place and shows its network image once the refused
            // request ends.
            assertTrue(waitFor(() -> page.findViewById(R.id.network_ImageView).isShown()));
        }
    }
}
