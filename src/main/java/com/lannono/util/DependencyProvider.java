/*
 * Acts as a process-wide service locator: callers get one shared instance through getInstance and
 * ask it either to build a fresh object per call or to return an instance it keeps. Kept state
 * includes the event bus, UI presenter, native loader, version helper and logger, created with the
 * provider, plus the CryptoManager, API service factory and collection event service, which exist
 * only after certain methods run. getApiManager calls getCrypto, and createIntelEngineService
 * calls getApiManager, so the first of these calls builds the chain below it. Tests can replace
 * the whole provider through setInstance or only the logger through setLogger.
 */
package com.lannono.util;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lannono.cryptolib.CryptoLib;
import com.lannono.cryptolib.InternalCrypto;
import com.lannono.sdk.internal.DidIdentifierStrategy;
import com.lannono.sdk.internal.FingerprintAuthenticator;
import com.lannono.sdk.internal.PreferencesStore;
import com.lannono.sdk.internal.DeviceLocationCollector;
import com.lannono.sdk.internal.DeviceSecurityOperation;
import com.lannono.sdk.internal.NativeLoader;
import com.lannono.sdk.internal.RequirementResultBuilder;
import com.lannono.sdk.internal.BuildInfo;
import com.lannono.sdk.internal.SdkComponentFactory;
import com.lannono.sdk.internal.CryptoManager;
import com.lannono.sdk.internal.NetworkConnectivityChecker;
import com.lannono.sdk.internal.BaseCollector;
import com.lannono.sdk.internal.HexBase64Encoder;
import com.lannono.sdk.internal.KeystrokeData;
import com.lannono.sdk.internal.SdkEventBus;
import com.lannono.sdk.internal.DeviceIdProvider;
import com.lannono.sdk.internal.SdkStateStore;
import com.lannono.sdk.internal.SdkCallbacks;
import com.lannono.sdk.internal.ChallengeRequest;
import com.lannono.sdk.internal.SharedInstanceHolder;
import com.lannono.sdk.internal.ValueHolder;
import com.lannono.sdk.internal.SdkStateManager;
import com.lannono.sdk.internal.CollectionEventService;
import com.lannono.sdk.internal.TouchData;
import com.lannono.sdk.internal.BasePresenter;
import com.lannono.sdk.internal.AuthenticatorStorage;
import com.lannono.sdk.internal.FeatureToggle;
import com.lannono.sdk.internal.FingerprintKeyStore;
import com.lannono.sdk.internal.ApiServiceFactory;
import com.lannono.sdk.internal.DefaultUiPresenter;
import com.lannono.sdk.internal.ResultLogger;
import com.lannono.sdk.internal.DisplayUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.subjects.ReplaySubject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;

/**
 * Singleton service locator class used to get all required dependencies.
 *
 * Allows test cases to override the run-time implementation provided.
 */
@SuppressWarnings({"PMD.VariableNamingConventions", "PMD.AvoidSynchronizedStatement", "PMD.LinguisticNaming",
        "PMD.TooManyStaticImports"})
public class DependencyProvider {

        // Volatile so that a thread reading it outside the lock in getInstance sees a fully
        // constructed provider once another thread has published it.
        private static volatile DependencyProvider sInstance;

        // Set only by createIntelEngineService, with each call replacing the previous service;
        // null until that method first runs.
        private CollectionEventService mIntelEngineService;

        // Created on the first getApiManager call and reused afterwards; getNetworkDaoFactory
        // reads this field directly and so sees null if getApiManager has not run yet.
        private ApiServiceFactory mApiManager;

        // Fixed to the running device's API level when the provider is constructed.
        private final VersionUtils mVersionUtils = new VersionUtils(Build.VERSION.SDK_INT);

        // Not final because setLogger swaps it, but objects already given this logger, such as a
        // LunchBox, keep the one they received.
        private Logger mLogger = new Logger();

        private final NativeLoader mLibraryLoader = new NativeLoader();

        // Volatile for the double-checked lazy creation in getCrypto.
        private volatile CryptoManager mCrypto;

        private final DefaultUiPresenter mDefaultUiPresenter = new DefaultUiPresenter();
        // One bus per provider, shared by every SdkStateManager built through
        // createSdkStateUpdater and returned by getBus.
        private final SdkEventBus mBus = new SdkEventBus();

        public static DependencyProvider getInstance() {
                // Double-checked locking: the unlocked test skips synchronization once the
                // instance exists, and the second test inside the lock stops two threads that both
                // saw null from each building a provider.
                if (sInstance == null) {
                        synchronized (DependencyProvider.class) {
                                if (sInstance == null) {
                                        sInstance = new DependencyProvider();
                                }
                        }
                }
                return sInstance;
        }

        // Replaces the shared provider without locking; objects already obtained from the old
        // provider keep their dependencies, and Accessibility keeps the handler it read when it
        // was loaded.
        public static void setInstance(DependencyProvider instance) {
                sInstance = instance;
        }

