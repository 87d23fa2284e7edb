/*
 * Follows approval transactions from the push or request to the server's decision, against a
 * StandInServer. Setup initializes the SDK and subscribes to its RequestCompletedEvent and
 * CallsignErrorInfo streams. Tests that need an account first register alice and type the same PIN
 * twice to reach ACTIVATED. They then ask the server for an approval with one mechanism, open the
 * screen through the notification or a started FragmentHostActivity, and act on it with real touch
 * events, clicks or shadowed hardware. Every wait goes through runUntil, which pumps the main
 * looper and then sleeps. The outcome is read from the completed and error streams.
 */
package com.lannono.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannono.sdk.CallbackSdkFactory;
import com.lannono.sdk.CallsignSdk;
import com.lannono.sdk.CallsignSdkFactory;
import com.lannono.sdk.StringIds;
import com.lannono.sdk.ViewIds;
import com.lannono.sdk.activityfeed.model.ResultType;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.ui.common.view.BehaviorTrackingFragment;
import com.lannono.sdk.common.bus.ErrorEvent;
import com.lannono.sdk.common.bus.RequestCompletedEvent;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.model.Profile;
import com.lannono.whitelabel.service.WhitelabelMessageService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.observers.TestObserver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.Host;
import standin.StandInServer;

/**
 * Transactions approved from a push (what WhitelabelMessageService hands the SDK), through the
 * notification's NotificationActivity and the screen of each requirement the server sends, to the
 * server's decision.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionApprovalTest {

    /**
     * Accepted as a new PIN, where "234567" and "999999" are refused. It is the right answer in
     * every PIN approval.
     */
    private static final String PIN = "135790";
    private static final String TITLE = "Pay GBP 12.00";
    /**
     * Indexed by digit value: typePin takes KEYS[digit - '0'], so '7' gives index 7, which is
     * keySeven.
     */
    private static final int[] KEYS = {ViewIds.keyZero, ViewIds.keyOne, ViewIds.keyTwo, ViewIds.keyThree,
            ViewIds.keyFour, ViewIds.keyFive, ViewIds.keySix, ViewIds.keySeven, ViewIds.keyEight, ViewIds.keyNine};

    private final StandInServer server = new StandInServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private CallsignSdk sdk;
    /**
     * Subscribed in setup after initialization, so it only sees events from the test itself.
     */
    private TestObserver<RequestCompletedEvent> completed;
    private TestObserver<CallsignErrorInfo> errors;

    /** The installed app, its SDK initialized against the stand-in server on a free port. */
    @Before
    public void initialize() throws Exception {
        server.addOrganisation("demo");
        server.start(0);
        Host.installApp(server.url());
        sdk = CallsignSdkFactory.getSdk();
        await(sdk.initializeWithSdn("demo").test()).assertComplete();
        // Both streams collect values for the whole test; errorCodes and awaitDecision read them.
        completed = sdk.observe(RequestCompletedEvent.class).test();
        errors = sdk.observe(CallsignErrorInfo.class).test();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Registers alice with an app screen in front: the UI presenter opens FragmentHostActivity. */
    private ActivityController<FragmentHostActivity> register() {
        // getNextStartedActivity returns the intent the SDK started, and building
        // FragmentHostActivity from that intent gives it the SDK's extras.
        Robolectric.buildActivity(Activity.class).setup();
        await(sdk.registerAccount(Profile.forRegistration("alice", null, null, null, null)).test()).assertComplete();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), launched.getComponent().getClassName());
        return Robolectric.buildActivity(FragmentHostActivity.class, launched).setup();
    }

    /**
     * An activated account: the server's PIN-creation round answered with the PIN typed twice; the
     * round is over once the SDK closed its screen and took its progress dialog away.
     */
    private void activate() {
        ActivityController<FragmentHostActivity> host = register();
        // The first entry creates the PIN and the second confirms it.
        typePin(host, PIN);
        typePin(host, PIN);
        runUntil(() -> host.get().isFinishing()
                && host.get().getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG") == null);
        assertEquals(CallsignSdkState.ACTIVATED, sdk.getState());
        // The registration host is torn down so the tests that follow open their screens on their
        // own.
        host.pause().stop().destroy();
    }

    /** The push handed on; tapping its notification opens the activity its intent names. */
    private ActivityController<NotificationActivity> openPush(String transactionId) {
        // handlePushNotification emits true when the data names a transaction, and the SDK posts a
        // notification that openNotification then opens.
        await(sdk.handlePushNotification(Collections.singletonMap("cs_transaction_id", transactionId)).test())
                .assertValue(true);
        return openNotification();
    }

    private ActivityController<NotificationActivity> openNotification() {
        // The saved intent behind the first posted notification's contentIntent is the one a tap
        // would start. Tests that open a second push first cancel all notifications, so index 0 is
        // always the new one.
        Intent intent = shadowOf(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()
                .get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup();
    }

    private ActivityController<NotificationActivity> approve(String mechanism) {
        activate();
        // requestApproval returns the transaction id, and the mechanism string picks which
        // requirement screen opens.
        return openPush(server.requestApproval("demo", "alice", TITLE, mechanism));
    }

    private List<CallsignError> errorCodes() {
        // Only the error codes are kept, in arrival order, so tests can compare whole lists.
        return errors.values().stream().map(CallsignErrorInfo::getError).collect(Collectors.toList());
    }

    private void awaitDecision() {
        // Stops at the first completion or the first ErrorEvent. It asserts nothing, so the caller
        // checks which of the two happened.
        runUntil(() -> completed.valueCount() > 0 || errors.values().stream().anyMatch(e -> e instanceof ErrorEvent));
    }

    private static Fragment current(ActivityController<? extends NotificationActivity> host) {
        // The host shows the current requirement under "CURRENT_FRAGMENT_TAG". Fragment
        // transactions only commit as the looper runs, hence the wait.
        runUntil(() -> host.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_TAG") != null);
        return host.get().getSupportFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_TAG");
    }

    private static View view(ActivityController<? extends NotificationActivity> host, int id) {
        return current(host).requireView().findViewById(id);
    }

    /** A button of the sheet the current screen shows under the tag. */
    private static View sheetButton(ActivityController<? extends NotificationActivity> host, String tag, int id) {
        // Sheets and dialogs are child fragments of the current screen, so they are looked up in
        // its child fragment manager.
        runUntil(() -> current(host).getChildFragmentManager().findFragmentByTag(tag) != null);
        return current(host).getChildFragmentManager().findFragmentByTag(tag).requireView().findViewById(id);
    }

    private static void typePin(ActivityController<? extends NotificationActivity> host, String pin) {
        for (char digit : pin.toCharArray()) {
            // A down and an up, 5 px inside the key's window position, are sent to the root view
            // so the touch is routed to the key as a real tap would be. The behaviour test depends
            // on the touch data gathered this way.
            View key = view(host, KEYS[digit - '0']);
            int[] at = new int[2];
            key.getLocationInWindow(at);
            touch(key.getRootView(), MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
            touch(key.getRootView(), MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
        }
        idle();
    }

    /** A finger drawn across the points (x, y pairs) of the view. */
    private static void drag(View view, float... points) {
        // Points come in x, y pairs: the first pair gets ACTION_DOWN and the rest ACTION_MOVE, and
        // then ACTION_UP is sent at the last pair. For example, (10, 20, 30, 20) gives DOWN at
        // (10,20), MOVE to (30,20) and UP at (30,20).
        for (int i = 0; i < points.length; i += 2) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void swipe(ActivityController<? extends NotificationActivity> screen) {
        View card = view(screen, ViewIds.card);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // The card is dragged at half its height, from 10 px inside its left edge to one card
        // width beyond its right edge.
        float y = at[1] + card.getHeight() / 2f;
        drag(card.getRootView(), at[0] + 10, y, at[0] + card.getWidth(), y, at[0] + 2 * card.getWidth(), y);
    }

    private static TextView snackbar(ActivityController<? extends NotificationActivity> host) {
        // Returns null while no snackbar is shown, which is why callers wait for it to become
        // non-null.
        return host.get().getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, as a device's main thread does, until the condition holds (10 s at most). */
    private static void runUntil(BooleanSupplier condition) {
        // Waits 10 seconds at most and asserts nothing itself. await and the tests' own assertions
        // catch a timeout.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(10);
        }
    }

    private static <T> TestObserver<T> await(TestObserver<T> observer) {
        runUntil(observer::isTerminated);
        // Fails the test if the Rx call has not terminated within runUntil's limit.
        assertTrue("the call did not end", observer.isTerminated());
        return observer;
    }

    @Test
    public void aPushOpensThePinScreenWhereAWrongPinIsRetriedAndTheRightOneAllowed() {
        activate();
        Bundle data = new Bundle();
        data.putString("cs_transaction_id", server.requestApproval("demo", "alice", TITLE, "PIN"));
        // The push data goes through the app's WhitelabelMessageService, which hands it to the SDK
        // as a real push would.
        Robolectric.setupService(WhitelabelMessageService.class).onMessageReceived(new RemoteMessage(data));
        ActivityController<NotificationActivity> screen = openNotification();
        assertTrue(current(screen) instanceof AuthenticationOutcome);
        // The user leaves the screen and comes back to it before typing.
        screen.pause().stop().restart().start().resume();

        // "246802" is not the PIN, so the SDK reports PIN_INVALID and shows errorPinInvalid in a
        // snackbar.
        typePin(screen, "246802");
        runUntil(() -> errorCodes().contains(CallsignError.PIN_INVALID));
        runUntil(() -> snackbar(screen) != null);
        assertNotNull(snackbar(screen));
        assertEquals(app.getString(StringIds.errorPinInvalid), snackbar(screen).getText().toString());
        // The retry round sets the screen up again before the user types anew.
        long settled = System.currentTimeMillis() + 500;
        // Lets about 500 ms of wall time pass while pumping the looper.
        runUntil(() -> System.currentTimeMillis() > settled);
        assertTrue(current(screen) instanceof AuthenticationOutcome);
        // A mistyped digit is taken back with the delete key.
        typePin(screen, "7");
        view(screen, ViewIds.closeButton).performClick();
        // With the "7" removed, the keypad starts empty, so the six digits of PIN form the whole
        // entry.
        typePin(screen, PIN);
        awaitDecision();

        // The wrong PIN must be the only error in the whole run.
        assertEquals(Collections.singletonList(CallsignError.PIN_INVALID), errorCodes());
        completed.assertValueCount(1);
        assertTrue(screen.get().isFinishing());
        // The newest activity item of the feed records the transaction as SUCCESS.
        assertEquals(ResultType.SUCCESS, await(sdk.getLatestActivityItems(1, null).test()).values().get(0)
                .getActivities().get(0).getResult());
    }

    @Test
    public void aNewPinOfConsecutiveOrIdenticalDigitsOrANonMatchingConfirmationIsRefused() {
        ActivityController<FragmentHostActivity> host = register();
        // In order: "234567" is refused as consecutive digits, "999999" as identical digits, the
        // PIN is accepted and moves to confirmation, and "135791" does not match it.
        typePin(host, "234567");
        typePin(host, "999999");
        typePin(host, PIN);
        assertTrue(((AuthenticationOutcome) current(host)).isConfirmationStep());
        typePin(host, "135791");

        assertEquals(Arrays.asList(CallsignError.PIN_CONSECUTIVE_DIGITS, CallsignError.PIN_IDENTICAL_DIGITS,
                CallsignError.PIN_NON_MATCHING), errorCodes());
        // None of the refusals activates the account.
        assertEquals(CallsignSdkState.NOT_ACTIVATED, sdk.getState());
    }

    @Test
    public void aForgottenPinEndsTheTransaction() {
        ActivityController<NotificationActivity> screen = approve("PIN");
        // "Forgot" ends the transaction with OPERATION_FAILED.
        view(screen, ViewIds.forgotButton).performClick();
        awaitDecision();

        assertEquals(Arrays.asList(CallsignError.OPERATION_FAILED), errorCodes());
    }

    @Test
    public void backOnThePinScreenThenCancelIsDenied() {
        ActivityController<NotificationActivity> screen = approve("PIN");
        assertTrue(current(screen) instanceof AuthenticationOutcome);
        // Back brings up the cancel sheet, and its cancel button denies the transaction.
        screen.get().onBackPressed();
        sheetButton(screen, "CANCEL_FRAGMENT", ViewIds.cancelButton).performClick();
        awaitDecision();

        assertEquals(Arrays.asList(CallsignError.OPERATION_DENIED), errorCodes());
    }

    @Test
    public void aPendingTransactionIsApprovedWithASwipe() {
        activate();
        String transaction = server.requestApproval("demo", "alice", TITLE, "SWIPE");
        // The transaction is listed as pending before any push is handled: the first item of the
        // first emitted list.
        assertEquals(transaction, await(sdk.fetchPendingRequests().test()).values().get(0).get(0).getId());
        ActivityController<NotificationActivity> screen = openPush(transaction);
        swipe(screen);
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void rejectOnTheSwipeScreenIsDenied() {
        ActivityController<NotificationActivity> screen = approve("SWIPE");
        // Reject opens the cancel sheet, and its dismiss button denies the transaction.
        view(screen, ViewIds.reject_button).performClick();
        sheetButton(screen, "CANCEL_FRAGMENT", ViewIds.dismissButton).performClick();
        awaitDecision();
        // The main thread runs what is due (the dialog's commit), as the decision may come first.
        idle();

        assertEquals(Arrays.asList(CallsignError.OPERATION_DENIED), errorCodes());
        // Closed before its progress dialog goes away (50 ms later), the screen still drops it.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG"));
        screen.pause().stop();
        // Moves the looper clock past the 50 ms delay after the screen has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("PROGRESS_DIALOG"));
    }

    @Test
    public void theSwipeScreenOptionsSheetOpensAndCloses() {
        ActivityController<NotificationActivity> screen = approve("SWIPE");
        view(screen, ViewIds.options_button).performClick();
        // The options sheet is opened and then closed with its own close button; it must then be
        // gone from the child fragments.
        sheetButton(screen, "RequirementBottomSheet", ViewIds.closeButton).performClick();
        idle();

        assertNull(current(screen).getChildFragmentManager().findFragmentByTag("RequirementBottomSheet"));
    }

    @Test
    public void thePaymentDetailsOfTheRequestAreShownAndConfirmed() {
        activate();
        // Gson's lenient parsing accepts the single quotes. The list holds a CS_TITLE entry and a
        // CS_VALUE entry for the approval screen.
        JsonArray details = JsonParser.parseString("[{'id':'CS_APPROVAL_LIST','challengeData':[{'challengeData':"
                + "[{'id':'CS_TITLE','displayValue':'Book order'},{'id':'CS_VALUE','displayValue':'EUR 40.00'}]}]}]").getAsJsonArray();
        ActivityController<NotificationActivity> screen =
                openPush(server.requestApproval("demo", "alice", TITLE, "APPROVAL", "PRIMARY", details));
        assertTrue(current(screen) instanceof PaymentDetailsFragment);
        idle();
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view of the payment screen shows the value "EUR 40.00".
        current(screen).requireView().findViewsWithText(shown, "EUR 40.00", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        view(screen, ViewIds.confirmButton).performClick();
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void aPinTypedUnderABehaviourPolicySendsItsTouchesToTheServer() {
        activate();
        // Under the PRIMARY_BEHAVIOUR policy the PIN touches are posted as an event with the
        // transaction's id. The last touch's touchOrder must equal the PIN length, 6.
        String transaction = server.requestApproval("demo", "alice", TITLE, "PIN", "PRIMARY_BEHAVIOUR", new JsonArray());
        typePin(openPush(transaction), PIN);
        awaitDecision();
        runUntil(() -> !server.events().isEmpty());

        completed.assertValueCount(1);
        JsonObject event = server.events().get(0);
        assertEquals(transaction, event.getAsJsonObject("collectionEventMetadata").get("transactionId").getAsString());
        JsonArray touches = event.getAsJsonObject("mobileBehavior").getAsJsonObject("pinEvent").getAsJsonArray("touchData");
        assertEquals(PIN.length(), touches.get(touches.size() - 1).getAsJsonObject().get("touchOrder").getAsInt());
    }

    @Test
    public void theCodeSentIsEntered() {
        activate();
        String transaction = server.requestApproval("demo", "alice", TITLE, "OTP");
        ActivityController<NotificationActivity> screen = openPush(transaction);
        // sentCode gives the code the server issued for this transaction, which is then typed on
        // the keypad.
        typePin(screen, server.sentCode(transaction));
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void aPatternIsBoundByDrawingItTwice() {
        ActivityController<NotificationActivity> screen = approve("PATTERN");
        for (int pass = 0; pass < 2; pass++) {
            View lock = view(screen, ViewIds.patternLockView);
            // The lock is split into sixths, so w, 3w and 5w are the column centres of a 3×3 grid.
            // The path runs top-left, top-middle, top-right, middle-right, bottom-right. It is
            // drawn once to set the pattern and once to confirm it.
            float w = lock.getWidth() / 6f;
            float h = lock.getHeight() / 6f;
            drag(lock, w, h, 3 * w, h, 5 * w, h, 5 * w, 3 * h, 5 * w, 5 * h);
        }
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void aFingerprintIsBoundThenApprovesWithTheEnrolledFingerAndRefusesAnother() {
        // The device reports fingerprint hardware, one enrolled fingerprint and the permission, so
        // the SDK can offer TOUCH_ID.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ActivityController<NotificationActivity> screen = approve("TOUCH_ID");
        assertTrue(current(screen) instanceof BioAuthFragment);
        reader.authenticationSucceeds();
        awaitDecision();
        completed.assertValueCount(1);

        // Clears the first notification so openNotification picks the new push's one at index 0.
        app.getSystemService(NotificationManager.class).cancelAll();
        screen = openPush(server.requestApproval("demo", "alice", TITLE, "TOUCH_ID"));
        // The fingerprint prompt is the current screen's first child fragment. After a failed read
        // its statusView shows retryMessage, and a later success still completes the transaction.
        Fragment dialog = current(screen).getChildFragmentManager().getFragments().get(0);
        reader.authenticationFails();
        idle();
        assertEquals(app.getString(StringIds.retryMessage), ((TextView) dialog.requireView().findViewById(ViewIds.statusView)).getText().toString());
        reader.authenticationSucceeds();
        runUntil(() -> completed.valueCount() == 2);
        completed.assertValueCount(2);

        // A request processed in the app opens the SDK's own host; turned while the prompt is
        // shown, it shows the prompt once and still approves.
        screen.pause().stop().destroy();
        // processRequest with no-op callbacks has the SDK start FragmentHostActivity, which is
        // built from the started intent and then recreated.
        CallbackSdkFactory.getCallbackSdk().processRequest(server.requestApproval("demo", "alice", TITLE, "TOUCH_ID"),
                done -> { }, (error, message) -> { });
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<FragmentHostActivity> host = Robolectric.buildActivity(FragmentHostActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        host.recreate();
        idle();
        // Exactly one child fragment after the recreate means the prompt was not added a second
        // time.
        assertEquals(1, current(host).getChildFragmentManager().getFragments().size());
        reader.authenticationSucceeds();
        runUntil(() -> completed.valueCount() == 3);

        completed.assertValueCount(3);
        // Even the failed fingerprint read must not have produced an error value.
        assertTrue(errors.values().isEmpty());
    }

    @Test
    public void waitPollsUntilApprovedOnAnotherDevice() {
        activate();
        String transaction = server.requestApproval("demo", "alice", TITLE, "WAIT");
        ActivityController<NotificationActivity> screen = openPush(transaction);
        assertTrue(current(screen) instanceof WaitRequirementFragment);
        // The wait screen only ends once the server records the approval made elsewhere.
        server.approveElsewhere(transaction);
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void waitOffersTheAlternativeMethod() {
        ActivityController<NotificationActivity> screen = approve("WAIT");
        WaitRequirementFragment wait = (WaitRequirementFragment) current(screen);
        view(screen, ViewIds.dialogButton).performClick();
        idle();
        // waitDialog is the fragment's own dialog field; its positive button switches to the
        // alternative AuthenticationFragment, which is then swiped.
        wait.waitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> current(screen) instanceof AuthenticationFragment);
        swipe(screen);
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void anInterventionIsAnswered() {
        ActivityController<NotificationActivity> screen = approve("INTERVENTION");
        view(screen, ViewIds.responseOne).performClick();
        awaitDecision();

        completed.assertValueCount(1);
    }

    /** The app's own authenticator screen: a button that completes with a token. */
    public static class FaceCheck extends BehaviorTrackingFragment {
        /**
         * The Button is the fragment's root view, so requireView().performClick() clicks it and
         * completes with "face-token".
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View button = new Button(requireContext());
            button.setOnClickListener(v -> completeSuccessfulAuthentication("face-token"));
            return button;
        }
    }

    @Test
    public void anExternalAuthenticatorTheAppRegisteredIsShown() {
        // Registered before the approval is requested, so the SDK can create FaceCheck when the
        // server asks for FACE_CHECK.
        CallbackSdkFactory.getCallbackSdk().registerExternalAuthenticator("FACE_CHECK", args -> new FaceCheck());
        ActivityController<NotificationActivity> screen = approve("FACE_CHECK");
        current(screen).requireView().performClick();
        awaitDecision();

        completed.assertValueCount(1);
    }

    @Test
    public void aRequestTheAppInitiatesIsApprovedInFragmentHostActivity() {
        activate();
        Robolectric.buildActivity(Activity.class).setup();
        // The "login" type given to the Builder must come back in the completion event.
        await(sdk.initiateRequest(new TransactionRequest.Builder("login").buildRequest()).test()).assertComplete();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), launched.getComponent().getClassName());
        swipe(Robolectric.buildActivity(FragmentHostActivity.class, launched).setup());
        awaitDecision();

        assertEquals("login", completed.values().get(0).getTransactionType());
    }

    @Test
    public void aPushWithoutATransactionIsNotTheSdks() {
        // Without cs_transaction_id the SDK emits false and posts no notification.
        await(sdk.handlePushNotification(Collections.singletonMap("message", "hello")).test()).assertValue(false);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}


