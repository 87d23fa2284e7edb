/*
 * Turns recorded touch points into points normalized against an anchor's bounds. Points are
 * replayed from touchSubject, which finish completes before mapping each one with toDistancePoint
 * and collecting them into one list; without a subject finish yields an empty Maybe.
 */
package com.lannono.sdk.internal;

import io.reactivex.Maybe;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects touch points on a subject and, when finished, maps each one against the current
 * anchor bounds.
 */
public final class TouchTrajectoryTracker {

    private final float threshold;
    final LongValueHolder startTime;
    TouchData.TouchBounds anchor;
    final AtomicInteger touchCount = new AtomicInteger();
    FirstTouchListener firstTouchListener;
    ReplaySubject<TouchData> touchSubject;

    public TouchTrajectoryTracker(DisplayUtils displayUtils, LongValueHolder timer, float threshold, FirstTouchListener listener) {
        this.startTime = timer;
        this.threshold = threshold;
        this.firstTouchListener = listener;
    }

    /**
     * Normalizes x against the anchor's left and right edges and y against its top and bottom
     * using threshold; anchor must be set before points are emitted, or this throws
     * NullPointerException.
     */
    private TouchData toDistancePoint(TouchData rawPoint) {
        TouchData.TouchBounds a = anchor;
        float x = DisplayUtils.normalizeStart(a.right, rawPoint.x, a.left, threshold);
        float y = DisplayUtils.normalizeEnd(a.bottom, rawPoint.y, a.top, threshold);

        return new TouchData(rawPoint, x, y);
    }


    final Maybe<List<TouchData>> finish() {
        if (touchSubject != null) {
            // Completing first lets toList end, since it emits only after its source completes;
            // ReplaySubject still hands the stored points to this new subscriber.
            touchSubject.onComplete();

            return touchSubject
                    .map(this::toDistancePoint)
                    .toList()
                    .toMaybe();
        }

        return Maybe.empty();
    }

    public interface FirstTouchListener {
        void onFirstTouch();
    }

}
