/*
 * Turns edits in a text field into keystroke data points and submits them with a collection
 * payload. beforeTextChanged prepares the collector once per round, and onTextChanged pushes one
 * KeystrokeData value into the tracker's replay subject. startCollection builds a collect
 * requirement from the session details, zips the service's payload with the keystroke data and
 * submits it. Results go to the optional callback. The owner sets behaviorService, details and
 * callback, and behaviorService must be set before startCollection.
 */
package com.lannono.sdk.internal;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;

import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationType;
import com.lannono.cryptolib.CryptoLib;
import com.lannono.datacollector.CollectionDetails;
import com.lannono.datacollector.CollectionMode;
import com.lannono.datacollector.keystroke.KeystrokeCollectionCallback;
import com.lannono.sdk.common.domain.model.CallsignError;
import com.lannono.sdk.common.domain.model.CallsignException;
import com.lannono.util.DependencyProvider;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.functions.BiFunction;
import io.reactivex.subjects.ReplaySubject;

import java.util.UUID;

public class KeystrokeTextWatcher implements TextWatcher {
    
    /**
     * The first edit clears this flag, and completeCollection sets it again. completeCollection
     * runs only when submission emits a result, not when it errors.
     */
    private boolean pending = true;
    /**
     * When false, every data point records length 0 instead of the text length.
     */
    public boolean enabled = true;
    public final BehaviorDataCollector collector;
    /**
     * Sent as the index of every data point. Nothing in this class changes it.
     */
    public int textLength = 0;
    public CollectionEventService behaviorService;
    public CollectionDetails details;
    public KeystrokeCollectionCallback callback;
    
    public KeystrokeTextWatcher(BehaviorDataCollector collector) {
        this.collector = collector;
        collector.onDestroy();
    }
    
    /**
     * Used as the zip function. It attaches the keystroke data to the collected payload under
     * "keystrokeEvent".
     */
    private static AnalyticsPayload withKeystrokeEvent(AnalyticsPayload out, BehaviorData behaviorData) {
        return out.setBehaviorEvent("keystrokeEvent", behaviorData);
    }
    
    /**
     * Every failure is wrapped as OPERATION_FAILED, so the callback receives the wrapped code and
     * message rather than the raw throwable.
     */
    private void reportError(Throwable throwable) {
        CallsignException exception = ErrorWrapper.wrap(CallsignError.OPERATION_FAILED, throwable).toException();
        CallsignError error = exception.getErrorCode();
        String message = exception.getMessage();
        if (callback != null) {
            callback.onError(error, message);
        }
    }

    /**
     * A false submission result is also reported as an error, with a fixed message.
     */
    private void completeCollection(boolean result) {
        pending = true;
        if (result) {
            if (callback != null) {
                callback.onComplete();
            }
        } else {
            CallsignError error = CallsignError.OPERATION_FAILED;
            if (callback != null) {
                callback.onError(error, "Failed Keystroke collection");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only the first edit of a round stops the collector and rebinds its listener.
        if (pending) {
            pending = false;
            collector.onStop();
            collector.bindListener(() -> collector.onBind());
        }
    }
    
    @SuppressLint("CheckResult")
    public final void startCollection(Maybe<BehaviorData> keystrokeObservable) {
        // Without the service nothing is collected. The callback, if set, is told to initialize
        // first.
        if (behaviorService == null) {
            CallsignError error = CallsignError.BEHAVIOR_TRACKING_VIEW_NOT_INITIALIZED;
            if (callback != null) {
                callback.onError(error,
                        "View not initialized, call initialize() first");
            }
            return;
        }

        // A null observable does nothing and reports nothing.
        if (keystrokeObservable != null) {
            // details must be non-null, because its getters are called directly below.
            CollectionDetails d = details;
            RequirementEntry requirementEntry = new RequirementEntry();
            requirementEntry.setCombinationType(RequirementsCombinationType.REQUIREMENT);

            Metadata metadata = new Metadata();
            CryptoManager crypto = DependencyProvider.getInstance().getCrypto();
            // unlockAndRelease runs before cryptoLib is read, and the tenant id stays null when
            // there is no crypto library.
            crypto.unlockAndRelease();
            CryptoLib cryptoLib = crypto.cryptoLib;
            metadata.setTenantId(cryptoLib != null ? cryptoLib.caDY2Nz5M9dHZFDG6vg2() : null);
            metadata.setExternalSessionId(d.getSessionId());
            metadata.setTransactionId(d.getTransactionId());
            metadata.setUserId(d.getUserId());
            metadata.setAdditionalMetadata(d.getCustomAttributes());
            requirementEntry.setMetadata(metadata);

            CollectionConfig cc = new CollectionConfig();
            PolicyRequirement policyRequirement = new PolicyRequirement();
            policyRequirement.setType(RequirementType.COLLECT);
            policyRequirement.setDataCollector(cc);
            requirementEntry.setRequirement(policyRequirement);
            // A random UUID gives each collection its own requirement id, which the
            // CollectionRequest reuses.
            requirementEntry.setRequirementId(UUID.randomUUID().toString());

            CollectionRequest collectionSpec = new CollectionRequest(requirementEntry.getRequirementId(),
                    CollectionMode.ASYNCHRONOUS,
                    AuthenticatorChallengeMapper.mapMetadata(requirementEntry.getMetadata()), 0L, null);

            Single collection = behaviorService.collect(collectionSpec);
            // zipWith submits only once both sides emit. toSingle turns an empty Maybe into an
            // error, which then reaches reportError.
            Single submit = behaviorService.submitPayload(collection
                .zipWith(keystrokeObservable.toSingle(),
                        (BiFunction<AnalyticsPayload, BehaviorData, AnalyticsPayload>) KeystrokeTextWatcher::withKeystrokeEvent)
            );

            // doFinally stops the collector after success or failure. The subscription is not
            // kept, so nothing here can dispose it.
            submit.doFinally(() -> collector.onStop()).subscribe(
                result -> completeCollection((boolean) result),
                throwable -> reportError((Throwable) throwable)
            );
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = enabled ? s.length() : 0;
        int index = textLength;
        // The counter and subject live on the collector's tracker, so they are shared with
        // anything else using that collector.
        SubscriptionHolder tracker = collector.keystrokeTracker;
        // the first keystroke creates the subject that receives the points
        if (tracker.keystrokeCount.incrementAndGet() == 1) {
            tracker.keystrokeSubject = DependencyProvider.getInstance().createKeyStrokeSubject(20);
        }
        ReplaySubject<KeystrokeData> subject = tracker.keystrokeSubject;
        // Changes are dropped while the tracker has no subject.
        if (subject != null) {
            LongValueHolder timer = tracker.owner;
            // Elapsed time is measured against the stored uptime value. A stored 1000 ms with the
            // clock at 1450 ms gives 450.
            long elapsed = SystemClock.uptimeMillis() - timer.value;
            int eventCount = tracker.keystrokeCount.get();
            subject.onNext(new KeystrokeData(elapsed, eventCount, length, index));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }
    
}
