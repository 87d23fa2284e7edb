package com.lannono.sdk.internal;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.authentication.model.MechanismMode;
import com.lannono.arocontroller.model.AroProcessingState;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.arocontroller.model.policy.Metadata;
import com.lannono.arocontroller.model.policy.authentication.Authenticator;
import com.lannono.arocontroller.model.policy.requirements.RequirementsCombinationResult;
import com.lannono.sdk.authentication.domain.usecase.intervention.InterventionHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * It is responsible for converting {@link PolicyRequirement} into {@link AuthRequest} and managing its execution process
 */
public final class AuthenticationRequirementProcessor
        implements AuthenticatorResultCallback,
        CollectorResultCallback,
        ResultCallback, RequirementProcessor {

    /**
     * Listener from the most recent startProcessing call. Result callbacks and several error paths
     * report to this field, not to the listener passed down as a parameter, so it must be set
     * before any handler can call back.
     */
    private RequirementsListener callback;

    /**
     * The result handlers read this object's token as the requirement ID. It must be replaced
     * before each authenticator, collector or intervention is started, or a result would be stored
     * under the previous requirement.
     */
    private AuthRequest currentRequirement;

    /**
     * It is responsible for effectively handling of the current processing
     */
    private final RequirementsCombinationProcessor processingContext;

    private final AuthenticatorChallengeMapper mapper;

    /**
     * Each holder keeps at most one active session, held weakly. Starting a different handler
     * finishes the previous one first.
     */
    public final DataCollectorCache collectorHolder;
    public final AuthenticatorCache authenticatorHolder;

    /**
     * Shared builder. Its challenge field is overwritten just before each NOT_POSSIBLE response is
     * built, so the build must directly follow that assignment.
     */
    public final RequirementResultBuilder<List<ChallengeItem>> challengeHolder;

    /**
     * Construct an {@link AuthenticationRequirementProcessor} object with required data and all DIs
     * @param authenticatorHolder it provides available authenticator handler for a requested requirement
     * @param collectorHolder it provides available data collector handler for a requested requirement
     * @param processingContext it is the object to hold all processing requirements
     */
    AuthenticationRequirementProcessor(
            AuthenticatorCache authenticatorHolder,
            DataCollectorCache collectorHolder,
            RequirementsCombinationProcessor processingContext,
            AuthenticatorChallengeMapper mapper,
            RequirementHandlerRegistry registry,
            RequirementResultBuilder<List<ChallengeItem>> challengeHolder) {
        this.authenticatorHolder = authenticatorHolder;
        this.collectorHolder = collectorHolder;
        this.processingContext = processingContext;
        this.mapper = mapper;
        this.challengeHolder = challengeHolder;
    }

    /**
     * It is the function to continue the processing procedure
     * If there is a next requirement, it will be processed. Or it will stop when there are two possible choices:
     * <ul>
     *     <li>The processing is finished</li>
     *     <li>The next requirement is null</li>
     * </ul>
     * @param callback it is used to notify about result
     */
    private void continueProcessing(RequirementsListener callback) {
        // The state is read before any lookup. FINISHED delivers the built result and skips
        // getNextRequirement entirely.
        AroProcessingState nextProcessingState = processingContext.processingState;

        // It will call result as processing is finished
        if (AroProcessingState.FINISHED == nextProcessingState) {
            callback.onResult(processingContext.buildResult());
            return;
        }

        // It will get next requirement
        CoordinatePair nextCoordinate = processingContext.getNextRequirement();

        // It will begin with next requirement if it is found
        if (nextCoordinate != null) {
            // Processing goes on either through a handler calling back into this class, or
            // recursively through continueProcessing when no handler exists.
            dispatchRequirement(nextCoordinate, callback);
        } else {
            // PROCESSING with no next requirement is reported as an error rather than leaving the
            // listener without any reply.
            callback.onError("Current processing state is " +
                    nextProcessingState + " but next requirement is null");
        }
    }

    /**
     * It is the function to start an executable {@link PolicyRequirement}. The executor can be one of
     * {@link AbstractAuthenticator}, {@link BaseCollector} or {@link BackRequirement}
     * @param nextCoordinate it contains requirement detail
     * @param callback it is used to notify about result
     */
    private void dispatchRequirement(CoordinatePair nextCoordinate, RequirementsListener callback) {
        RequirementEntry nextRequirement = nextCoordinate.first;
        PolicyRequirement policyRequirement = nextRequirement.getRequirement();
        String requirementId = nextRequirement.getRequirementId();

        // A missing requirement ends processing with onError. No result is recorded for this ID.
        if (null == policyRequirement) {
            callback.onError("The type requirement with ID " + requirementId +
                    " is SEQUENCE but RequirementsCombinations is empty");
            return;
        }

        // AUTHENTICATE, BIND and ENROLL share the authenticator path. COLLECT, INTERVENTION and
        // WAIT each have their own handler.
        switch (policyRequirement.getType()) {
            case COLLECT:
                startDataCollection(nextRequirement, policyRequirement, callback);
                break;
            case AUTHENTICATE:
            case BIND:
            case ENROLL:
                startAuthenticator(nextRequirement, policyRequirement, nextCoordinate, callback);
                break;
            case INTERVENTION:
                handleIntervention(nextRequirement);
                break;
            case WAIT:
                // The WAIT handler is looked up statically and gets the entry and listener
                // directly. currentRequirement is not changed here.
                BackRequirement backRequirement = RequirementHandlerRegistry.getWaitHandler();
                if (null != backRequirement) {
                    backRequirement.onRequirementResult(nextRequirement, callback);
                } else {
                    this.callback.onError("Cannot process WAIT requirement because " +
                            "WaitHandler is not set");
                }
                break;
            default:
                // Any other type is recorded as NOT_POSSIBLE together with the requirement's
                // challenge data.
                List<ChallengeItem> challengeData = policyRequirement.getChallengeData();
                challengeHolder.requirementState = new SignedPayload<>(requirementId, challengeData);

                final RequirementResponse response = challengeHolder
                        .buildResult(RequirementResultType.NOT_POSSIBLE)
                        .build();

                final String requirementID = requirementId;
                processingContext.setResult(requirementID, response);
                continueProcessing(callback);

                break;
        }
    }

    /**
     * It is the function to start an INTERVENTION requirement about UI
     * @param nextRequirement it contains {@link PolicyRequirement} to carry data for INTERVENTION
     */
    private void handleIntervention(RequirementEntry nextRequirement) {
        String requirementId = nextRequirement.getRequirementId();
        PolicyRequirement policyRequirement = nextRequirement.getRequirement();
        InterventionHandler interventionHandler = RequirementHandlerRegistry.getInterventionHandler();
        // Set before the handler starts so deliver() can read this requirement's ID. It is also
        // set when the error branch is taken.
        currentRequirement = new AuthRequest(requirementId, null, null);
        // Both a registered handler and intervention data on the requirement are needed.
        if (interventionHandler != null && hasIntervention(policyRequirement)) {
            interventionHandler.start(nextRequirement, this);
        } else {
            callback.onError("Invalid Intervention data provided");
        }
    }

    /**
     * Check whether a requirement should become a terminal result OR not
     * @param nextCoordinate it contains requirement detail
     * @return true if a Requirement becomes a terminate state
     */
    private static boolean isTerminalResult(CoordinatePair nextCoordinate) {
        // A missing response or a missing result type counts as non-terminal, so the authenticator
        // is started fresh.
        RequirementResponse result = nextCoordinate.second;
        RequirementResultType resultType = result != null ? result.getResult() : null;
        if (null == resultType) {
            return false;
        }
        switch (resultType) {
            // For these types the existing result is handed back to the authenticator instead of
            // starting it.
            case CONFIRM_BINDING:
            case RETRY:
            case ERROR:
            case NOT_CHOSEN:
            case NOT_POSSIBLE:
            case CREDENTIAL_CHANGED:
                return true;
            default:
                return false;
        }
    }

    /**
     * It is the function to automatically handle a result from the authenticator based on its status
     * The following states will be automatically handled:
     * <ul>
     *     <li>{@link RequirementResultType#CONFIRM_BINDING}</li>
     *     <li>{@link RequirementResultType#RETRY}</li>
     * </ul>
     * @param authenticator it is the executor
     * @param nextCoordinate it is a requirement detail
     * @param challengeItems it is a data challenge
     */
    private void handleAuthenticatorResult(AbstractAuthenticator authenticator, CoordinatePair nextCoordinate,
                                           List<ChallengeItem> challengeItems) {
        RequirementResponse result = nextCoordinate.second;
        // Not null here: this method is reached only after isTerminalResult found a result type.
        RequirementResultType resultType = result.getResult();
        final MechanismChallenge challengeData = prepareAuthenticationData(nextCoordinate, challengeItems);
        currentRequirement = challengeData;

        // ERROR, NOT_CHOSEN, NOT_POSSIBLE and CREDENTIAL_CHANGED only update currentRequirement.
        // The authenticator is not called and processing does not continue from here.
        switch (resultType) {
            case CONFIRM_BINDING:
                authenticator.onConfirm(challengeData);
                break;
            case RETRY:
                // The authenticator gets the error first and is then asked to authenticate again
                authenticator.onError(resultType, result.getErrorCode());
                authenticator.onAuthenticate(challengeData);
                break;
            default:
                break;
        }
    }

    private static boolean hasIntervention(PolicyRequirement requirement) {
        return requirement != null && requirement.getIntervention() != null;
    }

    /**
     * It is responsible for converting parameters into appropriate object and starting {@link AbstractAuthenticator}
     * @param nextRequirement it contains requirement's metadata
     * @param policyRequirement it contains requirement's detail
     * @param nextCoordinate it contains requirement's result
     * @param callback it is used to notify about result
     */
    private void startAuthenticator(RequirementEntry nextRequirement,
                                    PolicyRequirement policyRequirement,
                                    CoordinatePair nextCoordinate,
                                    RequirementsListener callback) {
        // With no matching authenticator, the requirement is recorded as NOT_POSSIBLE and the next
        // one is tried.
        AbstractAuthenticator authenticator = authenticatorHolder.findHandler(policyRequirement);

        if (authenticator == null) {
            String requirementId = nextRequirement.getRequirementId();
            List<ChallengeItem> challengeData = policyRequirement.getChallengeData();
            challengeHolder.requirementState = new SignedPayload<>(requirementId, challengeData);

            final RequirementResponse response = challengeHolder
                    .buildResult(RequirementResultType.NOT_POSSIBLE)
                    .build();

            processingContext.setResult(requirementId, response);
            // Recurses once per consecutive requirement that has no handler.
            continueProcessing(callback);
            return;
        }

        // Only one session is kept active at a time.
        collectorHolder.finishActiveSession();
        // The previous authenticator is finished only if it differs, so the same one running
        // again, for example on RETRY, keeps its session. The collector session is always
        // finished.
        AbstractAuthenticator storedAuthenticator =
                (AbstractAuthenticator) authenticatorHolder.activeSession.get();
        if (storedAuthenticator != null && authenticator != storedAuthenticator) {
            authenticatorHolder.finishActiveSession();
        }

        // The callback and active session are registered before starting, because onResult rejects
        // any authenticator that is not the active session.
        authenticator.setAuthenticatorCallback(this);
        authenticatorHolder.activeSession = new WeakReference<>(authenticator);
        List<ChallengeItem> challengeItems = policyRequirement.getChallengeData();
        // A terminal result is handed back to the authenticator; otherwise the authenticator is started.
        if (isTerminalResult(nextCoordinate)) {
            handleAuthenticatorResult(authenticator, nextCoordinate, challengeItems);
            return;
        }
        dispatchAuthenticatorStart(authenticator, nextCoordinate, challengeItems, callback);
    }

    /**
     * It is responsible for dispatch a {@link AbstractAuthenticator} to start its processing
     * @param authenticator it is the executor
     * @param nextCoordinate it is a requirement detail
     * @param challengeItems it is a data challenge
     * @param callback it is used to notify about result
     */
    private void dispatchAuthenticatorStart(AbstractAuthenticator authenticator, CoordinatePair nextCoordinate,
                                            List<ChallengeItem> challengeItems,
                                            RequirementsListener callback) {
        // Requires the listener field set by startProcessing. Without it this throws
        // IllegalStateException before the authenticator is touched.
        if (null == this.callback) {
            throw new IllegalStateException("No callback provided");
        }
        PolicyRequirement policyRequirement = nextCoordinate.first.getRequirement();
        final MechanismChallenge challengeData = prepareAuthenticationData(nextCoordinate, challengeItems);
        currentRequirement = challengeData;

        // BIND and ENROLL both go to onBind.
        switch (policyRequirement.getType()) {
            case BIND:
            case ENROLL:
                authenticator.onBind(challengeData);
                break;
            case AUTHENTICATE:
                authenticator.onAuthenticate(challengeData);
                break;
            default:
                // startAuthenticator passes only AUTHENTICATE, BIND and ENROLL, so this branch
                // guards against other callers.
                callback.onError(policyRequirement.getType() + " type is not supported");
                break;
        }
    }

    /**
     * It is responsible for converting a {@link CoordinatePair} to a {@link MechanismChallenge} with some
     * custom data
     * @param nextCoordinate it is a result metadata
     * @param challengeItems it is the collected data for current step
     */
    private MechanismChallenge prepareAuthenticationData(CoordinatePair nextCoordinate,
                                                   List<ChallengeItem> challengeItems) {
        RequirementEntry nextRequirement = nextCoordinate.first;
        PolicyRequirement policyRequirement = nextRequirement.getRequirement();
        Metadata metadata = nextRequirement.getMetadata();
        Authenticator authenticator = policyRequirement.getAuthenticator();
        String requirementId = nextRequirement.getRequirementId();
        return buildAuthenticationData(nextCoordinate, challengeItems, nextRequirement, policyRequirement,
                metadata);
    }

    /**
     * The mode is copied between enums by constant name. valueOf throws IllegalArgumentException
     * if no constant has that name. A missing authenticator, mechanism or mode falls back to
     * PRIMARY.
     */
    private static MechanismMode resolveMechanismMode(PolicyRequirement requirement) {
        Authenticator auth = requirement.getAuthenticator();
        if (auth != null && auth.getMechanism() != null && auth.getMechanism().getMode() != null) {
            return MechanismMode.valueOf(auth.getMechanism().getMode().name());
        }
        return MechanismMode.PRIMARY;
    }

    /**
     * It is the function to build a {@link MechanismChallenge} object
     * @param nextCoordinate it is a pair of value contains result metadata
     * @param challengeItems it is the collected data for current step
     * @param nextRequirement it is a Requirement metadata
     * @param policyRequirement it is a Requirement detail
     * @param metadata it is a Metadata from Event
     * @return a {@link MechanismChallenge} contains all required data for next step
     */
    private MechanismChallenge buildAuthenticationData(
            CoordinatePair nextCoordinate,
            List<ChallengeItem> challengeItems,
            RequirementEntry nextRequirement,
            PolicyRequirement policyRequirement,
            Metadata metadata) {
        // The response of an earlier result for this requirement is passed on as waitResult. It is
        // null when there is no earlier result.
        String result = nextCoordinate.second != null ? nextCoordinate.second.getResponse() : null;
        Authenticator auth = policyRequirement.getAuthenticator();
        MechanismMode mode = resolveMechanismMode(policyRequirement);
        List<AuthenticatorChallengeData> challenges = mapper.mapChallenges(challengeItems);
        Map<String, String> authAttrs = auth != null ? auth.getAdditionalAttributes() : null;
        String waitResult = result;
        MechanismChallenge challenge =
                new MechanismChallenge(mode, challenges, nextRequirement.getRequirementId(),
                        AuthenticatorChallengeMapper.mapMetadata(metadata), authAttrs, waitResult,
                        auth != null ? auth.getLastBoundTimestamp() : null);
        return challenge;
    }

    @Override
    public final void onResult(AbstractAuthenticator authenticator,
                               RequirementResponse requirementResponse) {
        // A result from any authenticator other than the active one is rejected, and nothing is
        // recorded.
        if (authenticatorHolder.isActiveSession(authenticator)) {
            // result token is requirement ID here.
            String requirementID = currentRequirement.token;
            // The result must be stored before continuing, since continueProcessing picks the next
            // requirement from the stored results.
            processingContext.setResult(requirementID, requirementResponse);
            continueProcessing(callback);
        } else {
            callback.onError("Authenticator is not started");
        }
    }

    @Override
    public final void onResult(BaseCollector collector, RequirementResponse requirementResponse) {
        // Same rule as the authenticator path: only the active collector's result is accepted.
        if (collectorHolder.isActiveSession(collector)) {
            // result token is requirement ID here.
            String requirementID = currentRequirement.token;
            processingContext.setResult(requirementID, requirementResponse);
            continueProcessing(callback);
        } else {
            callback.onError("Data Collector is not started");
        }
    }

    @Override
    public final void deliver(RequirementResponse finalResult) {
        // result token is requirement ID here.
        String requirementID = currentRequirement.token;
        // Unlike the other result paths, delivery is not tied to an active session.
        processingContext.setResult(requirementID, finalResult);
        continueProcessing(callback);
    }

    /**
     * It is the function to start processing
     * @param combinationResult it is a Combination object
     * @param callback it is used to notify about result
     */
    public final void startProcessing(RequirementsCombinationResult combinationResult,
                                      RequirementsListener callback) {
        // A result other than INCOMPLETE means the combination is already decided. Only FAILURE
        // notifies the listener. Both sessions are closed either way, and the listener field keeps
        // its old value.
        RequirementResponse result = combinationResult.getResult();
        if (result != null && result.getResult() != RequirementResultType.INCOMPLETE) {
            if (result.getResult() == RequirementResultType.FAILURE) {
                callback.onFailure(result.getErrorCode());
            }
            authenticatorHolder.finishActiveSession();
            collectorHolder.finishActiveSession();
            return;
        }
        // Stored before processing starts so later handler callbacks reach this listener.
        this.callback = callback;
        processingContext.combinationResult = combinationResult;
        // Results are replaced wholesale by the combination's map, so nothing from an earlier run
        // carries over.
        processingContext.results.clear();
        processingContext.results.putAll(combinationResult.getResultMap());
        processingContext.processingState = AroProcessingState.PROCESSING;
        // With nothing left to process, the state becomes FINISHED at once. continueProcessing
        // then returns the result instead of reporting a missing next requirement.
        if (processingContext.getNextRequirement() == null) {
            processingContext.processingState = AroProcessingState.FINISHED;
        }
        continueProcessing(this.callback);
    }

    /**
     * It is the function to execute a {@link BaseCollector}
     * @param nextRequirement it is a {@link PolicyRequirement} metadata
     * @param policyRequirement it is a {@link PolicyRequirement} detail
     * @param callback it is used to notify about result
     */
    private void startDataCollection(RequirementEntry nextRequirement,
                                     PolicyRequirement policyRequirement,
                                     RequirementsListener callback) {
        // With no matching collector, the requirement is recorded as NOT_POSSIBLE and processing
        // continues, the same as for authenticators.
        BaseCollector collector = collectorHolder.find(policyRequirement);
        String requirementId = nextRequirement.getRequirementId();
        if (collector == null) {
            List<ChallengeItem> challengeData = policyRequirement.getChallengeData();
            challengeHolder.requirementState = new SignedPayload<>(requirementId, challengeData);

            final RequirementResponse response = challengeHolder
                    .buildResult(RequirementResultType.NOT_POSSIBLE)
                    .build();

            processingContext.setResult(requirementId, response);
            continueProcessing(callback);
            return;
        }
        // The previous collector is finished only if it differs from the one being started.
        BaseCollector storedCollector =
                (BaseCollector) collectorHolder.activeSession.get();
        if (storedCollector != null && collector != storedCollector) {
            collectorHolder.finishActiveSession();
        }
        // The collector is registered before collect(), because onResult accepts only the active
        // collector.
        collector.collectorCallback = this;
        collectorHolder.activeSession = new WeakReference<>(collector);

        CollectionConfig config = policyRequirement.getDataCollector();
        if (config == null) {
            this.callback.onError("Requirement with ID " + nextRequirement.getRequirementId() +
                    " is with type COLLECT but does not contain " +
                    "collector data");
            return;
        }
        CollectionRequest request = new CollectionRequest(nextRequirement.getRequirementId(),
                config.getMode(),
                AuthenticatorChallengeMapper.mapMetadata(nextRequirement.getMetadata()),
                config.getMaxDuration(),
                config.getAdditionalAttributes());
        // Set before collect() so that even a synchronous result is stored under this
        // requirement's ID.
        currentRequirement = request;
        collector.collect(request);
    }

    @Override
    public final void reset() {
        authenticatorHolder.finishActiveSession();
        collectorHolder.finishActiveSession();
        currentRequirement = null;
    }

    /**
     * Hands a processor's releasable parts to a listener that must free them when its run ends.
     */
    public static final class ProcessorHolder {
        public final ProcessorComponents components;

        public ProcessorHolder(ProcessorComponents components) {
            this.components = components;
        }
    }
}
