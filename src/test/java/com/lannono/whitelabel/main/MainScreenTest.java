/*
 * Robolectric tests of the main screen's jobs. Each test seeds the SDK preferences as an activated
 * install, registers data on the StandInServer, and launches from the splash through openMain. It
 * then drives views and checks both the UI and the requests the server recorded. Waiting is done
 * by polling runner.runUntil: until waits up to 15 seconds for a condition and then asserts it,
 * and idle lets the app run for about 300 ms. Server data the screen reads on start is added
 * before openMain, and later changes such as hideProfile take effect only on the next fetch.
 */
package com.lannono.whitelabel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannono.sdk.CallsignSdkFactory;
import com.lannono.sdk.activityitems.dao.ActivityItemsDatabase;
import com.lannono.sdk.activityitems.model.LocalActivityItem;
import com.lannono.sdk.internal.FragmentHostActivity;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.whitelabel.R;
import com.lannono.whitelabel.activityItems.ActivityFeedAdapter;
import com.lannono.whitelabel.activityItems.ActivityItemDetailActivity;
import com.lannono.whitelabel.activityItems.ActivityItemsFragment;
import com.lannono.whitelabel.main.splash.SplashScreenActivity;
import com.lannono.whitelabel.onboarding.OnboardingActivity;
import com.lannono.whitelabel.passcode.PasscodeFragment;
import com.lannono.whitelabel.profile.ProfileFragment;
import com.lannono.whitelabel.settings.GdprConsentFragment;
import com.lannono.whitelabel.settings.PrivacyConsentFragment;
import com.lannono.whitelabel.settings.SettingsActivity;
import com.lannono.whitelabel.settings.SettingsFragment;
import com.lannono.whitelabel.settings.TermsConsentFragment;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppRunner;
import standin.StandInServer;

