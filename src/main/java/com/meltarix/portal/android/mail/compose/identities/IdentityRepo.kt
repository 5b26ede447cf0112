/*
 * Writes sender identities to the identities table, one row each.
 */
package com.meltarix.portal.android.mail.compose.identities

import android.content.ContentValues

import com.meltarix.portal.database.MailDatabase

class IdentityRepo(private val database: MailDatabase) {

    /**
     * Runs on the calling thread. Each insert stands alone with no enclosing transaction, so if
     * one throws SQLException, the rows inserted before it stay.
     */
    fun insertIdentitiesBlocking(vararg identities: Identity) {
        val db = database.writableDatabase
        for (identity in identities) {
            db.insertOrThrow("identities", null, ContentValues().apply {
                put("account_id", identity.accountId)
                put("personal", identity.personal)
                put("email", identity.emailAddress)
                put("signature", identity.signature)
                put("local_fallback", identity.localFallback)
            })
        }
    }
}
