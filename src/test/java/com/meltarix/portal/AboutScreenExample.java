/*
 * Prints the About screen as an indented text tree: first the activity's title, then each visible
 * preference with its title, its switch state and its summary. Nested groups print one level
 * deeper. The provider server runs only for the length of the test, and its token URL reaches the
 * app through a system property.
 */
package com.meltarix.portal;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;

import com.meltarix.portal.android.onlinestorage.preferences.about.AboutActivity;
import com.meltarix.stubs.ProviderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric, as the host, boots MailApplication from the manifest with the
 * stand-in provider server running, opens the About screen and prints what it shows.
 * Run: mvn -B test -Dtest=AboutScreenExample
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenExample {

    @Test
    public void showAboutScreen() throws Exception {
        ProviderServer server = new ProviderServer().start();
        // The property is set before the activity is built, so any code that reads the token
        // endpoint during setup sees this server's address.
        System.setProperty("oauth2.tokenEndpoint", server.baseUrl() + "/oauth2/token");
        try {
            AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
            // Takes the activity's first fragment; the cast below assumes it is a preference
            // fragment.
            Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
            System.out.println("== " + activity.getTitle());
            print(((PreferenceFragmentCompat) fragment).getPreferenceScreen(), "");
        } finally {
            server.stop();
        }
    }

    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // A hidden entry is not printed, but if it is a group its children are still visited
            // below.
            if (preference.isVisible()) {
                // Example: a checked switch titled A with summary B prints "A [on]: B"; a plain
                // preference gets no state, and a null summary drops the colon part.
                String state = preference instanceof TwoStatePreference ? (((TwoStatePreference) preference).isChecked() ? " [on]" : " [off]") : "";
                System.out.println(indent + preference.getTitle() + state + (preference.getSummary() == null ? "" : ": " + preference.getSummary()));
            }
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}
