/*
 * Carries a folder's identity; withFolderId builds one known only by id, with null names and type
 * -1.
 */
package com.meltarix.portal.model

/**
 * A mail folder of an account; id is its row in the folder table.
 */
data class Folder(val id: Long, val serverId: String?, val name: String?, val type: Int, val local: Boolean) {

    companion object {
        fun withFolderId(id: Long, local: Boolean) = Folder(id, null, null, -1, local)
    }
}
