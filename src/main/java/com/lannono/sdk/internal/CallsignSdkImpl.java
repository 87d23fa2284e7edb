/*
 * Holds the SDK's single instance and routes each public call to the gateway's services.
 * initialize(Context) must run first: it wires the stored preferences, the state manager and the
 * HTTP clients, and it reads the discovery address. initializeWithSdn then runs, in order, crypto
 * setup, service discovery, gateway configuration and the three-step key exchange. Only after that
 * does it set the state and register the requirement handlers and collectors. Most later calls
 * build their use case lazily through gateway(), and they read the username stored at registration
 * as the subscriber id.
 */
package com.lannono.sdk.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.lannono.arocontroller.authentication.model.MechanismType;
import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.datacollector.CollectionDetails;
import com.lannono.datacollector.CollectionMode;
import com.lannono.sdk.CallsignSdk;
import com.lannono.sdk.activation.model.UsernameAvailability;
import com.lannono.sdk.activityfeed.model.ActivityResponse;
import com.lannono.sdk.authentication.domain.model.TransactionRequest;
import com.lannono.sdk.authentication.domain.usecase.bio.BioAuthenticator;
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;
import com.lannono.sdk.authentication.domain.usecase.path.PatternAuthenticator;
import com.lannono.sdk.authentication.domain.usecase.external.ExternalAuthFragmentFactory;
import com.lannono.sdk.common.domain.state.CallsignSdkState;
import com.lannono.sdk.model.PendingRequest;
import com.lannono.sdk.model.Profile;
import com.lannono.util.DependencyProvider;
import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;
import com.lannono.sdk.initialization.domain.model.CallsignSdkNotInitializedException;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Rx core of the SDK. CallsignSdkFactory hands it out as CallsignSdk, CallbackSdkImpl wraps it
 * with callbacks and CallsignInitProvider initializes it at process start. It joins the
 * repositories and use cases that DependencyProvider builds to the SDK's state.
 */
public final class CallsignSdkImpl implements CallsignSdk {

    private static final String TAG = CallsignSdkImpl.class.getSimpleName();

    /**
     * Meta-data of the host app's manifest that names the service-discovery address.
     */
    private static final String SERVICE_DISCOVERY_URL = "com.lannono.sdk.SERVICE_DISCOVERY_URL";

    /**
     * Key in the SDN preferences for the stored state string; after a key exchange only a stored
     * ACTIVATED is kept.
     */
    private static final String STATE_KEY = "STATE_KEY";

    /**
     * Holds the profile's username, written when registration or reactivation completes; read as
     * the subscriber id by most gateway calls, and null before any registration.
     */
    private static final String SUBSCRIBER_ID_KEY = "SUBSCRIBER_ID";

    /**
     * Cache key in the separate preferences of the bound-authenticators repository, not the SDN
     * store.
     */
    private static final String BOUND_AUTHENTICATORS_KEY = "BOUND_AUTHENTICATORS";

    /**
     * Read from incoming push data and written back under the same key as an extra on the
     * notification's intent.
     */
    private static final String TRANSACTION_ID_KEY = "cs_transaction_id";

    /**
     * Channel used for request notifications; it is created on demand on API 26 and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "callsign_requests";
    /**
     * Ten seconds, used both as the collection config's maximum duration and as the collection
     * request's timeout.
     */
    private static final long DEVICE_COLLECTION_TIMEOUT_MILLIS = 10_000;

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static final class InstanceHolder {
        private static final CallsignSdkImpl INSTANCE = new CallsignSdkImpl();
    }

    /**
     * Set at construction and set again in initialize.
     */
    private DependencyProvider provider = DependencyProvider.getInstance();

    /**
     * Guarded by its own monitor in both registerRequirementHandlers and
     * registerExternalAuthenticator. An entry added before behaviorService is set is picked up by
     * the handler loop; one added afterwards is registered directly.
     */
    private final Map<String, ExternalAuthFragmentFactory> externalAuthenticators = new HashMap<>();

