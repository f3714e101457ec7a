package com.evnovik.bestwealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jhlc.realmwealth.R;

import com.evnovik.bestwealth.login.LoginActivity;
import com.evnovik.bestwealth.model.UserEntity;
import com.evnovik.bestwealth.util.MyProjectApi;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the replacement server per test, waiting for its answers, and the host's part of opening screens. */
public final class TestSupport {

    /** The port of the app's website_host_name. */
    public static final int PORT = 18089;

    private TestSupport() {
    }

    /** Starts a fresh replacement server before each test and stops it after; no user is stored. */
    public static class ServerRule extends ExternalResource {
        public StubServer server;

        @Override
        protected void before() {
            server = StubServer.start(PORT, Paths.get("stubs/server/data.json"));
            UserEntity.clear();
            // a new app process: the request queue of an earlier test's application goes with it
            try {
                Field api = MyProjectApi.class.getDeclaredField("instance");
                api.setAccessible(true);
                api.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs the main looper (its delayed messages too) until the condition holds or 10 s pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for an activity start and takes the most recent one not yet taken (null when none comes within 10 s). */
    public static Intent nextStarted() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Does the host's part: creates, starts and resumes the activity of an intent the app started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity the app starts, checks its class and opens it. */
    public static <T extends Activity> T openNext(Class<T> expected) {
        Intent intent = nextStarted();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return open(intent);
    }

    /**
     * Logs in through the login screen as the launcher opens it (Type 400): types the account and
     * password, taps login and waits until the app has stored the user. Returns the login screen.
     */
    public static LoginActivity logIn(String account, String password) {
        Intent intent = LoginActivity.getCallingIntent(RuntimeEnvironment.getApplication()).putExtra("Type", 400);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.name_EditText, account);
        type(login, R.id.pass_EditText, password);
        click(login, R.id.login_TextView);
        if (!waitFor(() -> UserEntity.getEntity() != null)) {
            throw new AssertionError("login of " + account + " did not succeed");
        }
        return login;
    }

    /** The text of a TextView of an activity. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of a TextView under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        if (!v.performClick()) {
            throw new AssertionError("nothing handles a click on " + activity.getResources().getResourceEntryName(id));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
