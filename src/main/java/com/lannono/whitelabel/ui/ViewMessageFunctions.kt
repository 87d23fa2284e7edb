package com.lannono.whitelabel.ui

import android.view.View
import androidx.annotation.StringRes

/**
 * Two-argument forms of the message extensions in ViewMessagesKt, under the names the screens
 * call: each shows its message in a LunchBox bar on the given view.
 */
fun showErrorMessageRes(view: View, @StringRes stringRes: Int) = view.showErrorMessage(stringRes)

fun showMessageRes(view: View, @StringRes stringRes: Int) = view.showMessage(stringRes)

fun showMessage2(view: View, message: String) = view.showMessage(message)