/** The main screen's jobs, each from the splash of an activated install, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Organisation under which every server call in these tests registers subscribers, activity
     * and approvals.
     */
    private static final String ORG = AppRunner.ORGANISATION;
    private final AppRunner runner = new AppRunner();
    /**
     * Application context used for the shared preferences and for string resources the assertions
     * compare against.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in install from the runner's fresh server; the helpers read its recorded requests
     * and PIN results.
     */
    private StandInServer server;

    @Before
    public void install() throws Exception {
        // A new process: the SDK's providers and the app's database singleton start anew.
        ActivityItemsDatabase.Companion.destroyInstance();
        // install returns the runner itself, so its server field is this test's server.
        server = runner.install().server;
    }

    @After
    public void stop() throws Exception {
        runner.shutdown();
    }

    @Test
    public void tabsSwitchScreenTitleAndIconsOnASecureWindow() throws Exception {
        // true registers the subscriber with a bound PIN, which is what keeps the passcode tab
        // visible.
        MainActivity main = openMain(true);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        MenuItem passcode = navigation.getMenu().findItem(R.id.navigation_passcode);

        assertTrue(passcode.isVisible());
        assertNull(navigation.getItemIconTintList()); // CustomBottomNavigation shows the icons untinted
        // Masks out the FLAG_SECURE bit of the window flags; any non-zero result means the window
        // is secure.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Parallel arrays indexed together: selecting tabs[i] must show screens[i], titles[i] and
        // the selected icon selected[i].
        int[] tabs = {R.id.navigation_profile, R.id.navigation_passcode, R.id.navigation_settings};
        Class<?>[] screens = {ProfileFragment.class, PasscodeFragment.class, SettingsFragment.class};
        String[] titles = {"Profile", "Passcode", "Settings"};
        int[] selected = {R.drawable.ic_profile_selected, R.drawable.ic_passcode_selected, R.drawable.ic_settings_selected};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            idle();
            assertTrue(screens[i].isInstance(runner.fragment()));
            assertEquals(titles[i], text(main, R.id.toolbar_title));
            assertEquals(selected[i], iconOf(navigation.getMenu().findItem(tabs[i])));
        }
        // After the loop the settings tab is selected, so the profile tab must be back on its
        // unselected icon.
        assertEquals(R.drawable.ic_profile, iconOf(navigation.getMenu().findItem(R.id.navigation_profile)));

        // Back from the settings tab returns to the activity feed, not to the tab selected before
        // it.
        main.onBackPressed();
        idle();
        assertTrue(runner.fragment() instanceof ActivityItemsFragment);
        assertEquals("Activity", text(main, R.id.toolbar_title));
    }

    @Test
    public void passcodeTabIsHiddenWithoutAPinAndAWipedSdkSendsToOnboarding() throws Exception {
        MainActivity main = openMain(false);

        // With openMain(false) the subscriber has no PIN, and the passcode item is hidden
        // asynchronously, so this polls for it.
        until(() -> !main.<BottomNavigationView>findViewById(R.id.navigation).getMenu()
                .findItem(R.id.navigation_passcode).isVisible());
        // Blocks until the wipe completes; recreate then restarts the activity, which finds the
        // SDK no longer activated and routes to onboarding.
        AppRunner.await(CallsignSdkFactory.getSdk().wipeData().test());
        main.recreate();

        assertTrue(runner.runUntil(a -> a instanceof OnboardingActivity, 15_000) instanceof OnboardingActivity);
    }

    @Test
    public void activityFeedListsTheServersItemsProcessesThePendingRequestAndRefreshes() throws Exception {
        // Seconds since the epoch; the activity times are offsets from it, so login is older than
        // payment.
        long now = System.currentTimeMillis() / 1000;
        server.addSubscriber(ORG, profile());
        String login = server.addActivity(ORG, "alice", "SUCCESS", "Login", now - 60);
        String payment = server.addActivity(ORG, "alice", "REJECT", "Payment", now - 30);
        // Leaves an approval request pending for the subscriber; the returned transaction id is
        // matched in the fetch request below.
        String pending = server.requestApproval(ORG, "alice", "Pay 10 EUR");
        // null means the test has already added the full profile and no PIN is bound.
        MainActivity main = openMain(null);
        RecyclerView list = main.findViewById(R.id.activityItemsList);

        // On start the app asks for the pending transactions and then fetches the actions of this
        // one.
        until(() -> requested("GET /mo/v1/actions/fetch?transactionId=" + pending));
        assertTrue(requested("GET /mo/v1/transaction/pending"));
        // Its approval screen covers the feed until the user rejects it.
        until(() -> runner.current() instanceof FragmentHostActivity);
        Fragment approval = runner.fragment();
        // Rejecting takes two steps: the reject button, then, after idle lets the child fragment
        // appear, the dismiss button of the cancel screen.
        approval.requireView().findViewById(com.lannono.sdk.ViewIds.reject_button).performClick();
        idle();
        approval.getChildFragmentManager().findFragmentByTag("CANCEL_FRAGMENT").requireView()
                .findViewById(com.lannono.sdk.ViewIds.dismissButton).performClick();
        until(() -> runner.current() == main);
        // The ids prove the adapter received both items, and the child count proves at least two
        // rows were laid out.
        until(() -> shown(list).containsAll(java.util.Arrays.asList(login, payment)) && list.getChildCount() >= 2);
        assertEquals(View.GONE, main.findViewById(R.id.noActivitiesTextview).getVisibility());

        // Added after the feed has loaded, with a later time than every other item, so only a
        // refresh can bring it in, and it must sort first.
        String newest = server.addActivity(ORG, "alice", "SUCCESS", "Transfer", now + 60);
        SwipeRefreshLayout swipe = main.findViewById(R.id.activityItemsSwipeRefresh);
        // The listener is read by reflection and called directly, which stands in for a
        // pull-to-refresh gesture.
        SwipeRefreshLayout.OnRefreshListener listener = field(swipe, "mListener");
        listener.onRefresh();
        until(() -> shown(list).indexOf(newest) == 0);
        // The refresh asks only for items after a date; the prefix match ignores the date's value.
        assertTrue(requested("GET /mo/v1/activity?limit=20&after_date="));
    }

    @Test
    public void emptyActivityFeedShowsTheNoActivitiesText() throws Exception {
        // true registers the subscriber with no activity, so the feed comes back empty.
        MainActivity main = openMain(true);

        // Waits for the feed request, then idles so the response can be rendered before the
        // visibilities are checked.
        until(() -> requested("GET /mo/v1/activity"));
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.noActivitiesTextview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activityItemsList).getVisibility());
    }

    @Test
    public void activityItemDetailShowsTheItemAndSharesItByEmail() throws Exception {
        server.addSubscriber(ORG, profile());
        // Completion time in seconds; the expected text below is built with DateUtils from
        // milliseconds, so the check follows the device's locale.
        long completed = 1_700_000_000L;
        String id = server.addActivity(ORG, "alice", "SUCCESS", "Login", completed);
        MainActivity main = openMain(null);
        RecyclerView list = main.findViewById(R.id.activityItemsList);
        // Exactly one row: the one activity added above.
        until(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Activity detail = runner.runUntil(a -> a instanceof ActivityItemDetailActivity, 5_000);
        assertTrue(detail instanceof ActivityItemDetailActivity);
        assertTrue((detail.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("demo", text(detail, R.id.activityDetailTitle));
        assertEquals("Approval", text(detail, R.id.activityDetailType));
        assertEquals("SUCCESS", text(detail, R.id.activityDetailResponse));
        // completed * 1000 turns the stored seconds into the milliseconds DateUtils expects.
        assertEquals(android.text.format.DateUtils.formatDateTime(detail, completed * 1000,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR),
                text(detail, R.id.activityDetailDate));

        assertTrue(shadowOf(detail).clickMenuItem(R.id.menuShare));
        // The share item starts a chooser whose EXTRA_INTENT holds the email intent checked below.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // The email body must carry the transaction id of the shown item.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(id));
    }

    @Test
    public void profileTabShowsTheSubscribersProfile() throws Exception {
        server.addSubscriber(ORG, profile());
        MainActivity main = openMain(null);

        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_profile);
        until(() -> main.findViewById(R.id.profile_content_layout).getVisibility() == View.VISIBLE);

        assertEquals("alice", text(main, R.id.profile_user_name));
        assertEquals("Alice", text(main, R.id.profile_first_name));
        assertEquals("Smith", text(main, R.id.profile_last_name));
        assertEquals("alice@example.com", text(main, R.id.profile_email));
        assertEquals("+447700900123", text(main, R.id.profile_phone));
        assertNotNull(main.<android.widget.ImageView>findViewById(R.id.profile_organisation_logo).getDrawable());
        assertTrue(requested("GET /mo/v1/subscriber/alice"));

        // Shown again from the encrypted copy while the server can't give it.
        server.hideProfile(ORG, "alice");
        // Switching away and back makes the profile tab load again; with the server now hiding the
        // profile, the values must come from the stored copy and no error text appears.
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_settings);
        idle();
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_profile);
        until(() -> main.findViewById(R.id.profile_content_layout).getVisibility() == View.VISIBLE);
        assertEquals("Smith", text(main, R.id.profile_last_name));
        assertEquals(View.GONE, main.findViewById(R.id.profile_error_text).getVisibility());
    }

    @Test
    public void failedProfileFetchShowsTheErrorText() throws Exception {
        MainActivity main = openMain(true);
        // Hidden after openMain but before the profile tab is first opened, so its first fetch
        // already fails.
        server.hideProfile(ORG, "alice");

        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_profile);
        until(() -> main.findViewById(R.id.profile_error_text).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, main.findViewById(R.id.profile_content_layout).getVisibility());
    }

    @Test
    public void passcodeTabGeneratesTheCodeTheServerExpects() throws Exception {
        MainActivity main = openMain(true);

        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_passcode);
        idle();
        // Generation is asynchronous, so the code is read only after its layout becomes visible.
        main.findViewById(R.id.generate_passcode_button).performClick();
        until(() -> main.findViewById(R.id.generated_passcode_layout).getVisibility() == View.VISIBLE);

        String code = text(main, R.id.otp_code);
        assertEquals(6, code.length());
        // The server checks the six-digit code against the install's instance id, taken from the
        // recorded requests.
        assertTrue(server.checkPasscode(instanceId(), code));
    }

    @Test
    public void settingsShowVersionOpenTheirScreensAndRevokingConsentSignsOut() throws Exception {
        MainActivity main = openSettings();

        // Compared verbatim against the build's version text.
        assertEquals("Version 1.6.0.1166632 (86690351)", text(main, R.id.settings_version_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.settings_change_pin).getVisibility());
        // As the code wires them: terms, GDPR and privacy consent screens, then the licences page.
        int[] buttons = {R.id.settings_remove_pin, R.id.settings_support, R.id.settings_relink, R.id.settings_sign_out};
        // Indexes past the end of screens have no screen: the fourth button is expected to open a
        // WebviewActivity instead.
        Class<?>[] screens = {TermsConsentFragment.class, GdprConsentFragment.class, PrivacyConsentFragment.class};
        String[] titles = {"Terms of service", "Data protection", "Privacy policy", "Open source licences"};
        Activity[] shown = new Activity[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Class<?> screen = i < screens.length ? screens[i] : null;
            // A settings screen counts only once SettingsActivity is current and its fragment is
            // of the expected type; a web page only needs to be a WebviewActivity.
            shown[i] = runner.runUntil(a -> screen == null ? a instanceof WebviewActivity
                    : a instanceof SettingsActivity && screen.isInstance(runner.fragment()), 5_000);
            assertTrue((shown[i].getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            // The web page and the settings screens use different toolbar title ids.
            assertEquals(titles[i], text(shown[i], screen == null ? R.id.toolbar_title : R.id.toolbarTitle));
        }
        // Backing out of the revoke-consent dialog leaves the consent switch on.
        CompoundButton terms = shown[0].findViewById(R.id.legal_terms_and_conditions_toggle);
        terms.performClick();
        // Cancelling the dialog is the back-out case: the switch must stay checked.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(terms.isChecked());
        // The licences page, opened fourth, must have loaded the licences URL.
        assertEquals(app.getString(R.string.open_source_licenses_url), loadedUrl(shown[3]));

        shown[3].finish(); // back from the licences page to the privacy screen
        // The privacy screen, opened third, comes back to the front once the licences page
        // finishes.
        Activity settings = runner.runUntil(a -> a == shown[2], 5_000);
        settings.findViewById(R.id.legal_privacy_policy_link).performClick();
        // a != shown[3] keeps the finished licences page from matching while it is still current.
        Activity page = runner.runUntil(a -> a instanceof WebviewActivity && a != shown[3], 5_000);
        assertEquals("Privacy policy", text(page, R.id.toolbar_title));
        assertEquals(app.getString(R.string.privacy_policy_url), loadedUrl(page));
        page.finish();
        runner.runUntil(a -> a == settings, 5_000);

        settings.findViewById(R.id.legal_privacy_policy_consent_toggle).performClick();
        // Confirming the revoke signs the user out, which ends on onboarding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(runner.runUntil(a -> a instanceof OnboardingActivity, 15_000) instanceof OnboardingActivity);
    }

    @Test
    public void forgotPinSetsANewPinAndChangePinReplacesItAfterTheRightCurrentOne() throws Exception {
        MainActivity main = openSettings();

        main.findViewById(R.id.settings_forgotten_pin).performClick();
        idle();
        // The forgot-PIN confirmation is looked up by its tag and is an appcompat AlertDialog, not
        // the framework one.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FORGOT_PIN_TAG");
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the first transaction to be sent and its first round to reach the app.
        awaitRound(1);
        runner.typePin("135790");
        // The new PIN is typed twice, as entry and confirmation; both count as one server result,
        // so one result is expected below.
        runner.typePin("135790");
        // The returned snackbar view is passed to the next awaitSuccess, so that wait needs a new
        // message.
        View shown = awaitSuccess(main, 1, null);
        main.findViewById(R.id.settings_change_pin).performClick();
        awaitRound(2);
        // A wrong current PIN is retried; the new-PIN round after the right one starts clean.
        runner.typePin("246801");
        // The wrong current PIN adds a second result before the right one is typed.
        until(() -> server.results().size() == 2);
        runner.typePin("135790");
        runner.typePin("246813");
        runner.typePin("246813");
        // Four results in all: the reset, the wrong current PIN, the right current PIN, and the
        // new PIN pair.
        awaitSuccess(main, 4, shown);

        // Only two transactions are sent: the reset first, then the change.
        JsonObject reset = request(transactions().get(0));
        assertEquals("resetPin", reset.get("transactionType").getAsString());
        assertEquals("alice", reset.get("username").getAsString());
        assertEquals("changePin", request(transactions().get(1)).get("transactionType").getAsString());
    }

    @Test
    public void signOutClearsTheDatabaseAndPreferencesWipesTheSdkAndRestartsAtTheSplash() throws Exception {
        server.addSubscriber(ORG, profile());
        // One stored item, so the feed's database exists before sign-out and its deletion can be
        // checked.
        server.addActivity(ORG, "alice", "SUCCESS", "Login", 1_700_000_000L);
        MainActivity main = openMain(null);
        until(() -> main.<RecyclerView>findViewById(R.id.activityItemsList).getChildCount() == 1);
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_settings);
        idle();

        main.findViewById(R.id.settings_confirm_sign_out).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity splash = runner.runUntil(a -> a instanceof SplashScreenActivity, 15_000);

        assertTrue(splash instanceof SplashScreenActivity);
        // Sign-out must delete the feed's database file, not just empty it.
        assertFalse(new File(app.getApplicationInfo().dataDir, "databases/ProtectedActivityItems").exists());
        assertNotEquals("ACTIVATED", prefs("CALLSIGN_SDN_STORE").getString("STATE_KEY", null));
        assertFalse(prefs("CALLSIGN_SDN_STORE").contains("SUBSCRIBER_ID"));
        // The splash routes on to onboarding once the wiped SDK reports it is not activated.
        assertTrue(runner.runUntil(a -> a instanceof OnboardingActivity, 15_000) instanceof OnboardingActivity);
        assertEquals(CallsignSdkState.NOT_ACTIVATED, CallsignSdkFactory.getSdk().getState());
    }

    /**
     * An activated install of alice, whose subscriber id the SDK stored at registration, started
     * from the splash; the stand-in knows alice (with a PIN if pin is true; null: added by the test).
     */
    private MainActivity openMain(Boolean pin) throws Exception {
        // Written synchronously before launch so the splash finds an activated install with this
        // subscriber id.
        prefs("CALLSIGN_SDN_STORE").edit().putString("STATE_KEY", CallsignSdkState.ACTIVATED.name())
                .putString("SUBSCRIBER_ID", "alice").commit();
        // null skips registration so the test can add a full profile itself; false registers the
        // subscriber without a PIN.
        if (pin != null) {
            server.addSubscriber(ORG, "alice");
        }
        if (Boolean.TRUE.equals(pin)) {
            server.bindPin(ORG, "alice");
        }
        // Waits until the runner has seen MainActivity opened, whichever activity is current.
        runner.launch().runUntil(a -> runner.opened(MainActivity.class) != null, 15_000);
        // The authenticator request marks the main screen's start-up calls; idle then lets their
        // responses settle.
        until(() -> requested("GET /mo/v1/authenticator"));
        idle();
        return runner.opened(MainActivity.class);
    }

    private MainActivity openSettings() throws Exception {
        MainActivity main = openMain(true);
        main.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigation_settings);
        // The change-PIN entry becomes visible only once the settings tab has loaded.
        until(() -> main.findViewById(R.id.settings_change_pin).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The n-th PIN transaction was sent and its first round reached the app: answered, or on screen. */
    private void awaitRound(int n) throws Exception {
        // The n-th transaction counts as started when the server already holds n results or the
        // app has left the main screen to show PIN entry.
        until(() -> transactions().size() == n
                && (server.results().size() >= n || !(runner.current() instanceof MainActivity)));
    }

    /**
     * The PIN transaction's rounds were answered (results: all so far) and the app, back in front,
     * shows a new message that the server allowed the change; returns it.
     */
    private View awaitSuccess(MainActivity main, int results, View before) throws Exception {
        // Reference comparison: a new snackbar view must replace before, and before is null for
        // the first change.
        until(() -> runner.current() == main && main.findViewById(com.google.android.material.R.id.snackbar_text) != before);
        assertEquals(results, server.results().size());
        assertEquals(app.getString(R.string.pin_change_success), text(main, com.google.android.material.R.id.snackbar_text));
        return main.findViewById(com.google.android.material.R.id.snackbar_text);
    }

    private java.util.List<RecordedRequest> transactions() {
        // Keeps only requests whose path is exactly /mo/v1/mtg, in the order the server recorded
        // them.
        return server.requests().stream().filter(r -> r.getPath().equals("/mo/v1/mtg")).collect(Collectors.toList());
    }

    /** The request an SDK envelope carries, signed (in its payload) or not. */
    private static JsonObject request(RecordedRequest sent) {
        // Reads a clone of the body buffer, because reading consumes the buffer and the recorded
        // request can be read again.
        JsonObject body = JsonParser.parseString(sent.getBody().clone().readUtf8()).getAsJsonObject();
        if (body.has("payload")) {
            // A signed envelope carries the request as a JSON string in payload, so that string is
            // parsed a second time.
            body = JsonParser.parseString(body.get("payload").getAsString()).getAsJsonObject();
        }
        return body.getAsJsonObject("request");
    }

    /**
     * Builds the profile with the values the profile test asserts: user name, given and family
     * name, and one primary email and phone.
     */
    private static JsonObject profile() {
        JsonObject profile = new JsonObject();
        profile.addProperty("userName", "alice");
        JsonObject name = new JsonObject();
        name.addProperty("givenName", "Alice");
        name.addProperty("familyName", "Smith");
        profile.add("name", name);
        profile.add("emails", contacts("alice@example.com"));
        profile.add("phoneNumbers", contacts("+447700900123"));
        return profile;
    }

    private static JsonArray contacts(String value) {
        JsonObject contact = new JsonObject();
        contact.addProperty("value", value);
        contact.addProperty("primary", true);
        JsonArray contacts = new JsonArray();
        contacts.add(contact);
        return contacts;
    }

    /** The transaction ids of the feed's list, in order. */
    private static java.util.List<String> shown(RecyclerView list) {
        // The adapter's current list can be null before anything is submitted; that case yields an
        // empty list.
        java.util.List<LocalActivityItem> items = ((ActivityFeedAdapter) list.getAdapter()).getCurrentList();
        return items == null ? java.util.Collections.emptyList()
                : items.stream().map(LocalActivityItem::getTransactionId).collect(Collectors.toList());
    }

    private boolean requested(String start) {
        // Matches a prefix of "METHOD path", so a query string can be checked in part or left out.
        return server.requests().stream().anyMatch(r -> (r.getMethod() + " " + r.getPath()).startsWith(start));
    }

    private String instanceId() {
        // Takes the first requestId query parameter sent and keeps the part before its first dot,
        // so "x.y" gives "x"; get(0) throws if no request carried one.
        return server.requests().stream().map(RecordedRequest::getRequestUrl)
                .map(url -> url.queryParameter("requestId")).filter(id -> id != null)
                .map(id -> id.split("\\.")[0]).collect(Collectors.toList()).get(0);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void until(BooleanSupplier condition) throws Exception {
        // runUntil can return at the timeout with the condition still false, so it is asserted
        // again afterwards.
        runner.runUntil(a -> condition.getAsBoolean(), 15_000);
        assertTrue(condition.getAsBoolean());
    }

    private void idle() throws Exception {
        // Wall-clock deadline of 300 ms; the 1-second cap only bounds the wait if the clock check
        // stalls.
        long end = System.currentTimeMillis() + 300;
        runner.runUntil(a -> System.currentTimeMillis() > end, 1_000);
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static String loadedUrl(Activity page) {
        return shadowOf(page.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static int iconOf(MenuItem item) {
        // The resource id the icon's drawable was created from, compared against the drawable ids
        // above.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** A private field's value (the pull-to-refresh listener, which no getter hands out). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so the field must be declared on that
        // exact class, not a superclass.
        java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(object);
    }
}
