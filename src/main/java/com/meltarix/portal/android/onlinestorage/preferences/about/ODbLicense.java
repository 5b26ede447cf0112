/*
 * Describes the Open Database License for the licenses dialog library. The name and version are
 * fixed, and the texts come from a raw resource of the online-storage module.
 */
package com.meltarix.portal.android.onlinestorage.preferences.about;

import android.content.Context;

import com.meltarix.portal.android.onlinestorage.module.R;

import de.psdev.licensesdialog.licenses.License;

public class ODbLicense extends License {

    @Override
    public String getName() {
        return "Open Database License 1.0";
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return getContent(context, R.raw.cloud_odbl_summary);
    }

    @Override
    public String readFullTextFromResources(Context context) {
        return getContent(context, R.raw.cloud_odbl_summary) + "\n" + getUrl();
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String getUrl() {
        return "https://opendatacommons.org/licenses/odbl/1-0/";
    }
}
