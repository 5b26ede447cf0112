/*
 * Turns a dotted version name into an integer version code.
 */
package com.meltarix.portal.ads;

public class ApplicationHelper {

    // major * 10000 + minor * 100 + patch: "7.33" gives 73300
    public int generateVersionCodeInt(String versionName) {
        String[] parts = versionName.split("\\.");
        int code = 0;
        for (int i = 0; i < 3; i++) {
            // Parts past the third are ignored, and a part that isn't a number throws
            // NumberFormatException.
            code = code * 100 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return code;
    }
}