    /** The device-profile collector, registered for COLLECT requirements once initialized. */
    private BaseCollector deviceCollector;

    /**
     * Application context, null until initialize runs; every method that touches it needs
     * initialize first.
     */
    private Context context;
    /**
     * Null when the manifest has no meta-data block or no such entry; it keeps its old value if
     * the package lookup fails.
     */
    private String discoveryUrl;
    /**
     * Replaced in initialize, so the object created here is dropped once initialize runs.
     */
    private SdkStateStore sdkState = provider.createSdkState();
    private PreferencesStore sdnStore;
    /**
     * Owns the sessionId that finishKeyExchange sets and that the handler registration reads.
     */
    private SdkStateManager sdkStateManager;
    /**
     * Null until initialize; its retrofit is checked separately by gateway().
     */
    private ApiServiceFactory apiServiceFactory;
    /** The behaviour-event service the authenticators share; set once the gateway is known. */
    private CollectionEventService behaviorService;

    /**
     * Private so InstanceHolder's instance is the only one.
     */
    private CallsignSdkImpl() {
    }

    public static CallsignSdkImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Looked up from DependencyProvider on every call, so it is reachable without the SDK
     * instance.
     */
    public static DefaultUiPresenter getUiPresenter() {
        return DependencyProvider.getInstance().getDefaultUiPresenter();
    }

    /**
     * Same presenter as getUiPresenter.
     */
    public static DefaultUiPresenter getDefaultUiPresenter2() {
        return getUiPresenter();
    }

    /**
     * Wires the SDK's state to the app: the stored SDN preferences, the state manager, the HTTP
     * clients and the UI presenter. Reads the service-discovery address from the app's manifest.
     */
    public void initialize(Context context) {
        // Keeps the application context, so the process-wide singleton never holds the Activity or
        // other short-lived context passed in.
        this.context = context.getApplicationContext();
        provider = DependencyProvider.getInstance();
        // A repeated initialize starts from a fresh state object; any earlier state is dropped.
        sdkState = provider.createSdkState();
        sdnStore = provider.createSdnStore(this.context);
        // The state and the SDN store share one preferences object.
        sdkState.accountManagerPreferences = sdnStore.preferences;
        // Needs sdkState and sdnStore already assigned above, so these steps must stay in this
        // order.
        sdkStateManager = provider.createSdkStateUpdater(provider.getCrypto(), sdkState, sdnStore);
        apiServiceFactory = provider.getApiManager(provider.createNetworkHelper(this.context));
        DefaultUiPresenter uiPresenter = getUiPresenter();
        uiPresenter.context = this.context;
        uiPresenter.eventBus = provider.getBus();
        // A NameNotFoundException is only logged; discoveryUrl and the host version then stay as
        // they were.
        try {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            discoveryUrl = info.metaData == null ? null : info.metaData.getString(SERVICE_DISCOVERY_URL);
            apiServiceFactory.headerInterceptor.hostAppVersion =
                    packageManager.getPackageInfo(this.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            provider.getLogger().error(TAG, "Package info not found", e);
        }
        // Set even when the package lookup failed, as a BCP 47 tag such as "en-US" from the
        // default locale.
        apiServiceFactory.headerInterceptor.language = Locale.getDefault().toLanguageTag();
    }

    /**
     * Loads the crypto library, asks service discovery for the SDN's gateway, hands the settings
     * to the library, configures the gateway clients and runs the key exchange (init, kex1,
     * kex2). The SDK then stands NOT_ACTIVATED, or ACTIVATED when an account was activated before.
     */
    @Override
    public Completable initializeWithSdn(String sdn) {
        CryptoManager crypto = provider.getCrypto();
        String packageName = context.getPackageName();
        CryptoManager.PayloadProvider payload = CryptoManager.createPackageSource(packageName, context.getPackageManager());
        // Each step is deferred, so it runs only on subscription and strictly in order. The first
        // error ends the chain and skips the steps after it. The settings JSON must pass
        // errorObservable before configureGateway applies it. exchangeKeys goes through gateway(),
        // so it depends on the configuration step having run.
        return Completable.defer(() -> crypto.initializeObservable(packageName, payload.getPayload()))
                .andThen(Single.defer(() -> new ServiceDiscoveryRepository(createDiscoveryApi(), sdkStateManager)
                        .discoverGateway(sdn, packageName)))
                .flatMapCompletable(settings -> crypto.errorObservable(settings)
                        .andThen(Completable.fromAction(() -> configureGateway(settings))))
                .andThen(Single.defer(() -> exchangeKeys(crypto, sdn, packageName, payload)))
                .flatMapCompletable(kex2 -> finishKeyExchange(crypto, kex2, sdn));
    }

    /**
     * Discovery requests carry the same header interceptor as gateway calls, so the language and
     * host version set in initialize go along too.
     */
    private ServiceDiscoveryApi createDiscoveryApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(apiServiceFactory.headerInterceptor)
                .addInterceptor(new NetworkAvailabilityInterceptor(provider.createNetworkHelper(context)))
                .build();
        return new Retrofit.Builder()
                .baseUrl(discoveryUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ServiceDiscoveryApi.class);
    }

