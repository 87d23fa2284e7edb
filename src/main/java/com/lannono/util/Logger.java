package com.lannono.util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Wrapper around Android Log.
 */
@SuppressWarnings({"PMD.MoreThanOneLogger", "PMD.SystemPrintln"})
public class Logger {

        /**
         * Number of stack trace to ignore.
         */
        private static final int REDUNDANT_STACK_ITEMS = 7;

        // Protected so only this package and subclasses create loggers; tests can subclass and
        // install one through DependencyProvider.setLogger.
        protected Logger() {
                // hide public constructor
        }

        /**
         * Gets the compact stack trace from the current thread.
         */
        private StackTraceElement[] getStackTrace() {
                // The exception is only a way to capture the current stack and is never thrown.
                final Exception exception = new Exception();
                final StackTraceElement[] stackTrace = exception.getStackTrace();

                // Drops the seven outermost frames and keeps the innermost, so getStackTrace and
                // warnWithStackTrace stay at the top. With 20 frames, elements 0 to 12 are kept;
                // with 7 or fewer, the whole trace is returned.
                if (stackTrace.length > REDUNDANT_STACK_ITEMS) {
                        return Arrays.copyOfRange(stackTrace, 0, stackTrace.length - REDUNDANT_STACK_ITEMS);
                } else {
                        return stackTrace;
                }
        }

        /**
         * Send a DEBUG log message.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         */
        public void debug(@NonNull final String tag, @NonNull final String msg) {
                Log.d(tag, msg);
        }

        /**
         * Send a DEBUG log message and log the exception.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         * @param tr  An exception to log.
         */
        public void debug(@NonNull final String tag, @NonNull final String msg, @NonNull final Throwable tr) {
                Log.d(tag, msg, tr);
        }

        /**
         * Send an ERROR log message.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         */
        public void error(@NonNull final String tag, @NonNull final String msg) {
                Log.e(tag, msg);
        }

        /**
         * Send an ERROR log message and log the exception.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         * @param tr  An exception to log.
         */
        public void error(@NonNull final String tag, @NonNull final String msg, @NonNull final Throwable tr) {
                Log.e(tag, msg, tr);
        }

        /**
         * Send an INFO log message.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         */
        public void info(@NonNull final String tag, @NonNull final String msg) {
                Log.i(tag, msg);
        }

        /**
         * Send a VERBOSE log message.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         */
        public void verbose(@NonNull final String tag, @NonNull final String msg) {
                Log.v(tag, msg);
        }

        /**
         * Send a VERBOSE log message and log the exception.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         * @param tr  An exception to log.
         */
        public void verbose(@NonNull final String tag, @NonNull final String msg, @NonNull final Throwable tr) {
                Log.v(tag, msg, tr);
        }

        /**
         * Send a WARN log message.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         */
        public void warn(@NonNull final String tag, @NonNull final String msg) {
                Log.w(tag, msg);
        }

        /**
         * Send a WARN log message and log the exception.
         *
         * @param tag A string describing the subsystem or area from which this was invoked.
         * @param msg The message you would like logged.
         * @param tr  An exception to log.
         */
        public void warn(@NonNull final String tag, @NonNull final String msg, @NonNull final Throwable tr) {
                Log.w(tag, msg, tr);
        }

        /**
         * logs a warning message with the current stack trace
         *
         * @param tag     The tag for the message
         * @param message The warning message
         */
        public void warnWithStackTrace(@NonNull final String tag, @NonNull final String message) {

                // Arrays.toString renders all frames as one bracketed, comma-separated line.
                final String stackTrace = Arrays.toString(getStackTrace());

                // Goes through warn, so a subclass that overrides warn also receives these
                // messages.
                warn(tag, message + " at " + stackTrace);
        }
}
