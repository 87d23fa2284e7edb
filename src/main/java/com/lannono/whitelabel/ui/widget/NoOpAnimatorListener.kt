/*
 * Leaves three listener callbacks empty, so subclasses implement only onAnimationEnd.
 */
package com.lannono.whitelabel.ui.widget

import android.animation.Animator

abstract class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
