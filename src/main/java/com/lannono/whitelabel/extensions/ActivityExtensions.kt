package com.lannono.whitelabel.extensions

import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lannono.whitelabel.ui.replaceFragment as replaceFragmentIn
import com.lannono.whitelabel.ui.showErrorMessage as showErrorMessageOn

/**
 * Puts [fragment] into the container [resId] of [activity] (ui.replaceFragment, called with the
 * activity as first argument).
 */
fun replaceFragment(activity: AppCompatActivity, resId: Int, fragment: Fragment, addToBackStack: Boolean) =
    activity.replaceFragmentIn(resId, fragment, addToBackStack)

/**
 * Shows the error text [stringRes] in a LunchBox bar on [view] (ui.showErrorMessage).
 */
fun showErrorMessage(view: View, @StringRes stringRes: Int) = view.showErrorMessageOn(stringRes)
