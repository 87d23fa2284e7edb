/*
 * Outcomes of checking a drawn pattern against length and match rules.
 */
package com.lannono.sdk.authentication.ui.pattern;

public enum PatternState {
    COMPLETE,
    NOT_LONG_ENOUGH,
    TOO_LONG,
    INCORRECT,
    DOES_NOT_MATCH
}
