/*
 * Stand-in for the PatternLockView library (com.andrognito.patternlockview, not served by any
 * registry): the listener of PatternLockView, with the members the SDK implements.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Receives the progress of a pattern being drawn on a {@link PatternLockView}.
 */
public interface PatternLockViewListener {

    /** A new pattern was started: the first dot was touched. */
    void onStarted();

    /** A dot was added; the list holds the whole pattern so far, in the order drawn. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; the list holds the complete pattern. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** A touch started outside every dot, so the pattern was cleared. */
    void onCleared();
}
