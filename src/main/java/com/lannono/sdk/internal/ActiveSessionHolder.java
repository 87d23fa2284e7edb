/*
 * Tracks at most one active session of type T through a weak reference, so the holder alone does
 * not keep a session object alive. finishActiveSession notifies the current session and clears it,
 * and isActiveSession tests whether a given object is that session.
 */
package com.lannono.sdk.internal;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class ActiveSessionHolder<T extends FinishListener, M> {
    public final HashMap<String, Map<String, WeakReference<T>>> sessionCache = new HashMap<>();
    WeakReference<T> activeSession = new WeakReference<>(null);

    public final void finishActiveSession() {
        // Finish the active session, if any, and clear it
        FinishListener listener = activeSession.get();
        if (null != listener) {
            listener.onFinish();
        }
        // The reference is replaced even when the referent was already collected, so get() returns
        // null until a new session is stored.
        activeSession = new WeakReference<>(null);
    }

    public final boolean isActiveSession(T sentinel) {
        T session = activeSession.get();
        if (null == session) {
            return false;
        } else {
            // Uses equals rather than identity, so a distinct object that T treats as equal also
            // counts as active.
            return session.equals(sentinel);
        }
    }
}
