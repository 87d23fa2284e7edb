/*
 * Holds the device check objects and chooses their implementations. createEnvironment returns a
 * DeviceSource, built one of two ways. With plugins enabled, it wires root, integrity,
 * environment, hook and screen-lock checkers, and the three that take a ContextHolder share one
 * instance. Otherwise it passes the default implementations in the same positional order. Both
 * branches pass false as the last argument.
 */
package com.lannono.sdk.internal;

import android.content.Context;

public abstract class SecurityChecks {
    public final FeatureFlagSource rootChecker;
    public final ReadyCheck screenLockChecker;
    final FlagSource flagSource;
    final AsyncBooleanSource asyncSource;
    final SupportCheck hookChecker;

    /**
     * Parameters map by position, not by name: testChecker becomes flagSource, simulatorChecker
     * becomes asyncSource and fridaChecker becomes hookChecker.
     */
    SecurityChecks(FeatureFlagSource rootChecker, FlagSource testChecker, AsyncBooleanSource simulatorChecker, SupportCheck fridaChecker, ReadyCheck screenLockChecker) {
        this.rootChecker = rootChecker;
        this.flagSource = testChecker;
        this.asyncSource = simulatorChecker;
        this.screenLockChecker = screenLockChecker;
        this.hookChecker = fridaChecker;
    }

    public static DeviceSource createEnvironment(Context context, boolean isDebugBuild, boolean arePluginsEnabled) {
        if (arePluginsEnabled) {
            // forces initialisation of the shared component
            DeviceInfoHolder component = DeviceInfoHolder.Holder.INSTANCE;
            ContextHolder deviceInfoProvider = new ContextHolder(context);
            return new DeviceSource(new RootFeatureFlagSource(context), new ReflectiveIntegrityCheck(deviceInfoProvider), new ReflectiveEnvironmentCheck(deviceInfoProvider), new SecurityCheckTask(deviceInfoProvider), new KeyguardSecurityChecker(context), false);
        } else {
            return new DeviceSource(new NoneStringSetSource(), new DefaultFalseSupplier(), new DefaultAsyncBooleanSource(), new AlwaysFalseSource(), new AlwaysTruePredicate(), false);
        }

    }

}
