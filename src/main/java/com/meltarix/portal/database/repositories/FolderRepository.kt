/*
 * Stores each account's folder list. replaceFolders swaps the whole list at once, and
 * getMailFolder returns the row of the given type with the lowest id. That row is the earliest of
 * its type in the last stored list, and it comes back with its database id.
 */
package com.meltarix.portal.database.repositories

import android.content.ContentValues

import com.meltarix.portal.database.MailDatabase
import com.meltarix.portal.model.Folder

class FolderRepository(private val database: MailDatabase) {

    /**
     * Replaces the account's folders with the tree the server sent.
     */
    fun replaceFolders(accountUuid: String, folders: List<Folder>) {
        val db = database.writableDatabase
        // The delete and the inserts commit together. If an insert throws, endTransaction rolls
        // back and the old folders stay.
        db.beginTransaction()
        try {
            db.delete("folders", "account_uuid = ?", arrayOf(accountUuid))
            for (folder in folders) {
                db.insertOrThrow("folders", null, ContentValues().apply {
                    put("account_uuid", accountUuid)
                    put("server_id", folder.serverId)
                    put("name", folder.name)
                    put("type", folder.type)
                })
            }
            // Without this mark, endTransaction discards the delete and the inserts.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The account's first folder of the type (0: inbox), or null.
     */
    fun getMailFolder(accountUuid: String, type: Int): Folder? =
        database.readableDatabase.rawQuery(
            "SELECT id, server_id, name FROM folders WHERE account_uuid = ? AND type = ? ORDER BY id LIMIT 1",
            arrayOf(accountUuid, type.toString())
        ).use { cursor ->
            if (cursor.moveToFirst()) Folder(cursor.getLong(0), cursor.getString(1), cursor.getString(2), type, false) else null
        }
}
