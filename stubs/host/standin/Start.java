/*
 * The start launcher (the host's part, nothing of the app's): starts the stand-in backend,
 * installs the app, opens its launcher activity under Robolectric, lets the app run, prints the
 * screen it reached and saves a PNG of it as target/start.png. README: "Start".
 */
package standin;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppRunner runner = new AppRunner().install(8443).launch();
        String first = runner.current().getClass().getName();
        // The splash waits for the SDK and its delay, then hands over to the next screen.
        Activity shown = runner.runUntil(
                activity -> !activity.getClass().getName().equals(first) && runner.fragment() != null, 15_000);
        Fragment fragment = runner.fragment();
        File png = runner.screenshot(new File("target/start.png"));
        System.out.println("Activity: " + shown.getClass().getName());
        System.out.println("Fragment: " + (fragment == null ? "none" : fragment.getClass().getName()));
        System.out.println("Screen: " + png.getAbsolutePath());
        runner.shutdown();
    }
}
