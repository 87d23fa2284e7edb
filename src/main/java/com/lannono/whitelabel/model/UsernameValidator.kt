/*
 * Accepts a username only if it has at least three characters after trimming.
 */
package com.lannono.whitelabel.model

class UsernameValidator(private val username: String) {
    fun isValid(): Boolean {
        return username.trim().length >= 3
    }
}
