package com.open.hotspot.vpn.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: with the local stand-in server running, Robolectric stands in for the Android host,
 * launches the manifest's launcher activity and follows each screen the app opens, printing its
 * visible texts and saving a picture of it under target/screens. Run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * and add -Dscreen=Name to start from that activity of the manifest (its simple name or its name
 * under ui/activity) instead, as `am start -n` starts it on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final long WAIT_MS = 20000;

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start(18089);
        try {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            String name = System.getProperty("screen", "");
            Intent intent = name.isEmpty() ? RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(packageName) : screenIntent(packageName, name);
            int screen = 1;
            while (intent != null && screen < 10) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                Intent next = waitForNextScreen(activity);
                show(activity, screen++);
                intent = next;
            }
        } finally {
            server.stop();
        }
    }

    /**
     * The explicit intent `am start -n` gives for the manifest's activity with this simple name or
     * name under ui/activity.
     */
    private static Intent screenIntent(String packageName, String name) throws Exception {
        for (ActivityInfo activity : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities) {
            if (activity.name.endsWith("." + name)) {
                return new Intent().setClassName(packageName, activity.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        throw new IllegalArgumentException("No activity " + name + " in the manifest");
    }

    /**
     * Runs the main looper until the screen opens another one or has been quiet for a while.
     */
    private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        long quietUntil = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (System.currentTimeMillis() > quietUntil && !activity.isFinishing()) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity, int number) throws IOException, InterruptedException {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== Screen " + number + ": " + name);
        printTexts(root);
        // Drawn at a phone's size a few times over, so what renders in the background (the map)
        // has time to reach the picture.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(100);
        }
        File file = new File("target/screens", String.format("%02d-%s.png", number, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
