package com.lannono.whitelabel.profile2

import com.lannono.sdk.common.domain.model.CallsignError
import com.lannono.sdk.common.domain.model.CallsignException
import com.lannono.sdk.model.Profile
import com.lannono.util.DependencyProvider
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.exceptions.CompositeException

class ProfileLoader(
        private val localUserRepository: ProfileRepository,
        private val remoteUserRepository: ProfileRepository
) {

    private val logger = DependencyProvider.getInstance().getLogger()

    fun loadProfile(): Flowable<Profile> {
        val remoteSubscriber = remoteUserRepository.getProfile()
                .doOnSuccess { storeInLocalStorage(it) }

        // mergeDelayError lets either source emit while the other fails. Profiles are emitted in
        // completion order, so the caller may get two. When both fail, the errors arrive together
        // as a CompositeException.
        return Maybe.mergeDelayError(
                localUserRepository.getProfile(),
                remoteSubscriber)
                .onErrorResumeNext(::cryptoWipeOrGenericError)
                // The remote profile and its errors arrive on the SDK's IO threads; the profile
                // screen's state is set where this is observed, on the UI thread. The error waits
                // behind the profiles already emitted, so a stored profile still shows when the
                // remote one fails.
                .observeOn(DependencyProvider.getInstance().createRxSchedulers().ui(), true)
    }

    /**
     * Wipe errors pass through unchanged so callers can react to them. Any other failure is logged
     * and replaced by NOT_AVAILABLE.
     */
    private fun cryptoWipeOrGenericError(throwable: Throwable): Flowable<Profile> {
        val error = if (!isCryptoWipeError(throwable)) {
            logger.warn(TAG, "Failed to load profile details", throwable)
            CallsignException(
                    CallsignError.NOT_AVAILABLE,
                    "Profile cannot be loaded from any source")
        } else {
            throwable
        }
        return Flowable.error(error)
    }

    private fun storeInLocalStorage(profile: Profile) {
        // Fire-and-forget: the returned Disposable is dropped and a save failure is not reported
        // to loadProfile's subscriber.
        localUserRepository.saveProfile(profile).subscribe()
    }

    companion object {

        private val TAG = ProfileLoader::class.java.simpleName

        /**
         * Checks the exception itself and, for the both-sources-failed case, each exception inside
         * a CompositeException.
         */
        fun isCryptoWipeError(throwable: Throwable): Boolean {
            val isWipeErrorCode = (throwable is CallsignException
                    && throwable.isWipeErrorCode())

            val isWipeErrorNestedCode = throwable.hasWipeErrorCode()

            return isWipeErrorCode || isWipeErrorNestedCode
        }

        private fun CallsignException.isWipeErrorCode(): Boolean {
            return when (errorCode) {

                CallsignError.ACCOUNT_NOT_ACTIVATED,
                CallsignError.SDK_REINITIALIZATION_REQUIRED -> true
                else -> false
            }
        }

        private fun Throwable.hasWipeErrorCode(): Boolean {
            return if (this is CompositeException) {
                exceptions.find { it is CallsignException && it.isWipeErrorCode() }
                        ?.let { true }
                        ?: false
            } else {
                false
            }
        }
    }

    /**
     * Classifies load errors for the profile screen. An "empty" error is one no profile can
     * follow (account not activated, SDK reinitialization required, alone or among the errors of
     * both sources): the screen then asks its host to retry, which offers the crypto wipe.
     */
    object ErrorChecks {
        fun isEmptyError(throwable: Throwable): Boolean = isCryptoWipeError(throwable)
    }
}