    /**
     * The SDK key is stored in the header interceptor before the clients are configured for the
     * gateway address and pinning hash.
     */
    private void configureGateway(String settingsJson) {
        SdkSettings settings = new Gson().fromJson(settingsJson, SdkSettings.class);
        apiServiceFactory.headerInterceptor.sdkKey = settings.getSdkKey();
        apiServiceFactory.configure(settings.getGatewayUrl(), settings.getTlsPinningHash());
    }

    /**
     * Registers a handler for each requirement the server can send: the authenticators by
     * mechanism type (the UI presenter keeps them), the external authenticators the app registered
     * by name, the WAIT and INTERVENTION handlers by type, and the data collectors. They share one
     * collection event service for this device instance (events go to mo/v2/event/{instance id}).
     */
    private void registerRequirementHandlers() {
        DefaultUiPresenter ui = getUiPresenter();
        ValueHolder aro = provider.createAroFacade();
        // Session id assigned in finishKeyExchange just before this runs, used here as the device
        // instance id.
        String instanceId = sdkStateManager.sessionId;
        synchronized (externalAuthenticators) {
            // Created anew on each registration run and shared by every authenticator that takes
            // it; BioAuthenticator and ApprovalPresenter are built without it.
            behaviorService = provider.createIntelEngineService(context, new ChallengeRequest(0, instanceId,
                    provider.getCrypto().cryptoLib.caDY2Nz5M9dHZFDG6vg2(), instanceId, apiServiceFactory.headerInterceptor.sdkKey, null));
            ui.requestMechanism(aro, MechanismType.PIN, null, new PinVerificationAuthenticator(ui, behaviorService));
            ui.requestMechanism(aro, MechanismType.PIN_RAW, null, new AlternatePinAuthenticator(ui, behaviorService));
            ui.requestMechanism(aro, MechanismType.OTP, null, new PhoneAuthenticator(ui, behaviorService));
            ui.requestMechanism(aro, MechanismType.PATTERN, null, new PatternAuthenticator(ui, behaviorService));
            ui.requestMechanism(aro, MechanismType.TOUCH_ID, null, new BioAuthenticator(ui, context));
            ui.requestMechanism(aro, MechanismType.SWIPE, null, new SwipeRequirementPresenter(ui, behaviorService));
            ui.requestMechanism(aro, MechanismType.APPROVAL, null, new ApprovalPresenter(ui));
            // Runs under the same lock, so external factories stored before initialization are
            // registered with the service just created.
            for (Map.Entry<String, ExternalAuthFragmentFactory> external : externalAuthenticators.entrySet()) {
                registerExternal(external.getKey(), external.getValue());
            }
        }
        RequirementHandlerRegistry.registerHandler(RequirementType.WAIT,
                new WaitRequirementHandler(provider.getNetworkDaoFactory(sdkStateManager)));
        RequirementHandlerRegistry.registerHandler(RequirementType.INTERVENTION, new InterventionHandler(ui));
        // Must run after behaviorService is set, because startDataCollection reads it.
        startDataCollection();
    }

