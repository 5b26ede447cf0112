/*
 * An immutable sender identity: account, display name, address, signature, and whether it was
 * created on the device. The companion factory always sets localFallback.
 */
package com.meltarix.portal.android.mail.compose.identities

/**
 * A sender identity of an account.
 */
data class Identity(
    val accountId: Long,
    val personal: String?,
    val emailAddress: String?,
    val signature: String?,
    val localFallback: Boolean
) {
    companion object {
        /**
         * The identity kept on the device when the server has none for the account.
         */
        fun localFallbackIdentity(accountId: Long, personal: String?, emailAddress: String?, signature: String?) =
            Identity(accountId, personal, emailAddress, signature, true)
    }
}
