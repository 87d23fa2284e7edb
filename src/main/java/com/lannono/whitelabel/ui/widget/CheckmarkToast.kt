/*
 * Shows a confirmation for messageRes, starting from startPowerSaveCheck. After dismissDelay,
 * PowerSaveChecker either shows a plain long Toast when power-save mode is on, or calls
 * scheduleShow, which posts attachWhenReady after a delay read from an integer resource.
 * attachWhenReady overlays the uppercased message and an animated tick on the activity's content
 * view, then fades the overlay out and removes it. resources is set only in scheduleShow, so the
 * text drawable and the fade timings must not be reached before that step.
 */
package com.lannono.whitelabel.ui.widget

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.Layout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.lannono.util.VersionUtils
import com.lannono.whitelabel.ColorResIds
import com.lannono.whitelabel.Defaults
import com.lannono.whitelabel.DimenResIds
import com.lannono.whitelabel.ImageResources
import com.lannono.whitelabel.LayoutIds
import com.lannono.whitelabel.ViewIds
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/**
 * It's basically a toast that doesn't rock the boat when there is a power-saver mode enabled.
 * It does a delayed "fire" (by default 200ms later).
 * When it 'fires', if there's power-save mode enabled then a regular toast is shown.
 * If not, it does the custom animation to add a check-mark over the view it's attached to.
 */
class CheckmarkToast(val activity: Activity, private val messageRes: Int) {

    /**
     * Stays null until scheduleShow runs, and every later resources!! read depends on that call
     * having come first.
     */
    private var resources: Resources? = null
    private val handler = Handler(Looper.getMainLooper())
    private val powerSaveChecker = PowerSaveChecker(activity)
    /**
     * Posted only by scheduleShow. If the content root is not a ViewGroup, showTickAnimation falls
     * back to the toast.
     */
    private val attachWhenReady = Runnable {
        val view = activity.findViewById<View>(android.R.id.content)
        showTickAnimation(view)
    }
    /**
     * Null when the animated tick cannot be created, and in that case showTickAnimation shows the
     * plain toast.
     */
    private val animationDrawable = AnimatedVectorDrawableCompat.create(activity, Defaults.animatedTick)
    /**
     * Built on first use in showTickAnimation, after resources is set. Each space becomes a line
     * break, so "Added to cart" is drawn as ADDED, TO and CART on three centered lines.
     */
    private val multiLineTextDrawableLazy = lazy {
        MultiLineTextDrawable(activity).apply {
            val text = activity.getString(messageRes)
            val splitText = text.split(" ").joinToString("\n").uppercase()
            setText(splitText)
            setAlignment(Layout.Alignment.ALIGN_CENTER)
            setTextSize(0, resources!!.getDimensionPixelSize(DimenResIds.themeId))
            setTextColor(ContextCompat.getColor(activity, ImageResources.messageTextColor))
        }
    }

    private val multiLineTextDrawable by multiLineTextDrawableLazy

    /**
     * Runs once, dismissDelay after startPowerSaveCheck, and chooses between the toast and the
     * animated path.
     */
    private inner class PowerSaveChecker(private val activity: Activity) : Runnable {
        override fun run() {
            val powerSaveOn = isPowerSaveMode(activity)
            if (powerSaveOn) {
                showFallbackToast()
            } else {
                scheduleShow(activity)
            }
        }

        fun isPowerSaveMode(activity: Activity) : Boolean {
            return if (VersionUtils(Build.VERSION.SDK_INT).isAtLeastLollipop()) {
                val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                powerManager.isPowerSaveMode
            } else {
                false
            }
        }
    }

    private fun inflateTick(group: ViewGroup): View {
        val inflater = LayoutInflater.from(activity)
        // Inflated with attachToRoot false so that the tick view itself is returned, then added
        // last among the content root's children.
        val tick = inflater.inflate(LayoutIds.tickBackground, group, false)
        group.addView(tick)
        return tick
    }

    private fun removeView(group: ViewGroup?, view: View?) {
        if (group != null && view != null) {
            group.removeView(view)
        }
    }

    private fun scheduleShow(activity: Activity) {
        resources = activity.resources
        // resources is cached here for the text size and fade timings that showTickAnimation reads
        // later.
        handler.postDelayed(attachWhenReady, resources!!.getInteger(ColorResIds.thirdColorId).toLong())
    }

    fun startPowerSaveCheck() {
        handler.postDelayed(powerSaveChecker, dismissDelay)
    }

    private fun showFallbackToast() {
        Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show()
    }

    private fun showTickAnimation(root: View) {
        // The overlay needs both the drawable and a ViewGroup, so without them the user still gets
        // the message as a toast.
        if (animationDrawable == null || root !is ViewGroup) {
            showFallbackToast()
            return
        }
        val backgroundDrawable = multiLineTextDrawable
        val tickGroup = inflateTick(root)
        // Searched from the whole content root, so it returns the first view with this id found
        // there.
        val checkmark = root.findViewById<ImageView>(ViewIds.tickImage)
        val drawable = LayerDrawable(arrayOf(backgroundDrawable, animationDrawable))
        checkmark.setImageDrawable(drawable)
        animationDrawable.start()

        // The fade starts after dismissDelay plus two integer resources and lasts for a third. For
        // example, 200 + 300 + 500 starts the fade 1000 ms after the tick appears.
        tickGroup.animate().alpha(0f)
                .setStartDelay((dismissDelay
                        + resources!!.getInteger(ColorResIds.firstColorId)
                        + resources!!.getInteger(ColorResIds.fourthColorId)).toLong()).setDuration(resources!!.getInteger(ColorResIds.secondColorId).toLong())
                .setListener(object : NoOpAnimatorListener() {
                    override fun onAnimationEnd(animator: Animator) {
                        removeView(root, tickGroup)
                    }
                }).start()
    }

    companion object {
        /**
         * A companion var, so all instances share one value. It is used as the initial check delay
         * and again inside the fade start delay.
         */
        private var dismissDelay = 200L
    }

}
