/*
 * Builds an AppVersionHistory for the given Context; each implementation chooses the source.
 */
package com.meltarix.portal.helper.versionhistory;

import android.content.Context;

public interface AppVersionHistoryFactory {

    AppVersionHistory appVersionHistoryInfo(Context context);
}
