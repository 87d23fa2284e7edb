/*
 * Receives push messages and token updates from Firebase Cloud Messaging and passes both to the
 * SDK: message data goes to handlePushNotification, and new tokens go to setPushNotificationToken.
 * Each call is subscribed at once, and failures are only logged.
 */
package com.lannono.whitelabel.service

import com.lannono.sdk.CallsignSdkFactory
import com.lannono.util.DependencyProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class WhitelabelMessageService() : FirebaseMessagingService() {

    companion object {

        private val TAG = WhitelabelMessageService::class.java.simpleName
        /**
         * The logger is fetched once, when the companion is first used.
         */
        private val LOGGER = DependencyProvider.getInstance().getLogger()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        LOGGER.debug(TAG, "onMessageReceived " + message.from)
        CallsignSdkFactory.getSdk().handlePushNotification(message.data)
                .subscribe({}, { LOGGER.error(TAG, "handlePushNotification failed", it) })
    }

    override fun onNewToken(value: String) {
        super.onNewToken(value)
        // A new or refreshed token is registered with the SDN server at once.
        CallsignSdkFactory.getSdk().setPushNotificationToken(value)
                .subscribe({}, { LOGGER.error(TAG, "setPushNotificationToken failed", it) })
    }
}
