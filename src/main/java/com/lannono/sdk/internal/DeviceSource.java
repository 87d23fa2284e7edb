package com.lannono.sdk.internal;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * The security probes of a device collection, built by SecurityChecks.createEnvironment. start()
 * begins the asynchronous checks (debugger, emulator, hook), so that they run while the other
 * collectors work; each collector then reads its result, waiting for it when it is not there yet.
 * A check that fails makes its getter throw, and the collector reports an error result instead.
 */
public final class DeviceSource extends SecurityChecks {

    /** Result of the integrity (debugger) check. */
    final DebuggerStatus debuggerStatus;
    /** Result of the environment (emulator) check. */
    final EmulatorDetector emulatorDetector;
    /** Result of the hook (instrumentation framework) check. */
    final HookDetector hookDetector;
    /** Whether a screen lock is set. */
    final ScreenLockProvider screenLockProvider;
    /** Whether the host app is a debug build; createEnvironment always passes false. */
    final boolean debugBuild;

    DeviceSource(FeatureFlagSource rootChecker, FlagSource debuggerCheck, AsyncBooleanSource emulatorCheck,
            SupportCheck hookCheck, ReadyCheck screenLockCheck, boolean debugBuild) {
        super(rootChecker, debuggerCheck, emulatorCheck, hookCheck, screenLockCheck);
        this.debuggerStatus = new DebuggerStatus(flagSource::observe);
        this.emulatorDetector = new EmulatorDetector(asyncSource::observeResult);
        this.hookDetector = new HookDetector(hookChecker::isSupported);
        this.screenLockProvider = new ScreenLockProvider(screenLockChecker);
        this.debugBuild = debugBuild;
    }

    /**
     * Starts a new run of the asynchronous checks; the getters then return the results of this
     * run.
     */
    public final void start() {
        debuggerStatus.start();
        emulatorDetector.start();
        hookDetector.start();
    }

    /**
     * One asynchronous boolean check. Its result is kept until the next start(); without a
     * start() the first read runs the check.
     */
    abstract static class PendingCheck {
        private final Callable<Single<Boolean>> check;
        private volatile Single<Boolean> pending;

        PendingCheck(Callable<Single<Boolean>> check) {
            this.check = check;
        }

        final synchronized void start() {
            pending = Single.defer(check).cache();
            // errors are kept for the reader, which turns them into an error result
            pending.subscribe(result -> { }, error -> { });
        }

        /**
         * Waits for the result; a failed check throws its error (unchecked).
         */
        final Boolean await() {
            if (pending == null) {
                synchronized (this) {
                    if (pending == null) {
                        start();
                    }
                }
            }
            return pending.blockingGet();
        }
    }

    static final class DebuggerStatus extends PendingCheck {
        DebuggerStatus(Callable<Single<Boolean>> check) {
            super(check);
        }

        /** True when a debugger is attached or the integrity check failed. */
        final Boolean getValue() {
            return await();
        }
    }

    static final class EmulatorDetector extends PendingCheck {
        EmulatorDetector(Callable<Single<Boolean>> check) {
            super(check);
        }

        /** True when the app runs on an emulator. */
        final Boolean isEmulator() {
            return await();
        }
    }

    static final class HookDetector extends PendingCheck {
        HookDetector(Callable<Single<Boolean>> check) {
            super(check);
        }

        /** True when a hooking framework was found. */
        final Boolean isHooked() {
            return await();
        }
    }

    /**
     * Reads the screen lock state each time it is asked.
     */
    static final class ScreenLockProvider {
        private final ReadyCheck check;

        ScreenLockProvider(ReadyCheck check) {
            this.check = check;
        }

        /** True when a PIN, pattern or password secures the lock screen. */
        final boolean getState() {
            return check.isReady();
        }
    }
}
