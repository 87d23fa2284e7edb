/*
 * Callback that receives a collector together with the requirement response it produced.
 */
package com.lannono.sdk.internal;

public interface CollectorResultCallback {
    void onResult(BaseCollector baseCollector, RequirementResponse requirementResponse);
}
