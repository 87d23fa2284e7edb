/*
 * Binds a Profile into fixed text views and reveals their content layout. Each view is looked up
 * by id once, when the holder is constructed, and cast to TextView or LinearLayout, so a missing
 * or differently typed view fails at construction rather than at bind time.
 */
package com.lannono.whitelabel.profile

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lannono.sdk.model.Profile
import com.lannono.whitelabel.ViewIds

class ProfileDetailsHolder(itemView: View) {
    private val userNameView = itemView.findViewById<View>(ViewIds.USER_NAME) as TextView
    private val firstNameView = itemView.findViewById<View>(ViewIds.FIRST_NAME) as TextView
    private val lastNameView = itemView.findViewById<View>(ViewIds.LAST_NAME) as TextView
    private val phoneView = itemView.findViewById<View>(ViewIds.PHONE) as TextView
    private val emailView = itemView.findViewById<View>(ViewIds.EMAIL) as TextView
    private val contentLayout = itemView.findViewById<View>(ViewIds.CONTENT_LAYOUT) as LinearLayout

    private fun bindEmail(profile: Profile) {
        emailView.text = profile.email
    }

    private fun bindName(profile: Profile) {
        // Null first name, last name and user name are shown as empty text, while email and phone
        // are assigned as they come from the profile.
        firstNameView.text = profile.firstName ?: ""
        lastNameView.text = profile.lastName ?: ""
    }

    private fun bindPhone(profile: Profile) {
        phoneView.text = profile.phoneNumber
    }

    private fun bindUserName(profile: Profile) {
        userNameView.text = profile.userName ?: ""
    }

    fun bind(profile: Profile) {
        contentLayout.visibility = View.VISIBLE
        bindEmail(profile)
        bindPhone(profile)
        bindName(profile)
        bindUserName(profile)
    }
}
