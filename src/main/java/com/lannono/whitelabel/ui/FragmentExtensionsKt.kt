/*
 * Replaces the fragment in an activity container with an optional tag and commits. It can also
 * push the transaction onto the back stack.
 */
package com.lannono.whitelabel.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun AppCompatActivity.replaceFragment(
    resId: Int,
    fragment: Fragment,
    addToBackStack: Boolean = false,
    tag: String = ""
) {
    val fragmentTransaction = supportFragmentManager.beginTransaction().apply {
        replace(resId, fragment, tag)
    }

    if (addToBackStack) {
        fragmentTransaction.addToBackStack(fragment.tag)
    }

    // commit schedules the transaction to run later instead of running it immediately.
    fragmentTransaction.commit()
}
