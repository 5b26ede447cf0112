/*
 * Two lists that describe an app's versions: numeric codes and formatted strings.
 */
package com.meltarix.portal.helper.versionhistory;

import java.util.List;

public interface AppVersionHistory {

    List<Integer> versionCodes();

    List<String> formattedVersions();
}
