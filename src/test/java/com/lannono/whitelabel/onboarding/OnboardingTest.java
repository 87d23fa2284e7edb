/*
 * Robolectric tests that drive the onboarding screens by typing into views and clicking them, then
 * check which fragment shows, what the preferences hold, the SDK's state and the requests the mock
 * server recorded. Each test gets a freshly installed AppRunner and shuts it down afterwards. The
 * helpers poll runner.runUntil for up to 15 seconds until a fragment or a condition appears, then
 * assert it, so a timeout fails with a message rather than hanging. Requests are matched by method
 * and path. payload unwraps signed bodies, whose "payload" field holds JSON as a string.
 */
package com.lannono.whitelabel.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannono.sdk.CallsignSdkFactory;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.internal.FragmentHostActivity;
import com.lannono.whitelabel.App;
import com.lannono.whitelabel.R;
import com.lannono.whitelabel.main.MainActivity;
import com.lannono.whitelabel.main.WebviewActivity;
import com.lannono.whitelabel.model.AppConfig;
import com.lannono.whitelabel.model.CountryCode;
import com.lannono.whitelabel.service.WhitelabelMessageService;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;

/** The onboarding jobs, each from the splash on input typed into the screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * JUnit 4 makes a new instance of the class for each test, so every test has its own runner
     * and server.
     */
    private final AppRunner runner = new AppRunner();
    /**
     * The same application object is cast to App in typedOrganisationNameBecomesTheSdn to reach
     * its AppConfig.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void install() throws Exception {
        // Paired with shutdown in stop; every test calls runner.launch only after this has run.
        runner.install();
    }

    @After
    public void stop() throws Exception {
        runner.shutdown();
    }

    /** A user who consented before: the splash leads to the organisation's intro. */
    private void launchConsented() throws Exception {
        // These are the two keys that legalTermsAndGdprConsentsAreStored shows the consent screens
        // write. commit writes them synchronously, so the splash reads them on launch and skips
        // the legal and GDPR screens.
        app.getSharedPreferences("consent_prefs", 0).edit()
                .putBoolean("legal_consent", true).putBoolean("gdpr_consent", true).commit();
        runner.launch();
        until(InitialFragment.class);
    }

    private void until(Class<? extends Fragment> type) throws Exception {
        // The return value of runUntil is not checked; the assertion that follows is what fails on
        // timeout, and its message names the fragment actually shown.
        runner.runUntil(a -> type.isInstance(runner.fragment()), 15_000);
        assertTrue("shown: " + runner.fragment(), type.isInstance(runner.fragment()));
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // The condition is evaluated once more after polling, so a condition that never held fails
        // here.
        runner.runUntil(a -> condition.getAsBoolean(), 15_000);
        assertTrue(condition.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        // The generic return is an unchecked cast at the call site, so a view of the wrong type
        // fails with ClassCastException in the caller.
        return runner.current().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        // performClick does not check the enabled state itself, so this assertion keeps tests from
        // clicking a button a user could not press.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<RecordedRequest> calls(String call) {
        // encodedPath excludes the query string, so "GET /mo/v1/service-discovery/" matches every
        // lookup whatever its sdn parameter. The results keep their recorded order, which the test
        // at 165 relies on.
        return runner.server.requests().stream()
                .filter(r -> (r.getMethod() + " " + r.getRequestUrl().encodedPath()).equals(call))
                .collect(Collectors.toList());
    }

    /** The payload of a request the SDK sent (signed bodies carry it as text). */
    private static JsonObject payload(RecordedRequest request) {
        // readUtf8 consumes an Okio buffer, so reading a clone leaves the recorded body intact and
        // payload can be called on the same request again.
        JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
        // For example, a body with a "payload" field holding the string {"request":{...}} returns
        // that parsed object; a body without the field is returned as it is.
        return body.has("payload") ? JsonParser.parseString(body.get("payload").getAsString()).getAsJsonObject() : body;
    }

    /** The text of the message bar (LunchBox snackbar) shown over the screen, or null. */
    private String snackbar() {
        // The bar's text view is looked up from the window's decor view rather than the content
        // view, and findViewById gives null when no snackbar is showing.
        TextView bar = runner.current().getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    private void enterUserId(String userId) throws Exception {
        // Starts from InitialFragment. The login button is enabled only once the server has
        // answered the availability check, hence the wait.
        click(R.id.nextButton);
        until(RegistrationFragment.class);
        type(R.id.userId_editText, userId);
        waitFor(() -> view(R.id.login_button).isEnabled());
        click(R.id.login_button);
        until(EnterProfileDetailsFragment.class);
    }

    private void enterProfile() {
        // With the spinner's default country US, this phone number is sent as +12015550123, as
        // asserted in the registration test.
        type(R.id.registerProfileFirstName, "Alice");
        type(R.id.registerProfileLastName, "Smith");
        type(R.id.registerProfileEmail, "alice@example.com");
        type(R.id.phoneNumberEdit, "2015550123");
    }

    @Test
    public void typedOrganisationNameBecomesTheSdn() throws Exception {
        // Without an SDN in the config (changed here only) or stored, the splash leads to the picker.
        AppConfig config = ((App) app).getAppConfiguration();
        // getDeclaredField finds the field whatever its access, and setAccessible lets set write
        // it.
        Field sdn = AppConfig.class.getDeclaredField("sdn");
        sdn.setAccessible(true);
        sdn.set(config, "");
        runner.launch();
        until(ChooseOrganisationFragment.class);

        // A blank name keeps the button disabled, but the done key still reacts and shows the
        // empty-name error.
        type(R.id.organisation_short_name_edit, " ");
        assertFalse(view(R.id.choose_organisation_button).isEnabled());
        ((EditText) view(R.id.organisation_short_name_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.organisation_empty_error), text(R.id.error_msg_text_view));
        type(R.id.organisation_short_name_edit, "nosuch");
        click(R.id.choose_organisation_button);
        // The lookup goes to the server, so the error text arrives later.
        waitFor(() -> !text(R.id.error_msg_text_view).isEmpty());
        assertEquals(app.getString(R.string.error_organisation_not_found), text(R.id.error_msg_text_view));
        // A failed lookup stores no SDN.
        assertEquals("", sdnStored());

        type(R.id.organisation_short_name_edit, "demo");
        ((EditText) view(R.id.organisation_short_name_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        until(LegalTermsFragment.class);
        // The SDN is stored only after the organisation is found, and the SDK stays unactivated at
        // this stage.
        assertEquals("demo", sdnStored());
        assertEquals(CallsignSdkState.NOT_ACTIVATED, CallsignSdkFactory.getSdk().getState());
        // Only the two non-blank names reached service discovery, in the order they were typed.
        assertEquals("[nosuch, demo]", calls("GET /mo/v1/service-discovery/").stream()
                .map(r -> r.getRequestUrl().queryParameter("sdn")).collect(Collectors.toList()).toString());
    }

    private String sdnStored() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("SDN", "");
    }

    @Test
    public void legalTermsAndGdprConsentsAreStored() throws Exception {
        // Without stored consents, the splash leads to the legal terms screen.
        runner.launch();
        until(LegalTermsFragment.class);
        // The next button needs both toggles: it is still disabled after only the terms toggle.
        assertFalse(view(R.id.legalButtonNext).isEnabled());
        view(R.id.legalTermsToggle).performClick();
        assertFalse(view(R.id.legalButtonNext).isEnabled());
        view(R.id.legalPrivacyToggle).performClick();

        // Each of these two buttons starts a WebviewActivity; page reads them in the order they
        // were started.
        view(R.id.skipButton).performClick();
        assertEquals(app.getString(R.string.terms_of_service_url), page());
        view(R.id.completeButton).performClick();
        assertEquals(app.getString(R.string.privacy_policy_url), page());

        click(R.id.legalButtonNext);
        until(GdprFragment.class);
        assertFalse(view(R.id.gdprButtonNext).isEnabled());
        // The GDPR text loads in the fragment's own web view, not in a separate activity.
        assertEquals(app.getString(R.string.gdpr_page_url), shadowOf((WebView) view(R.id.gdprWebview)).getLastLoadedUrl());
        view(R.id.gdprSwitch).performClick();
        click(R.id.gdprButtonNext);
        until(InitialFragment.class);
        SharedPreferences consents = app.getSharedPreferences("consent_prefs", 0);
        assertTrue(consents.getBoolean("legal_consent", false) && consents.getBoolean("gdpr_consent", false));
    }

    /** Opens the page activity the app started and returns the address its web view loaded. */
    private String page() {
        // getNextStartedActivity removes the intent from the queue, so successive calls return
        // successive launches. setup creates and resumes the activity so its web view loads the
        // page.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void organisationIntroLeadsToRegistrationOrSignIn() throws Exception {
        launchConsented();
        // The intro shows the SDN from the config, here demo.
        assertEquals("demo", text(R.id.organisationTitle));
        click(R.id.nextButton);
        until(RegistrationFragment.class);
        // Back from registration returns to the intro.
        runner.current().onBackPressed();
        until(InitialFragment.class);
        click(R.id.loginButton);
        until(ReactivationFragment.class);
    }

    @Test
    public void usernameIsCheckedWithTheServerAndContactDetailsLocally() throws Exception {
        // Registers "taken" under the demo organisation so the availability check refuses it.
        runner.server.addAccount("demo", "taken");
        launchConsented();
        click(R.id.nextButton);
        until(RegistrationFragment.class);

        type(R.id.userId_editText, " ab ");
        // Real time passes and the looper then runs for 100 ms with a predicate that never holds,
        // so any delayed check would have been sent; for this blank-padded short id none was.
        Thread.sleep(700);
        runner.runUntil(a -> false, 100);
        assertTrue(calls("POST /mo/v1/username/available").isEmpty());
        type(R.id.userId_editText, "taken");
        waitFor(() -> !text(R.id.msg_text_view).isEmpty());
        assertEquals(app.getString(R.string.user_id_unavailable), text(R.id.msg_text_view));
        assertFalse(view(R.id.login_button).isEnabled());
        // The quote must reach the server intact, escaped within the JSON payload.
        type(R.id.userId_editText, "o\"brien");
        waitFor(() -> view(R.id.login_button).isEnabled());
        assertEquals(app.getString(R.string.user_id_available), text(R.id.msg_text_view));
        List<RecordedRequest> checks = calls("POST /mo/v1/username/available");
        // The last availability request carries the last name typed.
        assertEquals("o\"brien", payload(checks.get(checks.size() - 1)).getAsJsonObject("request").get("userName").getAsString());

        click(R.id.login_button);
        until(EnterProfileDetailsFragment.class);
        assertEquals("o\"brien", text(R.id.registrationDetailsUsername));
        Spinner country = view(R.id.phoneNumberCountrySpinner);
        // The country spinner starts on US.
        assertEquals("US", ((CountryCode) country.getSelectedItem()).getCountryCode());
        enterProfile();
        assertTrue(view(R.id.registerButton).isEnabled());
        // An address with no dot in its domain disables the button.
        type(R.id.registerProfileEmail, "alice@example");
        assertFalse(view(R.id.registerButton).isEnabled());
        type(R.id.registerProfileEmail, "alice@example.com");
        type(R.id.phoneNumberEdit, "20155");
        assertFalse(view(R.id.registerButton).isEnabled());
        // The phone field's done key does not register an incomplete form either.
        ((EditText) view(R.id.phoneNumberEdit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gives any request the done key might have started time to reach the server.
        runner.runUntil(a -> false, 300);
        assertTrue(calls("POST /mo/v1/subscriber").isEmpty());
        // A number that is not valid for US keeps the button disabled until GB is selected.
        type(R.id.phoneNumberEdit, "7400123456");
        assertFalse(view(R.id.registerButton).isEnabled());
        for (int i = 0; i < country.getCount(); i++) {
            if ("GB".equals(((CountryCode) country.getItemAtPosition(i)).getCountryCode())) {
                country.setSelection(i);
            }
        }
        // The spinner delivers its selection callback later, so the looper must run before the
        // button's state is checked.
        runner.runUntil(a -> false, 100);
        assertTrue(view(R.id.registerButton).isEnabled());
        // A blank last name disables the button again.
        type(R.id.registerProfileLastName, " ");
        assertFalse(view(R.id.registerButton).isEnabled());
    }

    @Test
    public void profileRegistersTheAccountWithANewPinAndOpensTheMainScreen() throws Exception {
        launchConsented();
        enterUserId("alice");
        enterProfile();
        click(R.id.registerButton);
        // The SDK's host activity takes the PIN. The subscriber id is already stored here, yet the
        // SDK is not activated until the PIN is set.
        waitFor(() -> runner.current() instanceof FragmentHostActivity);
        assertEquals("alice", sdkStore().getString("SUBSCRIBER_ID", null));
        assertEquals(CallsignSdkState.NOT_ACTIVATED, CallsignSdkFactory.getSdk().getState());
        // The same PIN is typed twice, once to enter it and once to repeat it.
        runner.typePin("135790");
        runner.typePin("135790");
        waitFor(() -> runner.current() instanceof MainActivity);

        // The first subscriber request carries the profile in its payload's request object.
        JsonObject profile = payload(calls("POST /mo/v1/subscriber").get(0)).getAsJsonObject("request");
        assertEquals("alice", profile.get("userName").getAsString());
        assertEquals("+12015550123", profile.getAsJsonArray("phoneNumbers").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals(CallsignSdkState.ACTIVATED, CallsignSdkFactory.getSdk().getState());
    }

    private SharedPreferences sdkStore() {
        return app.getSharedPreferences("CALLSIGN_SDN_STORE", 0);
    }

    @Test
    public void secondRegistrationOfAUsernameIsRefusedByTheServer() throws Exception {
        launchConsented();
        enterUserId("carol");
        enterProfile();
        // The account is added only after the availability check has passed, so the server refuses
        // the registration itself.
        runner.server.addAccount("demo", "carol");
        click(R.id.registerButton);
        waitFor(() -> snackbar() != null);

        assertEquals(app.getString(R.string.genericErrorMessage), snackbar());
        // Exactly one registration attempt and no actions call; the user stays on the profile
        // screen with nothing stored and the SDK inactive.
        assertEquals(1, calls("POST /mo/v1/subscriber").size());
        assertTrue(calls("PUT /mo/v1/actions").isEmpty());
        assertTrue(runner.fragment() instanceof EnterProfileDetailsFragment);
        assertNull(sdkStore().getString("SUBSCRIBER_ID", null));
        assertEquals(CallsignSdkState.NOT_ACTIVATED, CallsignSdkFactory.getSdk().getState());
    }

    @Test
    public void reactivationBindsTheExistingAccount() throws Exception {
        runner.server.addAccount("demo", "bob");
        launchConsented();
        click(R.id.loginButton);
        until(ReactivationFragment.class);
        // The keyboard's done key checks no id that the button would refuse.
        type(R.id.userIdEditText, "bo");
        ((EditText) view(R.id.userIdEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Gives a request time to appear. The prefix covers every username endpoint, so no check
        // of any kind was sent.
        runner.runUntil(a -> false, 300);
        assertTrue(runner.server.requests().stream().noneMatch(r -> r.getRequestUrl().encodedPath().startsWith("/mo/v1/username")));
        type(R.id.userIdEditText, "nobody");
        click(R.id.reactivateButton);
        // An unknown id gets the not-found error from the server.
        waitFor(() -> !text(R.id.errorMsgTextView).isEmpty());
        assertEquals(app.getString(R.string.user_id_not_found), text(R.id.errorMsgTextView));

        type(R.id.userIdEditText, "bob");
        click(R.id.reactivateButton);
        // Binding is done once the SDK's store holds the subscriber id.
        waitFor(() -> "bob".equals(sdkStore().getString("SUBSCRIBER_ID", null)));
        assertEquals("bob", payload(calls("POST /mo/v1/subscriber/bind").get(0))
                .getAsJsonObject("request").get("userName").getAsString());
        // Its later calls name the subscriber by that userName, which the server knows.
        AppRunner.await(CallsignSdkFactory.getSdk().getBoundAuthenticators(true).test()).assertNoErrors();
        // The subscriber header carries the bound userName.
        assertEquals("bob", calls("GET /mo/v1/authenticator").get(0).getHeader("X-Callsign-SubscriberId"));
        AppRunner.await(CallsignSdkFactory.getSdk().getSubscriber().test()).assertValue(profile -> "bob".equals(profile.getUserName()));
    }

    @Test
    public void pushTokenFromFirebaseReachesTheServer() throws Exception {
        launchConsented();
        // The presenter asked Firebase for its token after initialization; without Firebase's
        // server none comes, so nothing was sent.
        assertTrue(calls("PUT /mo/v1/push/token").isEmpty());

        // Calls the messaging service's token callback directly, as Firebase would with a new
        // token.
        Robolectric.buildService(WhitelabelMessageService.class).create().get().onNewToken("token-1");
        waitFor(() -> !calls("PUT /mo/v1/push/token").isEmpty());
        // The signed request names its device.
        String instance = JsonParser.parseString(calls("PUT /mo/v1/push/token").get(0).getBody().clone().readUtf8())
                .getAsJsonObject().get("instanceId").getAsString();
        // The server keeps the token under the device's instance id.
        assertEquals("token-1", runner.server.pushToken(instance));
    }
}
