/*
 * Each overload writes at info level through Timber, error events included. The overload with a
 * reason appends it after a colon, for example the name followed by ": timeout".
 */
package com.meltarix.portal.appmon

import com.meltarix.portal.android.lib.appmon.events.ErrorEventName
import com.meltarix.portal.android.lib.appmon.events.MonitoringEventName

import timber.log.Timber

/**
 * Sends app monitoring events. The monitoring backend is not part of this fragment: events go to
 * the log.
 */
class MailAppMonProxy {

    fun sendEvent(name: MonitoringEventName) {
        Timber.i("AppMon event %s", name)
    }

    fun sendEvent(name: ErrorEventName) {
        Timber.i("AppMon error %s", name)
    }

    fun sendEvent(name: ErrorEventName, reason: String) {
        Timber.i("AppMon error %s: %s", name, reason)
    }
}
