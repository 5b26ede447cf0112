/*
 * Logs the section's name at info level through Timber and records nothing else.
 */
package com.meltarix.portal.android.onlinestorage.tracking;

import javax.inject.Inject;

import timber.log.Timber;

public class Tracker {

    @Inject
    public Tracker() {
    }

    public void callTracker(TrackerSection section) {
        Timber.i("Tracking %s", section);
    }
}
