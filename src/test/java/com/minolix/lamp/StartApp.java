package com.minolix.lamp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolix.lamp.activity.SplashActivity;
import com.minolix.lamp.helpers.LampPreferences;
import com.minolix.lamp.server.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app as a phone would (not a test; it asserts nothing): the API stand-in runs beside
 * it, the launcher activity starts, each activity the app starts is followed until one waits for
 * the user, and that screen is saved as a PNG under target/screens with its visible texts
 * printed. On the onboarding screen the user's tap on Start is made, and the next screen saved;
 * then each other launcher activity of the manifest is started and saved the same way.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Frames follow the clock, so the dashboard's endless animations let the looper settle.
        ShadowChoreographer.setPaused(true);
        ApiServer server = new ApiServer();
        server.start();
        try {
            LampPreferences.setCurrentPoint(RuntimeEnvironment.getApplication(), server.point());
            LampPreferences.setCheckUrl(RuntimeEnvironment.getApplication(), server.checkUrl());
            Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            save(screen, "1-launch");
            View start = screen.findViewById(R.id.start_button);
            // Only the onboarding screen has a Start button; elsewhere the lookup gives null and
            // no tap is made.
            if (start != null) {
                System.out.println("(tapping Start)");
                start.performClick();
                // The activity the tap starts is taken from the started-activities queue, so
                // follow gets the old screen and returns the new one.
                save(follow(screen), "2-after-start");
            }
            // Then every other launcher entry of the manifest, each saved under its label.
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Numbering goes on from 3 even when no Start tap was made, so names never clash with
            // the first two shots.
            int shot = 3;
            for (ResolveInfo launcher : pm.queryIntentActivities(main, 0)) {
                Intent intent = new Intent(main).setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
                // The splash was already the first shot; starting it again would run the
                // onboarding chain a second time.
                if (activityClass(intent) != SplashActivity.class) {
                    screen = follow(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
                    save(screen, (shot++) + "-" + launcher.loadLabel(pm).toString().toLowerCase());
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Idles 100 ms so posted starts run, then builds each started activity in turn until the queue
     * is empty. Returns the last one built, or current if nothing was started. Every queued start
     * is consumed, including ones left over from earlier steps.
     */
    private static Activity follow(Activity current) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("-> " + next.getComponent().getClassName());
            current = Robolectric.buildActivity(activityClass(next), next).setup().get();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must be explicit: its component's class name is loaded directly.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class the manifest names but the classpath lacks stops the run.
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view fills the screen the qualifiers give: 360×640 dp at xhdpi (2×) is a
        // 720×1280 px bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use, relative to the working directory.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + out + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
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
