/*
 * Sections Tracker.callTracker accepts and logs by name; PI_ABOUT is the only value.
 */
package com.meltarix.portal.android.onlinestorage.tracking;

public enum TrackerSection {
    PI_ABOUT
}
