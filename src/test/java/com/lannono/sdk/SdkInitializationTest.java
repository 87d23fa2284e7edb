/*
 * Checks SDK initialization against a StandInServer that has organisation "demo", without
 * initializing in setup. initializeWithSdn must move the state from INITIALIZATION_REQUIRED to
 * NOT_ACTIVATED. An unknown SDN or a stopped server must end in an error, and account calls made
 * before initialization must fail as not initialized.
 */
package com.lannono.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppRunner.await;

import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.common.domain.model.CallsignException;

import com.lannono.sdk.initialization.domain.model.CallsignSdkNotInitializedException;
import com.lannono.sdk.model.Profile;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializationTest {

    private final StandInServer server = new StandInServer();

    @Before
    public void startApp() throws Exception {
        server.addOrganisation("demo");
        server.start(0);
        Host.installApp(server.url());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void initializeWithSdnDiscoversExchangesKeysAndReachesNotActivated() throws Exception {
        CallsignSdk sdk = CallsignSdkFactory.getSdk();
        assertEquals(CallsignSdkState.INITIALIZATION_REQUIRED, sdk.getState());

        await(sdk.initializeWithSdn("demo").test()).assertComplete();

        assertEquals(CallsignSdkState.NOT_ACTIVATED, sdk.getState());
        // Initialization makes exactly four requests, and the fourth one (index 3) goes to the
        // path ending in mo/v1/kex2.
        assertEquals(4, server.requests().size());
        assertTrue(server.requests().get(3).getPath().endsWith("mo/v1/kex2"));
    }

    @Test
    public void unknownSdnEndsInConfigurationNotFound() throws Exception {
        TestObserver<Void> observer = await(CallsignSdkFactory.getSdk().initializeWithSdn("nobody").test());

        // The error must be a CallsignException with code SERVICE_CONFIGURATION_NOT_FOUND, and the
        // state stays INITIALIZATION_REQUIRED.
        observer.assertError(e -> ((CallsignException) e).getErrorCode() == CallsignError.SERVICE_CONFIGURATION_NOT_FOUND);
        assertEquals(CallsignSdkState.INITIALIZATION_REQUIRED, CallsignSdkFactory.getSdk().getState());
    }

    @Test
    public void accountCallsBeforeInitializationFailAsNotInitialized() throws Exception {
        CallsignSdk sdk = CallsignSdkFactory.getSdk();
        Profile alice = Profile.forRegistration("alice", null, null, null, null);

        // ignoreElement turns getSubscriber's single result into a Completable, so all three calls
        // share one check for CallsignSdkNotInitializedException.
        for (Completable call : Arrays.asList(sdk.registerAccount(alice), sdk.reactivateAccount(alice), sdk.getSubscriber().ignoreElement())) {
            await(call.test()).assertError(CallsignSdkNotInitializedException.class);
        }
    }

    @Test
    public void stoppedServerEndsInAnError() throws Exception {
        // The server is stopped before initialization, so any CallsignException is accepted.
        server.shutdown();

        await(CallsignSdkFactory.getSdk().initializeWithSdn("demo").test()).assertError(CallsignException.class);
    }
}