        public BasePresenter createAroExecutor(@NonNull final ValueHolder aro, @NonNull final DefaultUiPresenter uiHelper) {
                return new BasePresenter(aro, uiHelper);
        }

        public ValueHolder createAroFacade() {
                // Returns the shared SharedInstanceHolder instance rather than building a new
                // object, unlike most create methods here.
                return SharedInstanceHolder.getInstance();
        }

        @NonNull
        public HexBase64Encoder createBase64Util() {
                return new HexBase64Encoder();
        }

        @NonNull
        public AuthenticatorStorage createBoundAuthenticatorsRepository(@NonNull final Context context) {
                return new AuthenticatorStorage(context);
        }

        public FeatureToggle createBuildFlavor() {
                return new FeatureToggle();
        }

        public Bundle createBundle() {
                return new Bundle();
        }

        public CryptoLib createCryptoLib() {
                return new CryptoLib();
        }

        public DidIdentifierStrategy createDeviceIdFactory(@NonNull final Context context) {
                // Builds the identifier provider from the context's ContentResolver; the context
                // itself is not passed on.
                return new DeviceIdProvider(context.getContentResolver());
        }

        public BaseCollector createDeviceInfoCollector(@NonNull final Context context,
                                                            @NonNull final CollectionEventService intelEngineService) {
                return new DeviceSecurityOperation(context, intelEngineService);
        }

        public Gson createGson() {
                return new Gson();
        }

        public Gson createGsonWithoutExposeAnnotation() {
                final GsonBuilder builder = new GsonBuilder();

                // With this setting the resulting Gson serializes and deserializes only fields
                // annotated with @Expose.
                builder.excludeFieldsWithoutExposeAnnotation();

                return builder.create();
        }

        // Builds a new collection event service on each call and remembers it for
        // getIntelEngineService. Its API factory comes from getApiManager, so a fresh
        // NetworkConnectivityChecker is built here every time but is used only if no factory
        // exists yet.
        public CollectionEventService createIntelEngineService(@NonNull final Context context,
                                                                    @NonNull final ChallengeRequest challenge) {

                final CollectionEventService.ServiceConfig collectionEventArgs =
                        new CollectionEventService.ServiceConfig(challenge,
                                "null",
                                "5.8.2.1166632.86690351");

                final ResultLogger logger =
                        new ResultLogger(CollectionEventService.tag, "Sending Collection Event to Intelligence Engine");

                mIntelEngineService =
                        new CollectionEventService(getApiManager(createNetworkHelper(context)), logger, collectionEventArgs);

                return mIntelEngineService;
        }

        @NonNull
        public Intent createIntent(@NonNull final Context context, @NonNull final Class<?> type) {
                return new Intent(context, type);
        }

        // Same ReplaySubject.create call as createReplaySubject; only the element type differs.
        public ReplaySubject<KeystrokeData> createKeyStrokeSubject(final int bufferSize) {

                return ReplaySubject.create(bufferSize);
        }

        public DeviceLocationCollector createLocationDataCollector(@NonNull final Context context,
                                                                        @NonNull final CollectionEventService intelEngineService) {
                return new DeviceLocationCollector(context, intelEngineService);
        }

        public LunchBox createLunchBox(@NonNull final Context context) {
                // The LunchBox receives the logger that is set at the time of this call.
                return new LunchBox(context, mLogger);
        }

        @NonNull
        public MessageDigest createMessageDigest(@NonNull final MessageDigestAlgorithm algorithm)
                throws NoSuchAlgorithmException {
                // The algorithm's toString result is used as the JCA algorithm name; an
                // unsupported name makes getInstance throw NoSuchAlgorithmException, which passes
                // to the caller.
                return MessageDigest.getInstance(algorithm.toString());
        }

        public NetworkConnectivityChecker createNetworkHelper(@NonNull final Context context) {
                return new NetworkConnectivityChecker(context);
        }

        @NonNull
        public ReplaySubject<TouchData> createReplaySubject(final int bufferSize) {

                return ReplaySubject.create(bufferSize);
        }

        public <T> RequirementResultBuilder<T> createResultSigning() {
                return new RequirementResultBuilder<>();
        }

        @NonNull
        public RxSchedulers createRxSchedulers() {
                // Returns a new DefaultRxSchedulers on each call; getCrypto uses one when it
                // creates the CryptoManager.
                return new DefaultRxSchedulers();
        }

        public SdkStateStore createSdkState() {
                return new SdkStateStore();
        }

        public SdkStateManager createSdkStateUpdater(@NonNull final CryptoManager crypto,
                                                           @NonNull final SdkStateStore sdkState,
                                                           @NonNull final PreferencesStore sharedPreferences) {
                // Wires the given crypto, state and preferences to this provider's shared event
                // bus, the same one getBus returns.
                return new SdkStateManager(crypto, sdkState, sharedPreferences, mBus);
        }