    /** An external authenticator answers EXTERNAL requirements whose class name is its name. */
    private void registerExternal(String name, ExternalAuthFragmentFactory factory) {
        // Keyed by EXTERNAL plus the name; each call builds a new presenter over the current
        // behaviorService.
        getUiPresenter().requestMechanism(provider.createAroFacade(), MechanismType.EXTERNAL, name,
                new ExternalAuthPresenter(getUiPresenter(), behaviorService, factory, name));
    }

    /**
     * Three signed calls in sequence. The crypto library builds the first request, whose reply
     * (init) is transformed with the SDN for the second. The second reply (kex1) is transformed
     * the same way for the third, and the third reply (kex2) is the value emitted.
     */
    private Single<String> exchangeKeys(CryptoManager crypto, String sdn, String packageName,
                                        CryptoManager.PayloadProvider payload) {
        // Uses gateway(), so this throws as not initialized if the gateway is not configured yet.
        SignedRequestService service = new SignedRequestService(
                gateway().retrofit.create(KeyExchangeApi.class), sdkStateManager);
        PackageManager packageManager = context.getPackageManager();
        // The app's visible label from the manifest, sent with the first request.
        String appName = String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        // The app's version, read at initialize for the requests' headers.
        String appVersion = apiServiceFactory.headerInterceptor.hostAppVersion;
        return crypto.buildRequestObservable(appName, packageName, appVersion, payload)
                .flatMap(service::fetchRawToken)
                .flatMap(init -> service.fetchSignedToken(crypto.cryptoLib.fRa6j9xSBQRoH90vkZzO(init, sdn)))
                .flatMap(kex1 -> service.fetchVerifiedToken(crypto.cryptoLib.tV0n1Zv26RI62bdQ7Ehe(kex1, sdn)));
    }

    private Completable finishKeyExchange(CryptoManager crypto, String kex2, String sdn) {
        return Completable.fromAction(() -> {
            // Either a failed kex2 check or a crypto library that is not ready throws
            // INITIALIZATION_ERROR. Inside fromAction this becomes the Completable's error, and
            // the session id, state and handlers stay unchanged.
            if (!crypto.cryptoLib.clG2kpSxhBkvwtsLAgtg(kex2, sdn) || !crypto.isReady()) {
                ApiErrors.ErrorBuilder builder = new ApiErrors.ErrorBuilder(com.lannono.sdk.common.domain.model.CallsignError.INITIALIZATION_ERROR);
                builder.message = "Key exchange failed";
                throw builder.build();
            }
            sdkStateManager.sessionId = crypto.cryptoLib.niejMONDl4U6tqzPB9RO();
            // Any stored value other than ACTIVATED, including none stored, leaves the SDK
            // NOT_ACTIVATED.
            CallsignSdkState stored = CallsignSdkState.toCallsignSdkState(sdnStore.preferences.getString(STATE_KEY, null));
            sdkState.setState(stored == CallsignSdkState.ACTIVATED ? stored : CallsignSdkState.NOT_ACTIVATED);
            // Handlers are registered only after a successful key exchange, and after sessionId is
            // set, since registration reads it.
            registerRequirementHandlers();
        });
    }

    @Override
    public CallsignSdkState getState() {
        return sdkState.authenticationState;
    }

    @Override
    public <T> Observable<T> observe(Class<T> valueClass) {
        return provider.getBus().observe(valueClass);
    }

    /**
     * Clears the SDK's stored data and releases the crypto library's state; the SDK then needs
     * initialization again.
     */
    @Override
    public Completable wipeData() {
        // Runs on subscription; the flag tells resetSdk whether a crypto library instance exists.
        return Completable.fromAction(() -> sdkStateManager.resetSdk(provider.getCrypto().cryptoLib != null));
    }

