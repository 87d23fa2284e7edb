/*
 * Runs the SDK's device data collection against a StandInServer under Robolectric. Before each
 * test the server starts on a port it chooses, the app is installed against its URL, the SDK is
 * initialized with the SDN "demo" and subscriber alice is added. Each SDK call reports how it
 * ended through a callback that writes into the shared `outcome`, and awaitOutcome pumps the main
 * looper until that value is set, then clears it for the next call. The assertions read what the
 * server recorded: events posted by collections, and the results given to COLLECT transactions.
 */
package com.lannono.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannono.datacollector.CollectionDetails;
import com.lannono.datacollector.CollectionMode;
import com.lannono.datacollector.keystroke.BehaviorTrackingEditText;
import com.lannono.datacollector.keystroke.KeystrokeCollectionCallback;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.internal.CollectionRequest;
import com.lannono.sdk.internal.DeviceLocationCollector;

import io.reactivex.disposables.Disposable;

import java.time.Duration;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import standin.Host;
import standin.StandInServer;

/** Device data collection: device profile, location, behaviour, COLLECT requirements. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataCollectionTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server with no events or
     * results from earlier tests.
     */
    private final StandInServer server = new StandInServer();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stays null while a call is running. It becomes "ok" on success, or the String.valueOf of the
     * CallsignError on failure, such as "DATA_COLLECTION_FAILED".
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();
    private String orgId;

    @Before
    public void startApp() throws Exception {
        // The id the server gives the organisation is kept so the tests can compare it with the
        // tenantId in posted metadata.
        orgId = server.addOrganisation("demo");
        // Port 0 lets the server pick a free port; server.url() then gives the address that
        // Host.installApp points the app at.
        server.start(0);
        Host.installApp(server.url());
        // Collections need an initialized SDK, so the test stops here unless initialization
        // completed.
        standin.AppRunner.await(CallsignSdkFactory.getSdk().initializeWithSdn("demo").test()).assertComplete();
        // Alice is added after initialization, and every collection and COLLECT transaction below
        // names her.
        server.addSubscriber("demo", "alice");
    }

    @After
    public void stopServer() throws Exception {
        // Runs after every test, including the one that has already shut the server down itself.
        server.shutdown();
    }

    /** Runs the main looper, as a device's main thread would, until the SDK call has ended. */
    private String awaitOutcome() throws InterruptedException {
        // Looper work posted by the SDK only runs while the looper is idled, so the callback
        // cannot be reached without this pumping.
        runUntil(() -> outcome.get() != null);
        // getAndSet(null) returns the result and clears it, so a second call in the same test
        // waits for its own outcome instead of reading the first one's.
        return outcome.getAndSet(null);
    }

    /**
     * Polls for up to 30 seconds. Between checks it runs the main looper's due work and sleeps 20
     * ms so work on other threads, such as network calls, can move on.
     */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails the test with this
        // message instead of returning.
        assertTrue("the condition did not come true", condition.getAsBoolean());
    }

    private String collectDeviceInfo(CollectionDetails details) throws InterruptedException {
        // Success writes "ok"; failure writes the error's name, which the tests compare with
        // strings such as "DATA_COLLECTION_FAILED".
        CallbackSdkFactory.getCallbackSdk().performDeviceInfoCollection(details,
                done -> outcome.set("ok"), (error, message) -> outcome.set(String.valueOf(error)));
        return awaitOutcome();
    }

    /** Serves a COLLECT transaction to alice's device; returns how processRequest ended. */
    private String processCollection(String className, String mode, long maxDuration, JsonObject attributes)
            throws InterruptedException {
        // The server creates the COLLECT transaction for alice's device and returns its id.
        // processRequest then handles it, and the server records what the device answered in
        // results().
        String id = server.requestCollection("demo", "alice", className, mode, maxDuration, attributes);
        CallbackSdkFactory.getCallbackSdk().processRequest(id,
                done -> outcome.set("ok"), (error, message) -> outcome.set(String.valueOf(error)));
        return awaitOutcome();
    }

    /** The device's GPS fix, fed to the platform's location provider, and the permission. */
    private Location locate() {
        // simulateLocation feeds this fix to the shadowed LocationManager, and granting
        // ACCESS_FINE_LOCATION lets the collector read it. The fix is returned so tests can
        // measure how far the sent position lies from it.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5007);
        fix.setLongitude(-0.1246);
        fix.setAccuracy(5f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return fix;
    }

    /**
     * Location.distanceBetween writes the distance in metres into distance[0], between the real
     * fix and the coordinates the device sent.
     */
    private static float metres(Location fix, JsonObject location) {
        float[] distance = new float[1];
        Location.distanceBetween(fix.getLatitude(), fix.getLongitude(), location.get("obfuscatedLatitude").getAsDouble(),
                location.get("obfuscatedLongitude").getAsDouble(), distance);
        return distance[0];
    }

    @Test
    public void performDeviceInfoCollectionPostsTheDeviceProfile() throws Exception {
        // The Builder's three strings come back as the subscriber, tenantSessionId "session-1" and
        // transactionId "tx-1" in the metadata checked below.
        assertEquals("ok", collectDeviceInfo(new CollectionDetails.Builder("alice", "session-1", "tx-1").build()));

        JsonObject event = server.events().get(0);
        JsonObject device = event.getAsJsonObject("androidSdkPayload");
        assertEquals(Build.BRAND, device.getAsJsonObject("brand").get("stringValue").getAsString());
        assertEquals("Android " + Build.VERSION.RELEASE, device.getAsJsonObject("os").get("stringValue").getAsString());
        assertEquals(TimeZone.getDefault().getID(), device.getAsJsonObject("deviceTime").get("timezone").getAsString());
        // Only checks that at least one network interface was listed, not which ones.
        assertTrue(device.getAsJsonArray("networkInterfaces").size() > 0);
        JsonObject metadata = event.getAsJsonObject("collectionEventMetadata");
        assertEquals(orgId, metadata.get("tenantId").getAsString());
        assertEquals("tx-1", metadata.get("transactionId").getAsString());
        assertEquals("session-1", metadata.get("tenantSessionId").getAsString());
        // The device's key store key: the same id while the key is kept.
        String trueId = device.getAsJsonObject("trueId").get("stringValue").getAsString();
        // The id must be 64 lowercase hex digits. A second collection with a new transaction id
        // must carry the same trueId, so the id does not change between collections.
        assertTrue(trueId.matches("[0-9a-f]{64}"));
        collectDeviceInfo(new CollectionDetails.Builder("alice", "session-1", "tx-2").build());
        assertEquals(trueId, server.events().get(1).getAsJsonObject("androidSdkPayload")
                .getAsJsonObject("trueId").get("stringValue").getAsString());
    }

    @Test
    public void deviceCollectionCarriesTheAppsAttributesAndFailsWhenTheEventIsNotTaken() throws Exception {
        // The customAttributes map goes out unchanged in the event metadata, where "channel" must
        // read "branch".
        CollectionDetails details = new CollectionDetails.Builder("alice", "session-1", "tx-1")
                .customAttributes(Collections.singletonMap("channel", "branch")).build();

        assertEquals("ok", collectDeviceInfo(details));
        JsonObject metadata = server.events().get(0).getAsJsonObject("collectionEventMetadata");
        assertEquals("branch", metadata.getAsJsonObject("customAttributes").get("channel").getAsString());

        // Once the server has stopped, the event cannot be posted, and the callback reports
        // DATA_COLLECTION_FAILED instead of ok.
        server.shutdown();
        assertEquals("DATA_COLLECTION_FAILED", collectDeviceInfo(details));
    }

    @Test
    public void locationRequirementSendsTheCoarsenedLocationOnlyWithPermission() throws Exception {
        Location fix = locate();
        JsonObject attributes = new JsonObject();
        // Attributes go out as strings: a quantisation step of 50 and a noise scale of 200.
        attributes.addProperty("quantisationStepSize", "50");
        attributes.addProperty("additiveNoiseScale", "200");

        assertEquals("ok", processCollection("DEVICE_LOCATION", "SYNCHRONOUS", 500, attributes));
        JsonObject result = server.results().get(0);
        // A synchronous collection is answered with COMPLETED_UNKNOWN_OUTCOME, and its
        // collectedData is a JSON string that is parsed next.
        assertEquals("COMPLETED_UNKNOWN_OUTCOME", result.get("result").getAsString());
        JsonObject location = JsonParser.parseString(result.get("collectedData").getAsString()).getAsJsonObject();
        float moved = metres(fix, location);
        // moved > 0 shows the raw fix was not sent as it is. The 2 000 m bound leaves room well
        // beyond the 50 m step and the 200 noise scale.
        assertTrue("moved " + moved, moved > 0 && moved < 2_000);

        // With the permission denied, the same request fails with OPERATION_FAILED, and the server
        // gets NOT_POSSIBLE with no collectedData.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("OPERATION_FAILED", processCollection("DEVICE_LOCATION", "SYNCHRONOUS", 500, attributes));
        assertEquals("NOT_POSSIBLE", server.results().get(1).get("result").getAsString());
        assertFalse(server.results().get(1).has("collectedData"));
    }

    @Test
    public void asynchronousLocationRequirementIsPostedAsAnEvent() throws Exception {
        Location fix = locate();

        // In asynchronous mode the result is answered at once, and the location only arrives later
        // as a separate event with a geoLocation member; runUntil waits for that event.
        assertEquals("ok", processCollection("DEVICE_LOCATION", "ASYNCHRONOUS", 500, new JsonObject()));

        assertEquals("COMPLETED_UNKNOWN_OUTCOME", server.results().get(0).get("result").getAsString());
        runUntil(() -> server.events().size() == 1);
        // Empty attributes are sent here, so only a loose 10 km bound is checked.
        assertTrue(metres(fix, server.events().get(0).getAsJsonObject("geoLocation")) < 10_000);

        // A collection given up before its time is over stops the location updates.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The collector is used directly with a 60 000 duration so it is still running when
        // disposed. subscribe() starts it, and runUntil waits until it has registered a location
        // listener.
        Disposable collection = new DeviceLocationCollector(app, null).createDataSource(new CollectionRequest("location",
                CollectionMode.ASYNCHRONOUS, null, 60_000, Collections.emptyMap())).subscribe();
        runUntil(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
        collection.dispose();
        // Disposing must remove every location listener it registered.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void collectionsTheDeviceCannotMakeAreAnsweredAsSuch() throws Exception {
        locate();

        // A maxDuration of 0 makes the location collection answer FAILURE. A WIFI_NETWORKS request
        // is answered NOT_POSSIBLE. Both calls report OPERATION_FAILED.
        assertEquals("OPERATION_FAILED", processCollection("DEVICE_LOCATION", "SYNCHRONOUS", 0, new JsonObject()));
        assertEquals("FAILURE", server.results().get(0).get("result").getAsString());
        assertEquals("OPERATION_FAILED", processCollection("WIFI_NETWORKS", "SYNCHRONOUS", 500, new JsonObject()));
        assertEquals("NOT_POSSIBLE", server.results().get(1).get("result").getAsString());
    }

    @Test
    public void behaviorTrackingFieldPostsKeystrokesAndMotion() throws Exception {
        // A linear-acceleration sensor is added to the shadow SensorManager so the field has a
        // motion source to listen to.
        Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(motion);
        Activity screen = Robolectric.setupActivity(Activity.class);
        screen.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        BehaviorTrackingEditText field = new BehaviorTrackingEditText(screen);
        screen.setContentView(field);
        // The field only collects after it has been initialized with the collection details, whose
        // transaction id "tx-2" comes back in the event metadata.
        field.initialize(new CollectionDetails.Builder("alice", "session-2", "tx-2").build(), true);

        // Worked trace: "4" is typed, two motion samples arrive (x = 0.5, then 1.25), the clock
        // moves on 120 ms, and "2" is typed. The second keystroke is then expected with timestamp
        // 120, textLength 2 and cursorPosition 2.
        field.append("4");
        for (float x : new float[] {0.5f, 1.25f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(motion, new float[] {x, 0f, 9.81f}).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        field.append("2");
        // sendCollectedData posts what the field gathered; the callback writes into outcome just
        // like the other SDK calls.
        field.sendCollectedData(new KeystrokeCollectionCallback() {
            @Override
            public void onComplete() {
                outcome.set("ok");
            }

            @Override
            public void onError(CallsignError reason, String message) {
                outcome.set(String.valueOf(reason));
            }
        });

        assertEquals("ok", awaitOutcome());
        JsonObject event = server.events().get(0);
        JsonObject behavior = event.getAsJsonObject("mobileBehavior").getAsJsonObject("otherEvents").getAsJsonObject("keystrokeEvent");
        JsonObject second = behavior.getAsJsonArray("keystrokeData").get(1).getAsJsonObject();
        assertEquals(120, second.get("timestamp").getAsLong());
        assertEquals(2, second.get("textLength").getAsInt());
        assertEquals(2, second.get("cursorPosition").getAsInt());
        // A delta of 0 requires the second accelerometer sample's x to be exactly the 1.25 that
        // was sent.
        assertEquals(1.25f, behavior.getAsJsonArray("accelerometer").get(1).getAsJsonObject().get("x").getAsFloat(), 0f);
        assertEquals("tx-2", event.getAsJsonObject("collectionEventMetadata").get("transactionId").getAsString());
    }
}
