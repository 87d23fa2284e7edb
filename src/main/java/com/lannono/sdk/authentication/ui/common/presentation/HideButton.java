/*
 * Names the buttons (forgot, cancel, reject) a screen can hide.
 */
package com.lannono.sdk.authentication.ui.common.presentation;

public enum HideButton {
    FORGOT,
    CANCEL,
    REJECT
}
