/*
 * Reads the platform "http.agent" system property, runs it through the injected decoder's
 * resolveString and wraps the outcome with AuthResult.fromValue. call returns that wrapped value
 * directly, while doWork stores it on the payload and also reports, under the same task name, how
 * long the lookup took.
 */
package com.lannono.sdk.internal;

import android.os.SystemClock;

public final class HttpUserAgentFeature extends ScheduledTask {

    private final ResourceStringDecoder sanitizer;
    private final LongValueHolder timer;

    public HttpUserAgentFeature(ResourceStringDecoder sanitizer) {
        this.sanitizer = sanitizer;
        DeviceInfoHolder instance = DeviceInfoHolder.Holder.INSTANCE;
        this.timer = new LongValueHolder();
    }

    @Override
    public final Object call() {
        return AuthResult.fromValue(sanitizer.resolveString(System.getProperty("http.agent")));
    }

    @Override
    public final String getTaskName() {
        return "httpUserAgent";
    }

    @Override
    public final void doWork(AndroidSdkPayload dataCollector) {
        // The start time is kept so the elapsed milliseconds can be reported below; uptimeMillis
        // is monotonic, so wall-clock changes cannot skew the duration.
        timer.value = SystemClock.uptimeMillis();
        dataCollector.setHttpUserAgent(AuthResult.fromValue(sanitizer.resolveString(System.getProperty("http.agent"))));
        dataCollector.setFeatureDuration("httpUserAgent", SystemClock.uptimeMillis() - timer.value);
    }
}
