/*
 * Starts the SDK automatically through a content provider, whose onCreate Android runs at process
 * start, before Application.onCreate. onCreate first installs a global RxJava error handler. It
 * then initializes the CallsignSdkImpl singleton and registers activity lifecycle callbacks that
 * start and stop the default UI presenter as activities are started and stopped. The provider
 * serves no data: every query and mutation method returns null or 0.
 */
package com.lannono.sdk.initialization.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lannono.sdk.internal.CallsignSdkImpl;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

public class CallsignInitProvider extends ContentProvider {

    private static final String TAG = CallsignInitProvider.class.getSimpleName();

    private static final String FAILED_TO_INITIALIZE_CALLSIGN_SDK = "Failed to initialize Callsign SDK";

    private static final String ERROR_BIOMETRIC_AUTHENTICATOR_REQUIRES_PERMISSION = "You must declare android.permission.USE_FINGERPRINT to enable fingerprint authentication";

    private static final String UNDELIVERABLE_EXCEPTION = "Undeliverable Exception";

    public CallsignInitProvider() {

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The error handler goes in before initialization, so undeliverable Rx errors raised while
        // the SDK starts up already reach ErrorConsumer.
        Logger logger = DependencyProvider.getInstance().getLogger();
        setRxErrorHandler(logger);

        final Context context = getContext();
        // getContext can return null here. Returning false then skips both initialization and the
        // lifecycle hooks and leaves only a warning in the log.
        if (context != null) {
            initializeSdk(context);
            hookUpUiPresenter(context);
            return true;
        } else {
            logger.warn(TAG, FAILED_TO_INITIALIZE_CALLSIGN_SDK);
            return false;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    private void hookUpUiPresenter(Context context) {
        // Lifecycle callbacks can only be registered on an Application. For any other Context, the
        // presenter is never started or stopped by this class.
        if (context instanceof Application) {
            Application app = (Application) context;
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        }
    }

    @SuppressLint("CheckResult")
    private void initializeSdk(Context context) {
        final CallsignSdkImpl sdk = CallsignSdkImpl.getInstance();
        sdk.initialize(context);
    }

    private void setRxErrorHandler(final Logger logger) {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new ErrorConsumer(logger));
    }

    static final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        /**
         * When moving from activity A to activity B, Android calls onActivityStarted for B before
         * onActivityStopped for A. The presenter therefore gets start followed by stop.
         */
        @Override
        public final void onActivityStopped(Activity activity) {
            CallsignSdkImpl.getInstance();
            CallsignSdkImpl.getDefaultUiPresenter2().stop();
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            CallsignSdkImpl.getInstance();
            CallsignSdkImpl.getDefaultUiPresenter2().start();
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public final void onActivityResumed(Activity activity) {

        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {

        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
    }
}
