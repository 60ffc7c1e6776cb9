/*
 * Runs the whole start once and reports where it lands. startBackend runs once before the test and
 * puts the backend address and key into system properties before any activity is built. start then
 * follows the launcher intent and each intent the app records next, for up to ten hops, keeping
 * the last activity that did not finish.
 */
package com.xiaomi.mimobile.cloudsim;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvonia.cloudsim.backend.BackendServer;
import com.ixvonia.cloudsim.backend.LogFtpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the app under Robolectric from the launcher intent with the
 * stand-in backend and log FTP server running, follows the screens it starts, prints the visible texts of the last
 * one and saves a screenshot to target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @BeforeClass
    public static void startBackend() throws Exception {
        // The return value of start becomes the cloudsim.server property, and the public key is
        // read from the server that call started.
        System.setProperty("cloudsim.server", BackendServer.start(0));
        System.setProperty("cloudsim.server.publicKey", BackendServer.current().publicKeyBase64());
        LogFtpServer.start();
    }

    @Test
    public void start() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = null;
        // The limit of 10 hops ends a chain of screens that keep starting one another.
        for (int i = 0; i < 10 && next != null; i++) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (info == null) {
                System.out.println("no activity for " + next);
                break;
            }
            System.out.println("-> " + info.activityInfo.name);
            Activity a = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next).setup().get();
            settle();
            // Activities that finish during setup only pass through; if every one finishes, shown
            // stays null and the method returns without a screenshot.
            if (!a.isFinishing()) {
                shown = a;
            }
            next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (shown == null) {
            return;
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen " + shown.getClass().getName() + " shows:");
        printTexts(root);
        // createBitmap throws on a zero width or height, so a view that was never laid out still
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException when the target directory does not exist.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void settle() throws InterruptedException {
        // Twenty idles with 50 ms sleeps, about one second in all, give work posted from other
        // threads time to reach the main looper and run.
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped, even children that are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
