/*
 * Records app versions in the private "app_versions" preferences under two keys and returns both
 * histories as a BasicAppVersionHistory. The numeric key holds up to ten comma-separated version
 * codes, with the oldest dropped first, and is rewritten only when the last stored code differs
 * from the current one. The formatted key holds a comma-terminated list of version names that
 * grows without any cap whenever the current name is missing.
 */
package com.meltarix.portal.helper.versionhistory;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.ads.ApplicationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dmfs.iterables.CsvIterable;

public final class PrefsAppVersionHistoryFactory implements AppVersionHistoryFactory {

    private static final char SEPARATOR = ',';

    private static final int MAX_VERSIONS = 10;

    private static final String KEY_VERSIONS = "version_history";
    private static final String KEY_VERSIONS_FORMATTED = "formatted_version_history";

    @Override
    public AppVersionHistory appVersionHistoryInfo(final Context context) {
        final ApplicationHelper applicationHelper = new ApplicationHelper();
        final SharedPreferences preferences = context.getSharedPreferences("app_versions", Context.MODE_PRIVATE);

        // A missing key reads as "0", so a first run yields [0, current] unless the current code
        // is 0.
        final String versionHistory = preferences.getString(KEY_VERSIONS, "0");

        final List<Integer> versions = new ArrayList<>(MAX_VERSIONS);

        for (final String number : new CsvIterable(versionHistory, SEPARATOR)) {

            // Trimming while parsing keeps only the last ten stored codes; for example, twelve
            // stored entries leave entries three to twelve.
            if (versions.size() == MAX_VERSIONS) {
                versions.remove(0);
            }

            try {
                versions.add(Integer.parseInt(number));
            } catch (final NumberFormatException e) {
                throw new RuntimeException("Illegal number in version history.", e);
            }
        }

        final int currentVersion = applicationHelper.generateVersionCodeInt("7.33");

        // get() returns an Integer that is unboxed against the int, so the comparison is by value.
        if (versions.size() == 0 || versions.get(versions.size() - 1) != currentVersion) {
            if (versions.size() == MAX_VERSIONS) {
                versions.remove(0);
            }

            versions.add(currentVersion);

            final StringBuilder newVersionHistory = new StringBuilder(versions.size() * 7);

            boolean first = true;
            for (final Integer version : versions) {
                if (first) {
                    first = false;
                } else {
                    newVersionHistory.append(SEPARATOR);
                }
                newVersionHistory.append(version.toString());
            }

            preferences.edit().putString(KEY_VERSIONS, newVersionHistory.toString()).apply();
        }

        return new BasicAppVersionHistory(versions,getFormattedVersionHistory(preferences));
    }

    private List<String> getFormattedVersionHistory(SharedPreferences preferences) {
        String formattedHistory = preferences.getString(KEY_VERSIONS_FORMATTED, "");
        // The stored value ends in a comma, and split drops trailing empty strings, so "7.33,"
        // parses to one element.
        List<String> versions = formattedHistory.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(formattedHistory.split(",")));
        String currentAppVersion = "7.33";
        if (!versions.contains(currentAppVersion)) {
            formattedHistory += currentAppVersion + ",";
            preferences.edit().putString(KEY_VERSIONS_FORMATTED, formattedHistory).apply();
            versions.add(currentAppVersion);
        }
        return versions;
    }
}
