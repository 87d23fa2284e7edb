/*
 * The host's part of running the app under Robolectric the way a device runs it, for the start
 * launcher and the tests: the stand-in SDN backend on this machine, the installed app with its
 * content providers, the manifest's launcher activity, and each activity the app starts after it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannono.sdk.ViewIds;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class AppRunner {

    /** The organisation the app's config names, known to the stand-in backend. */
    public static final String ORGANISATION = "demo";

    public final StandInServer server = new StandInServer();

    private Activity current;

    /** The activities open, the one in front last, as a device's back stack holds them. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** Starts the backend and installs the app, as a device does before the user taps its icon. */
    public AppRunner install() throws Exception {
        return install(0);
    }

    /**
     * The same on the given port: 0 takes a free port and points the app's service-discovery
     * setting at it; any other port must be the one the manifest's setting names.
     */
    public AppRunner install(int port) throws Exception {
        server.addOrganisation(ORGANISATION);
        server.start(port);
        Host.installApp(port == 0 ? server.url() : null);
        return this;
    }

    /** Opens the manifest's launcher activity. */
    public AppRunner launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return this;
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peekLast();
        if (below != null) {
            below.pause();
        }
        stack.addLast(Robolectric.buildActivity(type, intent).setup());
        current = stack.peekLast().get();
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Destroys the activities that finished; when the one in front did, the one under it comes
     * back (restarted and resumed) as on a device.
     */
    private void closeFinished() {
        ActivityController<? extends Activity> front = stack.peekLast();
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                // The one in front is resumed; those under it were stopped when it opened.
                (c == front ? c.pause().stop() : c).destroy();
                stack.remove(c);
            }
        }
        if (front != null && front.get().isFinishing() && !stack.isEmpty()) {
            current = stack.peekLast().restart().resume().get();
        }
    }

    /**
     * Lets the app's main thread run, opening each activity the app starts and closing each that
     * finishes, until the condition holds for the activity in front or the time is up; returns
     * that activity.
     */
    public Activity runUntil(Predicate<Activity> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                continue;
            }
            closeFinished();
            if (condition.test(current) || System.currentTimeMillis() > end) {
                return current;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the SDK call ends, as a device's main thread would. */
    public static <T> TestObserver<T> await(TestObserver<T> observer) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!observer.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!observer.isTerminated()) {
            throw new AssertionError("the call did not end");
        }
        return observer;
    }

    /** The activity in front. */
    public Activity current() {
        return current;
    }

    /** The open activity of the type nearest the front (it may be covered by another), or null. */
    public <T extends Activity> T opened(Class<T> type) {
        T found = null;
        for (ActivityController<? extends Activity> c : stack) {
            found = type.isInstance(c.get()) ? type.cast(c.get()) : found;
        }
        return found;
    }

    /** The last fragment shown in the activity in front, if it has any. */
    public Fragment fragment() {
        if (!(current instanceof FragmentActivity)) {
            return null;
        }
        Fragment shown = null;
        for (Fragment fragment : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                shown = fragment;
            }
        }
        return shown;
    }

    /** Types the digits on the keypad of the SDK screen in front, a finger on each key, and lets it run. */
    public void typePin(String digits) throws Exception {
        int[] keys = {ViewIds.keyZero, ViewIds.keyOne, ViewIds.keyTwo, ViewIds.keyThree, ViewIds.keyFour, ViewIds.keyFive,
                ViewIds.keySix, ViewIds.keySeven, ViewIds.keyEight, ViewIds.keyNine};
        for (char digit : digits.toCharArray()) {
            runUntil(a -> a.findViewById(keys[digit - '0']) != null, 10_000);
            View key = current.findViewById(keys[digit - '0']);
            int[] at = new int[2];
            key.getLocationInWindow(at);
            long now = SystemClock.uptimeMillis();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                key.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + 5, at[1] + 5, 0));
            }
        }
        runUntil(a -> false, 300);
    }

    /** Draws the activity's window into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = current.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Closes the app's activities, as a device does when the app is closed, stops the backend,
     * and lets the work still under way end before the next run.
     */
    public void shutdown() throws Exception {
        ActivityController<? extends Activity> front = stack.peekLast();
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.removeLast();
            (c == front ? c.pause().stop() : c).destroy();
        }
        server.shutdown();
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
