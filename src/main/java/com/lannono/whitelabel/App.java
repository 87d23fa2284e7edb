package com.lannono.whitelabel;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.lannono.whitelabel.model.AppConfig;
import com.lannono.whitelabel.util.RawConfigLoader;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;

/**
 * The white-label application. Its configuration (SDN, first screen, share flag, analytics id) is
 * the raw JSON resource {@code res/raw/app_config.json}, read once on first use.
 * The SDK registers itself through its content provider (CallsignInitProvider); this class only
 * brings up the outside clients the screens use: Firebase (push token) and, when the config names
 * an app id, App Center analytics.
 */
public class App extends Application {

    private AppConfig appConfiguration;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase reads its settings from the google-services string resources, as a device does
        // through Firebase's own init provider; FirebaseMessaging needs the default FirebaseApp.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        // HOCKEY_APP_ID is the analytics app secret; a blank one leaves analytics off, and the
        // Analytics.pause()/resume() calls of the screens then do nothing.
        String analyticsId = getAppConfiguration().getHockeyAppId();
        if (analyticsId != null && !analyticsId.trim().isEmpty()) {
            AppCenter.start(this, analyticsId, Analytics.class);
        }
    }

    /**
     * The app's configuration, loaded from res/raw/app_config.json on first call and kept.
     */
    public synchronized AppConfig getAppConfiguration() {
        if (appConfiguration == null) {
            appConfiguration = new RawConfigLoader(this).loadConfiguration(R.raw.app_config);
        }
        return appConfiguration;
    }
}
