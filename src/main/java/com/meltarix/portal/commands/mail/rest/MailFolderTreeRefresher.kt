/*
 * Fetches the folders array through a new RESTStore, maps each entry's id, name and type to a
 * Folder, and passes the list to FolderRepository.replaceFolders, which swaps the account's stored
 * folders.
 */
package com.meltarix.portal.commands.mail.rest

import com.meltarix.portal.account.Account
import com.meltarix.portal.android.lib.commands.CommandException
import com.meltarix.portal.core.restmail.RESTStore
import com.meltarix.portal.database.repositories.FolderRepository
import com.meltarix.portal.model.Folder

import org.json.JSONException

/**
 * Loads the account's folder tree from the mail server into the folder repository.
 */
class MailFolderTreeRefresher(private val folderRepository: FolderRepository) {

    @Throws(CommandException::class)
    fun refreshFolders(account: Account) {
        try {
            val folders = RESTStore(account).call("/mail/folders").getJSONArray("folders")
            // The whole list is built before replaceFolders runs, so one bad entry leaves the
            // stored folders untouched. An empty array clears them.
            folderRepository.replaceFolders(account.uuid, (0 until folders.length()).map {
                val folder = folders.getJSONObject(it)
                // replaceFolders does not write id 0; the database assigns row ids.
                Folder(0, folder.getString("id"), folder.getString("name"), folder.getInt("type"), false)
            })
        } catch (e: JSONException) {
            throw CommandException("Bad folder tree", e)
        } catch (e: Exception) {
            throw CommandException("Folder tree not loaded: ${e.message}", e)
        }
    }
}