    /**
     * Removes this device from the server, then clears the SDK's stored data.
     */
    public Completable logoutUser() {
        // The server delete must complete before the local reset; if it fails, the stored data
        // stays.
        return Completable.defer(() -> new DeleteDeviceUseCase(gateway().retrofit.create(DismissApi.class), sdkStateManager)
                .deleteDevice(sdkStateManager.sessionId)
                .andThen(Completable.fromAction(() -> sdkStateManager.resetSdk(false))));
    }

    @Override
    public Completable setPushNotificationToken(String token) {
        return Completable.defer(() -> new PushTokenRegistrar(gateway().retrofit.create(PushTokenApi.class), sdkStateManager)
                .registerPushToken(token));
    }

    @Override
    public Single<String> generatePasscode() {
        return provider.getCrypto().logSendResult();
    }

    /**
     * The gateway's clients; before an initialization has configured them, the call fails as not
     * initialized.
     */
    private ApiServiceFactory gateway() {
        // Before initialize the factory itself is null; after initialize but before configuration
        // its retrofit is null. Inside defer the thrown exception reaches the subscriber as an
        // error.
        if (apiServiceFactory == null || apiServiceFactory.retrofit == null) {
            throw new CallsignSdkNotInitializedException("SDK needs to be initialized first");
        }
        return apiServiceFactory;
    }

    private ActivationPresenter createActivationPresenter() {
        // Checked first so a missing gateway fails before the storage and executor are built.
        gateway();
        DefaultUiPresenter uiPresenter = getUiPresenter();
        return new ActivationPresenter(uiPresenter, provider.getNetworkDaoFactory(sdkStateManager).createStorage(),
                provider.createAroExecutor(provider.createAroFacade(), uiPresenter),
                gateway().retrofit.create(AuthService.class), sdkStateManager);
    }

    private TransactionUseCase createTransactionUseCase() {
        gateway();
        return provider.getNetworkDaoFactory(sdkStateManager).createProcessor(provider.createAroFacade(), getUiPresenter());
    }

    private String getSubscriberId() {
        // Null when no registration or reactivation has completed.
        return sdnStore.preferences.getString(SUBSCRIBER_ID_KEY, null);
    }

    private void setSubscriberId(Profile profile) {
        // apply writes to disk asynchronously, but later reads from the same preferences see the
        // value at once.
        sdnStore.preferences.edit().putString(SUBSCRIBER_ID_KEY, profile.getUserName()).apply();
    }

    @Override
    public Completable registerAccount(Profile profile) {
        // The subscriber id is stored only on completion, so a failed registration keeps the
        // previous one.
        return Completable.defer(() -> createActivationPresenter().createAccount(profile).doOnComplete(() -> setSubscriberId(profile)));
    }

    @Override
    public Completable reactivateAccount(Profile profile) {
        return Completable.defer(() -> createActivationPresenter().activateAccount(profile).doOnComplete(() -> setSubscriberId(profile)));
    }

    @Override
    public Single<UsernameAvailability> isRegistered(String username) {
        return Single.defer(() -> new UsernameAvailabilityChecker(gateway().retrofit.create(UsernameApi.class), sdkStateManager)
                .checkUsername(username));
    }

    /**
     * Answers from the authenticators stored at the last fetch unless a refresh is asked for or
     * none are stored.
     */
    @Override
    public Single<List<String>> getBoundAuthenticators(boolean refresh) {
        // Read eagerly when this method is called, unlike the deferred network branch.
        SharedPreferences preferences = provider.createBoundAuthenticatorsRepository(context).preferences;
        if (!refresh && preferences.contains(BOUND_AUTHENTICATORS_KEY)) {
            // Served from the cache, so order is whatever the set gives and duplicates are gone: a
            // fetch of [A, B, A] returns three names, while the next cached read returns two.
            return Single.just(new ArrayList<>(preferences.getStringSet(BOUND_AUTHENTICATORS_KEY, new HashSet<>())));
        }
        // The subscriber id may be null if no account was registered.
        return Single.defer(() -> new AuthenticatorRepository(gateway().retrofit.create(AuthenticatorApi.class), sdkStateManager)
                .loadAuthenticators(getSubscriberId()))
                .map(authenticators -> {
                    List<String> names = new ArrayList<>();
                    for (Authenticator authenticator : authenticators) {
                        names.add(authenticator.getClassName());
                    }
                    // Overwrites the cache on every fetch, refreshed or not.
                    preferences.edit().putStringSet(BOUND_AUTHENTICATORS_KEY, new HashSet<>(names)).apply();
                    return names;
                });
    }

