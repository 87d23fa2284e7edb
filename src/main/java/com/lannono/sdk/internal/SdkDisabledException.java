/*
 * An unchecked exception type with no members of its own, so callers need not declare it.
 */
package com.lannono.sdk.internal;

public final class SdkDisabledException extends RuntimeException {
}
