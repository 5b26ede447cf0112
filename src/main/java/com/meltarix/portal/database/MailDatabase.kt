/*
 * SQLite helper for mail.db at schema version 1. onCreate builds a folders table keyed by account
 * uuid and an identities table keyed by numeric account id. Each table has an AUTOINCREMENT id, so
 * ids rise in insertion order.
 */
package com.meltarix.portal.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The app's database of folders and identities.
 */
class MailDatabase(context: Context) : SQLiteOpenHelper(context, "mail.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, account_uuid TEXT NOT NULL, server_id TEXT, name TEXT, type INTEGER)")
        db.execSQL("CREATE TABLE identities (id INTEGER PRIMARY KEY AUTOINCREMENT, account_id INTEGER NOT NULL, personal TEXT, email TEXT, signature TEXT, local_fallback INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
