/*
 * Result kinds a server response can report; PushTokenRegistrar accepts only SUCCESS.
 */
package com.lannono.sdk.common.network.model;

public enum ResponseResultType {

    CONTINUE,

    SUCCESS,

    FAILED,

    DENIED,

    WAIT
}
