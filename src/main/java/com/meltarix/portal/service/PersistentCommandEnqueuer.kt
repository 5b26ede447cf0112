/*
 * Builds each command as a JSON object with a command name and account id, and appends it to a
 * single JSON array string stored under one preference key.
 */
package com.meltarix.portal.service

import android.content.Context

import com.meltarix.portal.model.Folder

import org.json.JSONArray
import org.json.JSONObject

/**
 * Queues commands for the mail service in SharedPreferences, so they survive a restart of the
 * app until the service runs them.
 */
class PersistentCommandEnqueuer(context: Context) {

    private val queue = context.getSharedPreferences("persistent_commands", Context.MODE_PRIVATE)

    fun listFolders(accountId: Long, force: Boolean) {
        enqueue(JSONObject().put("command", "listFolders").put("accountId", accountId).put("force", force))
    }

    fun refreshFolder(accountId: Long, folder: Folder) {
        enqueue(JSONObject().put("command", "refreshFolder").put("accountId", accountId).put("folderId", folder.id))
    }

    /**
     * Synchronized so two callers cannot both read the same array and lose one append; commit
     * blocks until the new array is written.
     */
    @Synchronized
    fun enqueue(command: JSONObject) {
        val commands = JSONArray(queue.getString("queue", "[]")).put(command)
        queue.edit().putString("queue", commands.toString()).commit()
    }
}
