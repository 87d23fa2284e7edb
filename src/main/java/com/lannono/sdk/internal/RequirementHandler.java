package com.lannono.sdk.internal;

/**
 * Anything the UI presenter can hold as the active requirement handler: authenticators, the
 * intervention handler and the WAIT handler. The presenter finishes it through onFinish.
 */
public interface RequirementHandler extends FinishListener {
}
