/*
 * Maps each consent document to a pair of string resource ids, a title and an address, returned as
 * Int ids rather than text. Both methods are abstract, so every new constant must supply both ids.
 */
package com.lannono.whitelabel.util

import com.lannono.whitelabel.StringIds

enum class ConsentResource {
    TERMS_OF_SERVICE {
        override fun title() = StringIds.termsOfServiceTitle
        override fun address() = StringIds.termsOfServiceAddress
    },
    PRIVACY_POLICY {
        override fun title() = StringIds.privacyPolicyTitle
        override fun address() = StringIds.privacyPolicyAddress
    },
    OPEN_SOURCE_LICENSES {
        override fun title() = StringIds.openSourceLicensesTitle
        override fun address() = StringIds.openSourceLicensesAddress
    },
    GDPR {
        override fun title() = StringIds.gdprTitle
        override fun address() = StringIds.gdprAddress
    };

    abstract fun title(): Int
    abstract fun address(): Int
}
