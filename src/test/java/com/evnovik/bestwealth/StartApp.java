/*
 * Waits for the local server port, builds the launcher activity, then follows the chain of
 * activities the app starts, printing each screen's visible texts, and writes the final one to a
 * PNG. TestSupport supplies the port, the wait for the next started intent and the opening of that
 * intent. The loop ends when nothing new starts or after ten screens.
 */
package com.evnovik.bestwealth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.bestwealth.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host (README, "Start"): not a test. With the replacement server running on
 * localhost, it launches the MAIN/LAUNCHER activity, lets the app's own launch flow run, opens each
 * screen the app starts, prints it with its visible texts and saves a PNG of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        waitForServer();
        // setup drives create, start, resume and visible, so the launcher's own flow begins on
        // this line.
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // each screen is printed once the app has settled on it (nothing new started for 10 s)
        for (int i = 0; i < 10; i++) {
            // Waiting before printing lets delayed messages and server answers land first. A null
            // here means no start came, and the loop stops.
            Intent next = TestSupport.nextStarted();
            print(screen);
            if (next == null) {
                break;
            }
            // Only the newest screen is kept, and earlier activities are left as they are.
            screen = TestSupport.open(next);
        }
        // After a null or after ten rounds, screen holds the last opened activity, and that one is
        // saved.
        save(screen, new File("target/start-screen.png"));
    }

    private static void waitForServer() throws InterruptedException {
        // Tries up to 100 connections, 200 ms apart, so about 20 s in all. The try-with-resources
        // closes each successful socket at once.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", TestSupport.PORT)) {
                return;
            } catch (Exception e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("the replacement server is not listening on port " + TestSupport.PORT);
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        for (String t : texts) {
            System.out.println("    " + t);
        }
    }

    private static void collect(View v, List<String> texts) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            // Text wins over the hint, and the hint is printed in parentheses only when the text
            // is empty. Newlines become spaces so that each entry stays on one output line.
            if (t != null && t.length() > 0) {
                texts.add(t.toString().replace('\n', ' '));
            } else if (hint != null && hint.length() > 0) {
                texts.add("(" + hint + ")");
            }
        }
        // Depth-first in child index order, so parents' texts come before their children's.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    private static void save(Activity screen, File out) throws Exception {
        View root = screen.getWindow().getDecorView().getRootView();
        // The decor view is laid out at a fixed 480×800 px, whatever the emulated display, so the
        // PNG always has that size.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target directory when it is missing. PNG is lossless, so the quality of 100
        // has no effect.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[screen] saved " + out.getPath());
    }
}
