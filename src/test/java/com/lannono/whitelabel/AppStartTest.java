/*
 * Robolectric tests that start the app from its splash screen and check where it routes. A fresh
 * install ends on onboarding with the SDK not activated, a stored ACTIVATED state ends on the main
 * screen, and a server shut down before launch leaves the splash showing its retry dialog. Each
 * test installs its own AppRunner before it runs and shuts it down afterwards.
 */
package com.lannono.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lannono.sdk.CallsignSdkFactory;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.whitelabel.main.MainActivity;
import com.lannono.whitelabel.main.splash.SplashScreenActivity;
import com.lannono.whitelabel.onboarding.OnboardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own runner and
     * server.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void install() throws Exception {
        runner.install();
    }

    @After
    public void stop() throws Exception {
        runner.shutdown();
    }

    @Test
    public void newInstallRoutesFromSplashToOnboarding() throws Exception {
        Activity shown = runner.launch().runUntil(activity -> activity instanceof OnboardingActivity, 15_000);

        assertTrue(shown instanceof OnboardingActivity);
        assertEquals(CallsignSdkState.NOT_ACTIVATED, CallsignSdkFactory.getSdk().getState());
    }

    @Test
    public void activatedInstallRoutesFromSplashToMain() throws Exception {
        // Seeds the SDK's state store before launch so the splash reads ACTIVATED; commit writes
        // synchronously, so the value is in place before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("CALLSIGN_SDN_STORE", Context.MODE_PRIVATE)
                .edit().putString("STATE_KEY", CallsignSdkState.ACTIVATED.name()).commit();

        Activity shown = runner.launch().runUntil(activity -> activity instanceof MainActivity, 15_000);

        assertTrue(shown instanceof MainActivity);
    }

    @Test
    public void unreachableServerLeavesSplashWithRetryDialog() throws Exception {
        // Stopped before launch, so nothing the app sends at start-up gets an answer.
        runner.server.shutdown();

        // Polls for up to 15 seconds until the dialog's tag is found, then returns whichever
        // activity is current.
        Activity shown = runner.launch().runUntil(activity -> retryDialog(activity) != null, 15_000);

        assertTrue(shown instanceof SplashScreenActivity);
        assertNotNull(retryDialog(shown));
    }

    /**
     * The cast assumes a FragmentActivity, so any other current activity throws during the wait;
     * the result is null until a fragment with this tag is added.
     */
    private static Fragment retryDialog(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("SDK_NOT_INITIALIZED_DIALOG_TAG");
    }
}
