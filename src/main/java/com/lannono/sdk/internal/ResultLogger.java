/*
 * Writes one success or failure line for a single named operation through the shared logger, under
 * a fixed tag and with the operation name as the message prefix.
 */
package com.lannono.sdk.internal;

import com.lannono.util.DependencyProvider;

public final class ResultLogger {
    private final String logTag;
    private final String operationName;

    public ResultLogger(String logTag, String operationName) {
        this.logTag = logTag;
        this.operationName = operationName;
    }

    public final void logFailure(Throwable throwable) {
        DependencyProvider.getInstance().getLogger().error(this.logTag, this.operationName + ": Failure!", throwable);
    }

    public final void logResult(boolean result) {
        // True logs at info level and false at error level, both without a throwable. The return
        // keeps it to one line per call.
        if (result) {
            DependencyProvider.getInstance().getLogger().info(this.logTag, this.operationName + ": Success!");

            return;
        }

        DependencyProvider.getInstance().getLogger().error(this.logTag, this.operationName + ": Failure!");
    }
}
