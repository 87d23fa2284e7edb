/*
 * Server error code strings, kept as constants on a source-retained annotation type so that
 * callers can use them without an instance. Each value is its constant's name with an "ERR_"
 * prefix. Where the name already starts with ERR_, the name and the value are the same.
 */
package com.lannono.sdk.common.data.network.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation itself from class files. The String fields are still
 * compile-time constants, so their values are inlined into every caller at compile time.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServerErrorCode {

    String AUTHENTICATION_FAILED = "ERR_AUTHENTICATION_FAILED";

    String AUTH_CONFIGURATION_ERROR = "ERR_AUTH_CONFIGURATION_ERROR";

    String BAD_REQUEST = "ERR_BAD_REQUEST";

    String DEVICE_ALREADY_BOUND = "ERR_DEVICE_ALREADY_BOUND";

    String DEVICE_NOT_FOUND = "ERR_DEVICE_NOT_FOUND";

    String ERR_OTP_REQUIRED = "ERR_OTP_REQUIRED";

    String ERR_USER_ACTION_REQUIRED = "ERR_USER_ACTION_REQUIRED";

    String FIELD_ALREADY_EXISTS = "ERR_FIELD_ALREADY_EXISTS";

    String FIELD_TYPE_UNKNOWN = "ERR_FIELD_TYPE_UNKNOWN";

    String FIELD_VALIDATION_FAILED = "ERR_FIELD_VALIDATION_FAILED";

    String GATEWAY_TIMEOUT = "ERR_GATEWAY_TIMEOUT";

    String LIMIT_DEVICES_PER_USER_REACHED = "ERR_LIMIT_DEVICES_PER_USER_REACHED";

    String NO_RESULT = "ERR_NO_RESULT";

    String PATTERN_INVALID = "ERR_PATTERN_INVALID";

    String PERMISSION_DENIED = "ERR_PERMISSION_DENIED";

    String PIN_BLOCKED = "ERR_PIN_BLOCKED";

    String PIN_INVALID = "ERR_PIN_INVALID";

    String POLICY_ERROR = "ERR_POLICY_ERROR";

    String POLICY_NOT_FOUND = "ERR_POLICY_NOT_FOUND";

    String RESOURCE_NOT_FOUND = "ERR_RESOURCE_NOT_FOUND";

    String SECURITY_CODE_BLOCKED = "ERR_SECURITY_CODE_BLOCKED";

    String SECURITY_CODE_EXPIRED = "ERR_SECURITY_CODE_EXPIRED";

    String SECURITY_CODE_INVALID = "ERR_SECURITY_CODE_INVALID";

    String SERVER_FAILURE = "ERR_SERVER_FAILURE";

    String SUBSCRIBER_BLOCKED = "ERR_SUBSCRIBER_BLOCKED";

    String TRANSACTION_ALREADY_IN_PROGRESS = "ERR_TRANSACTION_ALREADY_IN_PROGRESS";

    String TRANSACTION_EXPIRED = "ERR_TRANSACTION_EXPIRED";

    String VALIDATION_FAILED = "ERR_VALIDATION_FAILED";
}
