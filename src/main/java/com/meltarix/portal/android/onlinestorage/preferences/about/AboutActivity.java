/*
 * Shows the about preferences as the screen's whole content.
 */
package com.meltarix.portal.android.onlinestorage.preferences.about;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; after recreation, the fragment manager restores the
        // fragment itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, AboutPreferenceFragment.newInstance())
                    .commit();
        }
    }
}
