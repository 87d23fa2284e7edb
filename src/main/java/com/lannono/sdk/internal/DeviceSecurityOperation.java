/*
 * Fills one AndroidSdkPayload per request by running a fixed set of collector tasks against it.
 * The constructor builds every collector up front, most from shared dependencies exposed by one
 * SecureSessionManager. collect starts the session tracker and then hands off to the superclass.
 * createDataSource turns the request options into a Filter, then runs each task through buildChain
 * on the io scheduler, where it runs either itself or a Delegate wrapper. The resulting Single
 * records the elapsed time and emits the payload, which createResultTransformer then merges into
 * an AnalyticsPayload. Each task's errors are logged and swallowed, so one failing collector does
 * not fail the rest.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.lannono.util.DefaultRxSchedulers;
import com.lannono.util.DependencyProvider;
import com.lannono.util.RxSchedulers;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceSecurityOperation extends AbstractDataCollectionRequirement<AndroidSdkPayload> {

    /**
     * Controls which tasks are run by this instance.
     */
    public interface Filter {
        /**
         * True makes buildChain run the named task itself; false makes it run a
         * ScheduledTask.Delegate wrapping that task instead.
         */
        boolean isSuspicious(String task);
        /**
         * Handed to the root-check collector before the pipeline is built.
         */
        BlockedKeysFilter.KeyState getOptions();
    }

    private static final String logTag = DeviceSecurityOperation.class.getName();

    /**
     * Every reassignment of state and counter is a sum of non-negative values taken mod 128, and
     * they start at 1 and 0, so both always stay in 0..127.
     */
    private static int state = 1;
    private static int counter = 0;

    // Lookup data used by decodeString
    private static char[] decodeTable;
    private static int decodeShift;
    private static boolean decodeFromBytes;
    private static boolean decodeFromChars;

    /**
     * Set once in the static initializer and returned by getDescription.
     */
    public static String description;

    /**
     * Also passed to SecureSessionManager in the constructor, and started by collect before each
     * collection.
     */
    private final DeviceSource sessionTracker;

    private final DeviceInfoHolder deviceInfoHolder = DeviceInfoHolder.Holder.INSTANCE;

    private final RxSchedulers schedulers = new DefaultRxSchedulers();
    private final ScheduledTask<AuthResult> initAction;
    private final ScheduledTask<AuthResult> authenticateAction;
    private final ScheduledTask<AuthResult> checkAction;
    private final ScheduledTask<AuthResult> confirmAction;
    private final ScheduledTask<TimeInfo> cancelConfirmedAction;
    private final ScheduledTask<AuthResult> sendResultAction;
    private final ScheduledTask<AuthResult> cancelAction;
    private final ScheduledTask<AuthResult> errorAction;
    private final ScheduledTask<AuthResult> callbackAction;
    private final ScheduledTask<BooleanResult> serializeAction;
    /**
     * Kept as its concrete type because createDataSource writes its dataKey for every request.
     */
    private final RootCheckCollector rootCheckAction;
    private final ScheduledTask<BooleanResult> logAction;
    private final ScheduledTask<BooleanResult> resultAction;
    private final ScheduledTask<BooleanResult> displayNameAction;
    private final ScheduledTask<Long> displayValueAction;
    private final ScheduledTask<List<AppVersionInfo>> serializedDataAction;
    private final ScheduledTask<List<NetworkInterfaceInfo>> challengeAction;
    private final ScheduledTask<ScreenInfo> idAction;

    static {
        initStringTable();
        description = decodeString(TextUtils.indexOf("", "") + 127, null, null, "").intern();
        counter = (state + 29) % 128;
        if (counter % 2 != 0) {
            int i = 29 / 0;
        }
    }

    /**
     * Asks the task for a Completable bound to the shared payload; nothing runs until
     * flatMapCompletable in buildChain subscribes to it.
     */
    private static CompletableSource subscribeAction(AndroidSdkPayload deviceInfo3, ScheduledTask action) {
        counter = (state + 83) % 128;
        Completable complete = action.toCompletable(deviceInfo3);
        counter = (state + 125) % 128;
        if (counter % 2 == 0) {
            return complete;
        }
        int i = 16 / 0;
        return complete;
    }

    /**
     * Several collectors receive the same factory.listener, factory.cryptoHelper or
     * factory.context instance, so they share that state across tasks.
     */
    public DeviceSecurityOperation(Context context, CollectionEventService fieldGuard) {
        super(fieldGuard);

        this.sessionTracker = SecurityChecks.createEnvironment(context, false, true);

        SecureSessionManager factory = new SecureSessionManager(context, sessionTracker);

        this.initAction = new BrandFeature();
        this.authenticateAction = new ModelFieldCollector();
        this.checkAction = new OsFieldCollector();
        this.confirmAction = new HttpUserAgentFeature(factory.cryptoHelper);
        this.cancelConfirmedAction = new DeviceTimeCollector();
        this.sendResultAction = new TrueIdStrategy(factory.secureStorage);
        this.cancelAction = new ResultFetcher(factory.sessionState);
        this.errorAction = new UuidFeatureCollector(factory.cryptoHelper, factory.contentResolver);
        this.callbackAction = new SimStateCollector(factory.context);
        this.serializeAction = new ScreenLockCollector(factory.listener);
        this.rootCheckAction = new RootCheckCollector(factory.listener);
        this.logAction = new HookCheckStrategy(factory.listener);
        this.resultAction = new EmulatorCheckTask(factory.listener);
        this.displayNameAction = new DebuggerCheckTask(factory.listener);
        this.displayValueAction = new InternalStorageTask(factory.marker);
        this.serializedDataAction = new InstalledAppsCollector(factory.context, factory.cryptoHelper);
        this.challengeAction = new NetworkInterfaceCollector(factory.cryptoHelper);
        this.idAction = new ScreenInfoCollector(factory.context);
    }

    @Override
    public final String getDescription() {
        state = (counter + 3) % 128;
        String result = description;
        if (state % 2 == 0) {
            int i = 14 / 0;
        }
        return result;
    }

    @Override
    public final boolean validate(CollectionRequest collectionRequest) {
        counter = (state + 19) % 128;
        boolean isValidTimeout = isValidTimeout(collectionRequest.timeoutMillis);
        counter = (state + 61) % 128;
        return isValidTimeout;
    }

    @Override
    public final io.reactivex.functions.BiFunction<AnalyticsPayload, AndroidSdkPayload, AnalyticsPayload> createResultTransformer() {
        state = (counter + 71) % 128;
        io.reactivex.functions.BiFunction<AnalyticsPayload, AndroidSdkPayload, AnalyticsPayload> transformer = AnalyticsPayload::setDeviceInfo;
        counter = (state + 29) % 128;
        if (counter % 2 != 0) {
            int i = 30 / 0;
        }
        return transformer;
    }

    @Override
    public final Single<AndroidSdkPayload> createDataSource(CollectionRequest collectionRequest) {
        Map<String, String> map = collectionRequest.options;
        long timeoutMillis = collectionRequest.timeoutMillis;
        Flowable.just(Boolean.valueOf(true)).delay(timeoutMillis, TimeUnit.MILLISECONDS);
        // Builds the list of enabled keys from the same options map; map may be null here.
        List<String> list = BlockedKeysFilter.filterEnabledKeys(map);
        BlockedKeysFilter.KeyState keyOptions = new BlockedKeysFilter.KeyState();
        // With a null map, or with any of the three keys missing, the KeyState fields keep their
        // defaults. Boolean.parseBoolean yields true only for "true" in any case, so a value such
        // as "yes" or "1" sets the flag to false.
        if (map != null) {
            if (map.containsKey("dexGuardRootFast")) {
                keyOptions.enabled = Boolean.parseBoolean(map.get("dexGuardRootFast"));
            }
            if (map.containsKey("dexGuardRootDisabled")) {
                keyOptions.visible = Boolean.parseBoolean(map.get("dexGuardRootDisabled"));
            }
            if (map.containsKey("customRootDisabled")) {
                keyOptions.locked = Boolean.parseBoolean(map.get("customRootDisabled"));
            }
        }
        final Filter filter = new BlockedKeysFilter(list, keyOptions);
        // The start time sits in a mutable holder so the doFinally lambda can read it. It is taken
        // when createDataSource is called, not when the Single is subscribed, so any delay before
        // subscription is counted in the duration.
        final LongValueHolder longValueHolder = new LongValueHolder();
        longValueHolder.value = SystemClock.uptimeMillis();
        final AndroidSdkPayload deviceInfo3 = new AndroidSdkPayload();
        // Must be set before the pipeline subscribes, because the root-check collector reads
        // dataKey when it runs.
        rootCheckAction.dataKey = filter.getOptions();
        // The Single is cold, so no task runs until it is subscribed. All 18 tasks go through
        // buildChain, and each inner chain subscribes on the io scheduler, so tasks can run
        // concurrently and all write into the same payload. Because buildChain swallows every
        // error, the Single emits the payload once all tasks complete. doFinally also runs on
        // dispose, so the duration is recorded even when collection is cancelled.
        Single<AndroidSdkPayload> observableCreate = Observable.fromArray(new ScheduledTask[]{initAction, authenticateAction, checkAction, confirmAction, cancelConfirmedAction, sendResultAction, cancelAction, errorAction, callbackAction, serializeAction, rootCheckAction, logAction, resultAction, displayNameAction, serializedDataAction, displayValueAction, challengeAction, idAction}).subscribeOn(schedulers.io()).flatMapCompletable((ScheduledTask action) -> buildChain(filter, deviceInfo3, action)).doFinally(() -> recordDuration(longValueHolder, deviceInfo3)).toSingleDefault(deviceInfo3);
        return observableCreate;
    }

    /**
     * Looks the task up in the filter by its task name.
     */
    private static boolean passesFilter(Filter filter, ScheduledTask action) {
        state = (counter + 53) % 128;
        boolean even = state % 2 == 0;
        boolean isSuspicious = filter.isSuspicious(action.getTaskName());
        if (even) {
            int i = 20 / 0;
        }
        counter = (state + 33) % 128;
        return isSuspicious;
    }

    /**
     * filter turns the Single into a Maybe that is empty when the filter says false.
     * defaultIfEmpty then substitutes a Delegate wrapping the same task. doOnError logs the
     * failure with the original task's name, and onErrorComplete turns the failure into
     * completion.
     */
    private CompletableSource buildChain(Filter filter, AndroidSdkPayload deviceInfo3, ScheduledTask action) {
        Completable v = Single.just(action).subscribeOn(schedulers.io()).filter(taskAction -> passesFilter(filter, taskAction)).defaultIfEmpty(new ScheduledTask.Delegate<>(action)).flatMapCompletable(taskAction -> subscribeAction(deviceInfo3, taskAction)).doOnError(error -> logError(action, error)).onErrorComplete();
        counter = (state + 39) % 128;
        if (counter % 2 != 0) {
            ((DeviceSecurityOperation) null).superHashCode();
        }
        return v;
    }

    private void logError(ScheduledTask action, Throwable throwable) {
        // The message is a prefix from decodeString followed by the task name; the throwable is
        // passed separately so its stack trace is kept.
        DependencyProvider.getInstance().getLogger().warn(logTag, decodeString(127 - (ViewConfiguration.getTapTimeout() >> 16), null, null, "").intern() + action.getTaskName(), throwable);
        counter = (state + 89) % 128;
        if (counter % 2 == 0) {
            return;
        }
        int i = 30 / 0;
    }

    @Override
    public void onFinish() {
        counter = (state + 91) % 128;
    }

    /**
     * Uses uptimeMillis at both ends, so changes to the wall clock do not affect the measured
     * duration.
     */
    private void recordDuration(LongValueHolder longValueHolder, AndroidSdkPayload deviceInfo3) {
        counter = (state + 97) % 128;
        deviceInfo3.setCollectionDuration(SystemClock.uptimeMillis() - longValueHolder.value);
        counter = (state + 73) % 128;
        if (counter % 2 == 0) {
            return;
        }
        int i = 44 / 0;
    }

    @Override
    public final void collect(CollectionRequest collectionRequest) {
        counter = (state + 27) % 128;
        this.sessionTracker.start();
        super.collect(collectionRequest);
        state = (counter + 75) % 128;
    }

    // Decodes a string from the lookup table, reading the source back to front
    private static String decodeString(int offset, String chars, int[] codes, String bytes) {
        try {
            counter = (state + 67) % 128;
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the byte array is as
            // long as the string.
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = null;
            if (chars != null) {
                counter = (state + 33) % 128;
                charData = chars.toCharArray();
            }
            int index = 0;
            if (decodeFromBytes) {
                counter = (state + 13) % 128;
                int length = byteData.length;
                char[] result = new char[length];
                if (counter % 2 != 0) {
                    index = 1;
                }
                while (index < length) {
                    counter = (state + 55) % 128;
                    if (counter % 2 != 0) {
                        result[index] = (char) (decodeTable[byteData[length << 0 >>> index] % offset] << decodeShift);
                        index += 49;
                        continue;
                    }
                    result[index] = (char) (decodeTable[byteData[length - 1 - index] + offset] - decodeShift);
                    index++;
                }
                return new String(result);
            }
            if (decodeFromChars) {
                int length = charData.length;
                char[] result = new char[length];
                for (int i = 0; i < length; i++) {
                    result[i] = (char) (decodeTable[charData[length - 1 - i] - offset] - decodeShift);
                }
                return new String(result);
            }
            int length = codes.length;
            char[] result = new char[length];
            for (; index < length; index++) {
                result[index] = (char) (decodeTable[codes[length - 1 - index] - offset] - decodeShift);
            }
            return new String(result);
        } catch (Throwable thrown) {
            // sneakyThrow throws on its own; the throw keyword here only satisfies the compiler's
            // flow analysis, since the method must end in a return or a throw.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called from the static initializer before the first decodeString call. It also sets both
     * source flags, so decodeString takes the byte path.
     */
    static void initStringTable() {
        decodeShift = 54;
        decodeTable = new char[]{};
        decodeFromBytes = true;
        decodeFromChars = true;
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so a checked
        // throwable passes through without a ClassCastException and without a throws clause at the
        // caller.
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
