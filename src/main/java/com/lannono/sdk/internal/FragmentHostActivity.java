package com.lannono.sdk.internal;

/**
 * Activity the UI presenter starts (in a new task) when it has a screen to show and no fragment
 * presenter is attached, for example when a request is processed while no SDK screen is open.
 * It hosts the SDK's fragments exactly as NotificationActivity does: onStart attaches it as the
 * fragment presenter, which shows the pending fragment, and onStop detaches it again. Intents
 * without a "notification_mode" extra, such as the presenter's, start no request of their own.
 */
public class FragmentHostActivity extends NotificationActivity {
}
