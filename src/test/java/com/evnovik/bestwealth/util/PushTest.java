/*
 * Checks push handling against the replacement server after logging in as demo. The install must
 * have a registration id, which the server stored as member 10001's device token, and the tag 1
 * saved in the push preferences. A message is delivered to MyPushIntentService twice. The first
 * time, with no running tasks set, it sends the app's broadcasts, one of which carries the
 * message's activity and the login state. The second time, with a launcher task on top, it posts a
 * notification whose tap intent opens MainActivity, which then starts the message's activity.
 */
package com.evnovik.bestwealth.util;

import static com.evnovik.bestwealth.TestSupport.logIn;
import static com.evnovik.bestwealth.TestSupport.nextStarted;
import static com.evnovik.bestwealth.TestSupport.open;
import static com.evnovik.bestwealth.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evnovik.bestwealth.TestSupport;
import com.evnovik.bestwealth.main.MainActivity;
import com.evnovik.bestwealth.mine.MessageCenterActivity;
import com.umeng.message.UmengRegistrar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Push registration with the login tag, and a push message turned into its tip or notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TestSupport.ServerRule rule = new TestSupport.ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands the message to the service the app registered, as the push SDK does. */
    private void deliver(String message) {
        // The message travels as the body extra; create followed by startCommand with start id 1
        // runs the service once.
        Intent intent = new Intent(app, MyPushIntentService.class).putExtra("body", message);
        Robolectric.buildService(MyPushIntentService.class, intent).create().startCommand(0, 1);
    }

    private Intent broadcast(String action) {
        // Scans every broadcast sent so far and returns the first with the action, or null when
        // none matches.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void theInstallRegistersWithItsTagAndAMessageOpensItsScreen() {
        logIn("demo", "123456");
        nextStarted();
        String id = UmengRegistrar.getRegistrationId(app);
        assertFalse(id.isEmpty());
        assertEquals(id, rule.server.store().memberById("10001").deviceToken);
        // The tags are saved after the request completes, so this waits; a missing set reads as
        // empty.
        assertTrue(waitFor(() -> app.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE)
                .getStringSet("tags", Collections.<String>emptySet()).contains("1")));

        // msg_id m1 with a body of title, text, custom 1 and the activity class name that the tip
        // and the notification carry on.
        String message = "{\"msg_id\":\"m1\",\"body\":{\"title\":\"订单已确认\",\"text\":\"您的预约已确认\",\"custom\":\"1\","
                + "\"activity\":\"" + MessageCenterActivity.class.getName() + "\"}}";
        deliver(message);
        // Waits for the RECEIVER broadcast before reading the tip broadcast.
        assertTrue(waitFor(() -> broadcast("com.evnovik.bestwealth.RECEIVER") != null));
        Intent tip = broadcast("com.evnovik.bestwealth.fore_showtips");
        assertEquals(MessageCenterActivity.class.getName(), tip.getStringExtra("activity"));
        assertTrue(tip.getBooleanExtra("isLogin", false));

        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "Home");
        // The only running task now has the launcher's Home on top, which is the case where the
        // second delivery posts a notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        deliver(message);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, from the second delivery only.
        assertTrue(waitFor(() -> shadowOf(nm).size() == 1));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("订单已确认", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent yields the intent that the notification's PendingIntent wraps.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        open(tap);
        // Opening the tap target makes MainActivity start the message's activity in turn.
        assertEquals(MessageCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