    @Override
    public Completable initiateRequest(TransactionRequest transactionRequest) {
        // The stored subscriber id becomes the request's username, whatever the caller's request
        // held.
        return Completable.defer(() -> createTransactionUseCase().createTransaction(
                UsernameTransactionRequest.fromExternal(transactionRequest).setUsername(getSubscriberId())));
    }

    /**
     * Fetches the transaction's requirements, as the WAIT handler's polls do: the subscriber id
     * goes first (the X-Callsign-SubscriberId header), the transaction id second (the query).
     */
    @Override
    public Completable processRequest(String id) {
        return Completable.defer(() -> createTransactionUseCase().confirmTransaction(getSubscriberId(), id, null));
    }

    /**
     * A push carrying a transaction id becomes a notification that opens NotificationActivity on
     * that transaction; other pushes are not the SDK's.
     */
    @Override
    public Single<Boolean> handlePushNotification(Map<String, String> data) {
        // Runs on subscription, so the channel and notification are created only when the Single
        // is subscribed.
        return Single.fromCallable(() -> {
            String transactionId = data == null ? null : data.get(TRANSACTION_ID_KEY);
            // A null map or a missing or empty id yields false and posts nothing.
            if (provider.isEmpty(transactionId)) {
                return false;
            }
            NotificationManager manager = provider.getNotificationManager(context);
            CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // Channels exist only from API 26; creating one that already exists changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, appName,
                        NotificationManager.IMPORTANCE_HIGH));
            }
            Intent intent = provider.createIntent(context, NotificationActivity.class);
            Bundle mode = provider.createBundle();
            intent.putExtra("notification_mode", mode);
            intent.putExtra(TRANSACTION_ID_KEY, transactionId);
            // Needed because the activity starts from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The id's hash is both the request code and the notification id. A repeated push for
            // the same transaction therefore updates the same PendingIntent and replaces the same
            // notification.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, transactionId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            manager.notify(transactionId.hashCode(), provider.getNotificationBuilder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(appName)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build());
            return true;
        });
    }

    @Override
    public Single<List<PendingRequest>> fetchPendingRequests() {
        // Deferred, so the gateway check happens on subscription rather than on this call.
        return Single.defer(() -> createTransactionUseCase().fetchPendingRequests(getSubscriberId()));
    }

    private ActivityFeedInteractor createActivityFeedInteractor() {
        return new ActivityFeedInteractor(gateway().retrofit.create(ActivityApi.class), sdkStateManager);
    }

    @Override
    public Single<ActivityResponse> getLatestActivityItems(Integer limit, Long newerThan) {
        // The interactor takes newerThan before limit, the reverse of this method's parameter
        // order.
        return Single.defer(() -> createActivityFeedInteractor().fetchActivityFeedByUser(getSubscriberId(), newerThan, limit));
    }

    public Single<ActivityResponse> getEarlierActivityItems(Integer limit, Long olderThan) {
        // As above, olderThan goes before limit.
        return Single.defer(() -> createActivityFeedInteractor().fetchActivityFeed(getSubscriberId(), olderThan, limit));
    }

    @Override
    public Single<Profile> getSubscriber() {
        // Looks up the stored subscriber id and maps the server's answer to a Profile.
        return Single.defer(() -> createActivationPresenter().checkUsername(getSubscriberId()).map(new ProfileMapper()::toProfile));
    }

    /**
     * Registers the collectors that COLLECT requirements name, the device profile and the device
     * location, on the SDK's collection event service for this device instance (the one the
     * authenticators share).
     */
    private void startDataCollection() {
        // Reads behaviorService, so the collectors share the authenticators' service; the
        // presenter gets the same service.
        CollectionEventService engine = behaviorService;
        DefaultUiPresenter uiPresenter = getUiPresenter();
        uiPresenter.collectionEventService = engine;
        // Kept in a field because performDeviceInfoCollection needs it and checks it for null
        // before use.
        deviceCollector = provider.createDeviceInfoCollector(context, engine);
        uiPresenter.requestRequirement(provider.createAroFacade(), deviceCollector);
        // The location collector is registered but not kept.
        uiPresenter.requestRequirement(provider.createAroFacade(), provider.createLocationDataCollector(context, engine));
    }

    /**
     * Collects the device profile at once, as a synchronous COLLECT requirement of its own run,
     * and posts it as a collection event for the user, session and transaction of the details.
     */
    public Completable performDeviceInfoCollection(CollectionDetails details) {
        return Completable.defer(() -> {
            // Takes the provider's service rather than behaviorService. deviceCollector stays null
            // until a key exchange has succeeded, and the failure is returned as an error, not
            // thrown.
            CollectionEventService engine = provider.getIntelEngineService();
            if (engine == null || deviceCollector == null) {
                return Completable.error(new CallsignSdkNotInitializedException("SDK needs to be initialized prior to collecting device data"));
            }
            // Stamped with the current wall-clock time; the user, transaction, session and custom
            // attributes come from the caller's details.
            Metadata metadata = new Metadata(provider.getCrypto().cryptoLib.caDY2Nz5M9dHZFDG6vg2(), details.getUserId(),
                    details.getTransactionId(), details.getSessionId(), details.getCustomAttributes(), System.currentTimeMillis());
            CollectionConfig config = new CollectionConfig();
            // The config names the device collector by its description.
            config.setClassName(deviceCollector.getDescription());
            config.setMode(CollectionMode.SYNCHRONOUS);
            config.setMaxDuration(DEVICE_COLLECTION_TIMEOUT_MILLIS);
            PolicyRequirement requirement = new PolicyRequirement();
            requirement.setType(RequirementType.COLLECT);
            requirement.setDataCollector(config);
            RequirementEntry entry = new RequirementEntry();
            entry.setCombinationType(RequirementsCombinationType.REQUIREMENT);
            // A fresh random id for each call, used by both the entry and the collection request.
            entry.setRequirementId(UUID.randomUUID().toString());
            entry.setMetadata(metadata);
            entry.setRequirement(requirement);
            CollectionRequest request = new CollectionRequest(entry.getRequirementId(), CollectionMode.SYNCHRONOUS,
                    AuthenticatorChallengeMapper.mapMetadata(metadata), DEVICE_COLLECTION_TIMEOUT_MILLIS, null);
            // The returned Completable is this subject, so the caller finishes only when
            // DataCollectionRequirement signals it.
            CompletableSubject done = CompletableSubject.create();
            AuthenticationRequirementProcessor processor = provider.createAroFacade().value;
            // The entry is wrapped as a single combination result at index 0 and handed to the
            // processor held by the facade.
            processor.startProcessing(new RequirementsCombinationResult.Builder(entry, 0).build(), new DataCollectionRequirement(
                    new AuthenticationRequirementProcessor.ProcessorHolder(processor), getUiPresenter(), engine, request, done));
            return done;
        });
    }

    public void registerExternalAuthenticator(String name, ExternalAuthFragmentFactory factory) {
        // put replaces any factory stored under the same name. It is registered at once only if
        // handlers were already registered; otherwise the next registration run picks it up.
        synchronized (externalAuthenticators) {
            externalAuthenticators.put(name, factory);
            if (behaviorService != null) {
                registerExternal(name, factory);
            }
        }
    }
}
