/*
 * No copy is made. versionCodes() and formattedVersions() return the very lists the constructor
 * received, so a caller that changes them changes what later readers see. Null lists are stored as
 * they are.
 */
package com.meltarix.portal.helper.versionhistory;

import java.util.List;

public final class BasicAppVersionHistory implements AppVersionHistory {

    private final List<Integer> versionCodes;
    private final List<String> formattedVersions;

    public BasicAppVersionHistory(List<Integer> versionCodes, List<String> formattedVersions) {
        this.versionCodes = versionCodes;
        this.formattedVersions = formattedVersions;
    }

    @Override
    public List<Integer> versionCodes() {
        return versionCodes;
    }

    @Override
    public List<String> formattedVersions() {
        return formattedVersions;
    }
}