        @NonNull
        public PreferencesStore createSdnStore(@NonNull final Context context) {
                return new PreferencesStore(context);
        }

        @NonNull
        public Handler createUiHandler() {
                // Each call creates a new Handler bound to the main Looper, so runnables posted to
                // it run on the UI thread whatever thread posts them.
                return new Handler(Looper.getMainLooper());
        }

        @NonNull
        public DisplayUtils createUiUtils() {
                return new DisplayUtils();
        }

        public ApiServiceFactory getApiManager(@NonNull final NetworkConnectivityChecker networkHelper) {
                // Lazily builds the factory with the shared CryptoManager from getCrypto. Once it
                // exists, later calls return it and ignore their networkHelper argument.
                if (mApiManager == null) {
                        mApiManager = new ApiServiceFactory(networkHelper, getCrypto());
                }
                return mApiManager;
        }

        public BuildInfo getBuildConfiguration() {
                // Returns a new DefaultDeviceInfo on each call.
                return new BuildInfo.DefaultDeviceInfo();
        }

        public SdkEventBus getBus() {
                return mBus;
        }

        public CryptoManager getCrypto() {
                // Same double-checked pattern as getInstance, locking on the class object, so
                // concurrent first calls still create only one CryptoManager per provider.
                if (mCrypto == null) {
                        synchronized (DependencyProvider.class) {
                                if (mCrypto == null) {
                                        mCrypto = new CryptoManager(createRxSchedulers());
                                }
                        }
                }
                return mCrypto;
        }

        public DefaultUiPresenter getDefaultUiPresenter() {
                return mDefaultUiPresenter;
        }

        @SuppressLint("NewApi")
        @NonNull
        public FingerprintAuthenticator getFingerprintManager(@NonNull final Context context,
                                                                    @NonNull final SdkCallbacks.ForegroundChecker authCallbacks) {
                // The NewApi lint check is suppressed here, so nothing in this method checks the
                // device API level; a new FingerprintKeyStore is built on every call.
                return new FingerprintAuthenticator(new FingerprintKeyStore(), context, authCallbacks);
        }

        public CollectionEventService getIntelEngineService() {
                // Returns the service from the latest createIntelEngineService call, or null if
                // that method has never run.
                return mIntelEngineService;
        }

        public InternalCrypto getInternalCrypto() {
                // Returns the same lazily created CryptoManager as getCrypto, typed as
                // InternalCrypto.
                return getCrypto();
        }

        public NativeLoader getLibraryLoader() {
                return mLibraryLoader;
        }

        /**
         * Access the logger currently configured to be used.
         *
         * @return A logger to use.
         */
        @NonNull
        public Logger getLogger() {
                return mLogger;
        }

        @NonNull
        public SdkComponentFactory getNetworkDaoFactory(@NonNull final SdkStateManager sdkStateManager) {
                // Uses mApiManager as it stands without creating it, so getApiManager must have
                // run first for the factory to receive a non-null API manager.
                return new SdkComponentFactory(mApiManager, sdkStateManager);
        }

        @NonNull
        public NotificationCompat.Builder getNotificationBuilder(@NonNull final Context context,
                                                    @NonNull final String channelId) {
                return new NotificationCompat.Builder(context, channelId);
        }

        @NonNull
        public NotificationManager getNotificationManager(@NonNull final Context context) {
                return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        @NonNull
        public VersionUtils getVersionUtils() {
                return mVersionUtils;
        }

        public boolean isEmpty(@Nullable final CharSequence str) {
                // Delegates to Android's TextUtils, not this package's TextUtils class: returns
                // true for null or zero-length input.
                return android.text.TextUtils.isEmpty(str);
        }

        /**
         * Set the logger implementation for this environment.
         *
         * @param logger A valid instance of {@link Logger} to use.
         */
        public void setLogger(@NonNull final Logger logger) {
                // Affects only objects that read the logger after this call, because
                // createLunchBox hands over the logger it holds at that moment.
                mLogger = logger;
        }

        @VisibleForTesting
        public void setTestInterceptor(@NonNull final Interceptor interceptor) {
                // Delegates to a static setter on ApiServiceFactory rather than storing the
                // interceptor in this provider.
                ApiServiceFactory.setGlobalInterceptor(interceptor);
        }

        // convenience function to handle compatibility versions of the Drawable methods
        public void setTint(@Nullable final Drawable icon, final int tint) {
                // A null icon is ignored rather than passed to DrawableCompat.
                if (icon != null) {
                        DrawableCompat.setTint(icon, tint);
                }
        }

        // wraps DrawableCompat.wrap()
        @NonNull
        @SuppressWarnings("checkstyle:HiddenField")
        public Drawable wrap(@NonNull final Drawable icon) {
                return DrawableCompat.wrap(icon);
        }
}
