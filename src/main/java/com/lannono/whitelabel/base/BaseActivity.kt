package com.lannono.whitelabel.base

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities (the splash screen, and through PlayServicesActivity the onboarding
 * and main screens).
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Opens the given screen in place of this one: the launch extras (a push message's data, say)
     * go along, and this activity finishes so Back does not return to it.
     */
    fun navigateTo(activityClass: Class<*>) {
        val next = Intent(this, activityClass)
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
