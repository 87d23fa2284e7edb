/*
 * Drives fingerprint authentication through the AndroidX compat manager, gating each scan on a key
 * from FingerprintKeyStore wrapped as a crypto object. A caller sets a FingerprintListener and an
 * AuthListener, then calls release() to open a scan session. The inner AuthenticationCallback
 * reports results to those two listeners and shares the session state (cancellationSignal,
 * selfCanceled, failedAttempts) with the outer object. stop() cancels the session and marks it
 * self-cancelled, so the errors that follow are only logged. getKeyState() probes availability and
 * the key without scanning, and start() clears both listeners.
 */
package com.lannono.sdk.internal;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lannono.util.DependencyProvider;
import com.lannono.util.Logger;
import com.lannono.util.VersionUtils;

import androidx.core.os.CancellationSignal;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Lint is told the class targets API 23; isFingerprintAvailable separately checks the running
 * version.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator implements FingerprintController {

  /**
   * Tag used by the log calls here, including those in the inner callback.
   */
  static final String LOG_TAG = "com.lannono.sdk.internal.EpVqcjC29lZiJNs";

  private final Context context;
  private final VersionUtils versionUtils;
  public final FingerprintKeyStore keyStore;
  final FingerprintController.ForegroundChecker foregroundChecker;

  /**
   * Set by release() for each session and cleared by stop(); the third failed scan cancels it but
   * leaves the reference in place.
   */
  CancellationSignal cancellationSignal;
  /**
   * Recreated per session, so each authenticate call gets its own callback bound to this object.
   */
  private FingerprintAuthenticator.AuthenticationCallback authCallback;
  private androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager;
  /**
   * Receives the success, failure and key-changed outcomes; when it is null those outcomes are
   * only logged or dropped.
   */
  FingerprintController.FingerprintListener listener;
  /**
   * Receives onStop for each failed scan, onStart when retries run out or codes 7 and 9 arrive,
   * and onError after a successful scan; null is tolerated.
   */
  public FingerprintController.AuthListener stateCallback;

  // failed scans in the current session, and whether this class cancelled the session itself
  public int failedAttempts;
  boolean selfCanceled;

  /**
   * Captured once at construction, while the static getLogger() looks the logger up on every call.
   */
  private Logger logger = DependencyProvider.getInstance().getLogger();

  public FingerprintAuthenticator(
      final FingerprintKeyStore keyStore,
      final Context context,
      final FingerprintController.ForegroundChecker foregroundChecker) {
    this.context = context;
    this.keyStore = keyStore;
    this.foregroundChecker = foregroundChecker;
    versionUtils = DependencyProvider.getInstance().getVersionUtils();
    // Primes the cached manager, which stays null on devices without the fingerprint system
    // feature.
    fingerprintManager = this.getFingerprintManager();
  }

  /**
   * Creates the manager lazily and caches it; while the feature is absent it returns null and
   * re-checks the package manager on each call.
   */
  private androidx.core.hardware.fingerprint.FingerprintManagerCompat getFingerprintManager() {
    if (this.fingerprintManager == null
        && this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
      this.fingerprintManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(this.context);
    }
    return this.fingerprintManager;
  }

  public final boolean isFingerprintAvailable() {
    final androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = getFingerprintManager();
    // The checks run in order and stop at the first false, so the manager is never queried when it
    // is null, and the permission is checked last.
    return versionUtils.isAtLeastMarshmallow()
        && fingerprintManager != null
        && fingerprintManager.isHardwareDetected()
        && fingerprintManager.hasEnrolledFingerprints()
        && hasFingerprintPermission();
  }

  private boolean hasFingerprintPermission() {
    return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
        == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public final void start() {
    // Only the listeners are cleared; no scan begins here, which is release()'s job.
    listener = null;
    stateCallback = null;
  }

  @Override
  public final void stop() {
    // Only acts on a live session. selfCanceled is set before cancel(), so any error callback that
    // follows is logged rather than reported; a second call does nothing because the signal is
    // nulled.
    if (cancellationSignal != null) {
      selfCanceled = true;
      cancellationSignal.cancel();
      cancellationSignal = null;
    }
  }

  // 1: key ready, 2: key invalid, 3: fingerprint not available
  public final int getKeyState() {
    // When fingerprint use is unavailable, the key store is not touched and 3 is returned.
    if (isFingerprintAvailable()) {
      try {
        try {
          final SecretKey key = keyStore.getExistingKey();
          // A null key yields no crypto object; building the cipher can throw InvalidKeyException
          // or NoSuchPaddingException, which are treated as a changed key.
          final androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject cipher = key != null ? FingerprintKeyStore.createCipher(key) : null;
          if (cipher == null) {
            DependencyProvider.getInstance()
                .getLogger()
                .warn(
                    LOG_TAG,
                    "At least one fingerprint must be enrolled to create keys requiring user authentication for every use. Seems to be a problem in the emulator");
            // As a side effect, a missing key also reports failure to the listener before the
            // state is returned.
            if (listener != null) {
              listener.onFingerprintFailure();
            }
            throw new KeyMissingException("Biometric key cannot be retrieved, shouldn't happen");
          }
          return 1;
        } catch (final InvalidKeyException | NoSuchPaddingException e) {
          throw new KeyChangedException("Biometric changed, new key needs to be created", e);
        } catch (final IOException
            | CertificateException
            | NoSuchAlgorithmException
            | UnrecoverableKeyException
            | KeyStoreException e) {
          throw new KeyRetrievalException(e.getMessage(), e);
        }
      } catch (KeyMissingException | KeyRetrievalException | KeyChangedException e) {
        logger.warn(LOG_TAG, "Biometric key is not valid, a new key needs to be created", e);
        return 2;
      }
    }

    return 3;
  }

  @Override
  public final void setFingerprintListener(FingerprintController.FingerprintListener listener) {
    this.listener = listener;
  }

  @Override
  public final void setAuthListener(FingerprintController.AuthListener stateCallback) {
    this.stateCallback = stateCallback;
  }

  /**
   * Start listening for the Fingerprint Identification
   *
   * <p>Also this needs to have one fingerprint activated on the phone to work.
   */
  @Override
  public final void release() {
    // Nothing happens when the manager is null, and isFingerprintAvailable is not consulted here.
    final androidx.core.hardware.fingerprint.FingerprintManagerCompat fingerprintManager = getFingerprintManager();
    if (fingerprintManager != null) {
      try {
        final SecretKey key = keyStore.getExistingKey();
        final androidx.core.hardware.fingerprint.FingerprintManagerCompat.CryptoObject cipher = key != null ? FingerprintKeyStore.createCipher(key) : null;
        if (cipher == null) {
          DependencyProvider.getInstance()
              .getLogger()
              .warn(
                  LOG_TAG,
                  "Could not start listening to fingerprint scan because the key retrieved from the KeyStore was null");
          // With a listener set, a null key ends the call after failure is reported.
          if (listener != null) {
            listener.onFingerprintFailure();
            return;
          }
        }

        // The session state is reset before authenticate, so callbacks from this scan see a fresh
        // signal, no self-cancel flag and a zero failure count.
        cancellationSignal = new CancellationSignal();
        selfCanceled = false;
        failedAttempts = 0;
        authCallback = new FingerprintAuthenticator.AuthenticationCallback();

        fingerprintManager.authenticate(
            cipher, 0 /* flags */, cancellationSignal, authCallback, null /* handler */);

      } catch (final NoSuchAlgorithmException
          | IOException
          | CertificateException
          | UnrecoverableKeyException
          | KeyStoreException e) {
        // Key store read failures are reported as onFingerprintFailure.
        DependencyProvider.getInstance().getLogger().error(LOG_TAG, "Retrieving biometric key failed", e);
        if (listener != null) {
          listener.onFingerprintFailure();
        }
      } catch (InvalidKeyException | NoSuchPaddingException e) {
        // Key or padding errors from building the cipher are reported as a changed key through
        // onFingerprintChanged.
        DependencyProvider.getInstance().getLogger().error(LOG_TAG, "Biometric key changed", e);
        if (listener != null) {
          listener.onFingerprintChanged();
        }
      }
    }
  }

  /**
   * Per-session callback that reads and updates the owning authenticator's session fields through
   * an explicit owner reference.
   */
  final class AuthenticationCallback extends androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationCallback {

    private FingerprintAuthenticator owner;

    AuthenticationCallback() {
      this.owner = FingerprintAuthenticator.this;
    }

    @Override
    public final void onAuthenticationError(final int errorCode, final CharSequence errString) {
      super.onAuthenticationError(errorCode, errString);
      // Errors after a self-cancel, from stop() or the third failed scan, are only logged, so the
      // listeners hear nothing about a cancellation this class caused.
      if (!owner.selfCanceled) {
        FingerprintAuthenticator.getLogger()
            .debug(
                LOG_TAG,
                "onAuthenticationError errorCode: " + errorCode + "; errorText: " + errString);
        // Error 5 notifies no callback. It is only logged, and only when the signal's isCanceled() returns
        // true.
        if (errorCode == 5) {
          final CancellationSignal cancellationSignal = owner.cancellationSignal;
          if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            FingerprintAuthenticator.getLogger().debug(LOG_TAG, "authentication already canceled");
          }
        } else if (errorCode == 7 || errorCode == 9) {
          if (owner.stateCallback != null) {
            owner.stateCallback.onStart();
          } else {
            DependencyProvider.getInstance()
                .getLogger()
                .warn(LOG_TAG, "max retry count exceeded, but callback was null");
          }
        } else if (errorCode == 10) {
          if (owner.listener != null) {
            owner.listener.onFingerprintFailure();
          }
        } else {
          // Any other code is logged as unsupported and reported as failure.
          FingerprintAuthenticator.getLogger()
              .error(LOG_TAG, "Fingerprint ErrorCode not supported: " + errorCode);
          if (owner.listener != null) {
            owner.listener.onFingerprintFailure();
          }
        }
      } else {
        FingerprintAuthenticator.getLogger()
            .debug(
                LOG_TAG,
                "onAuthenticationError errorCode (selfCanceled): "
                    + errorCode
                    + "; errorText: "
                    + errString);
      }
    }

    @Override
    public final void onAuthenticationFailed() {
      super.onAuthenticationFailed();
      // The counter is per session. Failures 1 and 2 call onStop. Failure 3 sets selfCanceled,
      // calls onStart, then calls cancel() on the signal.
      owner.failedAttempts++;
      if (owner.failedAttempts < 3) {
        if (owner.stateCallback != null) {
          owner.stateCallback.onStop();
        } else {
          FingerprintAuthenticator.getLogger().debug(LOG_TAG, "authentication failed, but callback was null");
        }
      } else {
        FingerprintAuthenticator.getLogger().debug(LOG_TAG, "onAuthenticationFailed");
        // This is set before cancel() on the signal, so later errors from this session are only logged.
        owner.selfCanceled = true;
        if (owner.stateCallback != null) {
          owner.stateCallback.onStart();
        } else {
          DependencyProvider.getInstance()
              .getLogger()
              .warn(LOG_TAG, "max retry count exceeded, but callback was null");
        }
        // The null check covers a session that stop() has already cleared.
        if (owner.cancellationSignal != null) {
          owner.cancellationSignal.cancel();
        }
      }
    }

    @Override
    public final void onAuthenticationSucceeded(final androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
      super.onAuthenticationSucceeded(result);
      // A match counts only while fewer than three scans have failed in this session and the app
      // is in the foreground; otherwise it is just logged and no listener hears of it.
      if (owner.failedAttempts < 3) {
        if (owner.foregroundChecker.isAppInForeground()) {
          // listener.onFingerprintSuccess is called before stateCallback.onError, and either may
          // be null on its own.
          if (owner.listener != null) {
            owner.listener.onFingerprintSuccess();
          } else {
            FingerprintAuthenticator.getLogger()
                .debug(LOG_TAG, "authentication was successful, but identify callback was null");
          }

          if (owner.stateCallback != null) {
            owner.stateCallback.onError();
          } else {
            FingerprintAuthenticator.getLogger()
                .debug(LOG_TAG, "authentication was successful, but fingerprint callback was null");
          }
        } else {
          FingerprintAuthenticator.getLogger()
              .debug(LOG_TAG, "used right finger, but app in the background ");
        }
      } else {
        FingerprintAuthenticator.getLogger()
            .debug(LOG_TAG, "used right finger, but we have previously failed 3 attempts");
      }
    }
  }

  /**
   * Static lookup used by the inner callback; it returns whatever logger the provider holds at
   * call time.
   */
  static Logger getLogger() {
    return DependencyProvider
        .getInstance()
        .getLogger();
  }

  /**
   * These checked exceptions route key problems inside getKeyState to state 2; retrieval failures
   * keep the underlying cause.
   */
  public static final class KeyRetrievalException extends Exception {
    public KeyRetrievalException(final String message, final Throwable cause) {
      super(message, cause);
    }
  }

  /**
   * Raised when no crypto object could be built; it carries no cause.
   */
  public static final class KeyMissingException extends Exception {
    public KeyMissingException(final String message) {
      super(message);
    }
  }

  /**
   * Wraps an InvalidKeyException or NoSuchPaddingException from cipher creation.
   */
  public static final class KeyChangedException extends Exception {
    public KeyChangedException(final String message, final Throwable cause) {
      super(message, cause);
    }
  }
}
