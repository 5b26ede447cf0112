/*
 * Persists the drawer's selected account id in private SharedPreferences; reads return 0 until one
 * is set, and apply writes to disk asynchronously.
 */
package com.meltarix.portal.navigationDrawer

import android.content.Context

/**
 * Keeps which account the navigation drawer shows.
 */
class NavigationDrawerManager(context: Context) {

    private val settings = context.getSharedPreferences("navigation_drawer", Context.MODE_PRIVATE)

    var selectedAccount: Long
        get() = settings.getLong("selected_account", 0)
        set(value) = settings.edit().putLong("selected_account", value).apply()
}
