/*
 * Shows short user messages as a Snackbar on a given view or, when no view is given, as a Toast.
 * The public showMessage and showError calls check the weakly held context and the message, post
 * the work to the main thread, and there check that the host process has reached at least STARTED
 * before anything is displayed. Dropped messages are logged as warnings with a stack trace. The
 * error flag changes only the Snackbar colours.
 */
package com.lannono.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lannono.sdk.ColorIds;
import com.google.android.material.snackbar.Snackbar;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

/**
 * Wrapper for methods used to communicate messages to the user.
 */
public class LunchBox {

    private static final String TAG = "LunchBox";

    /**
     * Weak so this helper does not keep an Activity or other context alive; once the context is
     * collected, messages are dropped.
     */
    private final WeakReference<Context> mContextRef;

    /**
     * May be null; both logging helpers check it before use.
     */
    private final Logger mLogger;

    public LunchBox(@NonNull final Context context, final Logger logger) {
        mContextRef = new WeakReference<>(context);
        mLogger = logger;
    }

    private void dispatchMessage(@Nullable final View view,
                                 @NonNull final String message,
                                 final boolean error,
                                 @NonNull final Context context) {
        showMessageIfAppStarted(view, message, error, context);
    }

    private void executeOnMainThread(@NonNull final Runnable runnable) {
        // Uses a new main-looper Handler per call, so the runnable runs later even when the caller
        // is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private boolean isAppStarted() {
        // Make sure host application has been started
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED);
    }

    private void logDebug(@NonNull final String message) {
        if (mLogger != null) {
            mLogger.debug(TAG, message);
        }
    }

    private void logWarning(@NonNull final String message) {
        if (mLogger != null) {
            mLogger.warnWithStackTrace(TAG, message);
        }
    }

    private void showMessage(@Nullable final View view,
                             @Nullable final String message,
                             final boolean error) {

        // Taken once here and then captured strongly by the runnable, so the context stays
        // reachable until the message is shown or dropped.
        final Context context = mContextRef.get();

        if (context == null) {
            logWarning("Context is null");
            return;
        }

        // Guards against a null message even though the public overloads declare it non-null.
        if (message == null) {
            logWarning("No (error: " + error + ") message to show");
            return;
        }

        final Runnable runnable = () -> dispatchMessage(view, message, error, context);

        // Run on the UI thread
        executeOnMainThread(runnable);
    }

    private void showMessageIfAppStarted(@Nullable final View view,
                                         @NonNull final String message,
                                         final boolean error,
                                         @NonNull final Context context) {
        if (isAppStarted()) {

            logDebug(message);

            // The Toast path ignores the error flag; only the Snackbar path applies error styling.
            if (view == null) {

                showToast(context, message);

            } else {

                showSnackbar(context, view, message, error);
            }

        } else {
            logWarning("Application not started");
        }
    }

    private void showSnackbar(@NonNull final Context context,
                              @NonNull final View view,
                              @NonNull final String message,
                              final boolean error) {
        final Snackbar snackbar = Snackbar.make(view,
                message,
                Snackbar.LENGTH_LONG);

        // Error styling reads two colours from the given context's resources, one for action text
        // and one for the Snackbar's background view.
        if (error) {
            final int actionTextColor = ContextCompat.getColor(context, ColorIds.snackbarErrorText);
            final int backgroundColor = ContextCompat.getColor(context, ColorIds.snackbarErrorBackground);
            snackbar.setActionTextColor(actionTextColor);
            snackbar.getView().setBackgroundColor(backgroundColor);
        }

        snackbar.show();
    }

    public void showError(@Nullable final View view, @NonNull final String message) {
        final boolean error = true;
        showMessage(view, message, error);
    }

    public void showMessage(@Nullable final View view, @NonNull final String message) {
        final boolean error = false;
        showMessage(view, message, error);
    }

    public void showToast(@NonNull final Context context, @NonNull final String message) {
        // When called directly this skips the context, lifecycle and thread checks that
        // showMessage and showError perform.
        Toast.makeText(context, message, Toast.LENGTH_LONG)
                .show();
    }
}
