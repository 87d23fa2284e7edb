package com.lannono.whitelabel.ui

import android.view.View
import androidx.annotation.StringRes

/**
 * Receiver form of showErrorMessageRes: shows the error text [stringRes] in a LunchBox bar on
 * this view (View.showErrorMessage).
 */
fun View.showErrorMessageRes(@StringRes stringRes: Int) = showErrorMessage(stringRes)
