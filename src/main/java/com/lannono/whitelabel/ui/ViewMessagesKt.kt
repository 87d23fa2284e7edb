/*
 * Shows a message or error anchored on a view through LunchBox. Each call builds a new LunchBox
 * with the view's context and the shared logger. The resource variants resolve their text with
 * that same context.
 */
package com.lannono.whitelabel.ui

import android.view.View
import androidx.annotation.StringRes
import com.lannono.util.DependencyProvider
import com.lannono.util.LunchBox

fun View.showErrorMessage(@StringRes stringRes: Int) {
    val lunchBox = LunchBox(
        this.context,
        DependencyProvider.getInstance().logger
    )
    lunchBox.showError(this, this.context.getString(stringRes))
}

fun View.showMessage(@StringRes stringRes: Int) {
    val lunchBox = LunchBox(
        this.context,
        DependencyProvider.getInstance().logger
    )
    lunchBox.showMessage(this, this.context.getString(stringRes))
}

fun View.showMessage(message: String) {
    val lunchBox = LunchBox(
        this.context,
        DependencyProvider.getInstance().logger
    )
    lunchBox.showMessage(this, message)
}
