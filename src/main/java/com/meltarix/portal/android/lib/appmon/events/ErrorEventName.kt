/*
 * Names for error events; the only one is a failed login.
 */
package com.meltarix.portal.android.lib.appmon.events

enum class ErrorEventName {
    LOGIN_FAILED
}
