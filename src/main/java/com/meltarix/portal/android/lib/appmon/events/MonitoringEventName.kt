/*
 * Names for monitoring events: a login starting and a login succeeding.
 */
package com.meltarix.portal.android.lib.appmon.events

enum class MonitoringEventName {
    LOGIN_STARTED,
    LOGIN_SUCCEEDED
}
