package com.lannono.sdk.internal;

import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;

public abstract class BaseCollector implements FinishListener {
    public CollectorResultCallback collectorCallback;
    private final String logTag;
    public final Logger logger;

    public BaseCollector() {
        // Uses the runtime subclass name, so each collector logs under its own tag.
        logTag = getClass().getName();
        // forces initialisation of the shared component
        DeviceInfoHolder component = DeviceInfoHolder.Holder.INSTANCE;
        logger = DependencyProvider.getInstance().getLogger();
    }

    public abstract String getDescription();

    public abstract void collect(CollectionRequest request);

    /**
     * FAILURE is logged as an error and every other status as a warning. The result is logged even
     * when collectorCallback is unset and the call then throws.
     */
    protected final void reportResult(RequirementResponse resource) {
        RequirementResultType status = resource.getResult();
        String message = getDescription() + " collection: " + status;
        if (RequirementResultType.FAILURE == status) {
            logger.error(logTag, message, null);
        } else {
            logger.warn(logTag, message);
        }
        // collectorCallback must be assigned before any result is reported.
        if (collectorCallback != null) {
            collectorCallback.onResult(this, resource);
        } else {
            throw new IllegalStateException(getClass().getCanonicalName() + " is not started");
        }
    }


}
