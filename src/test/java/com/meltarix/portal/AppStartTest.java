/*
 * Checks what app start leaves behind: the authentication component's bindings and the version
 * history in the app_versions preferences. Robolectric creates a fresh application and fresh
 * preferences for each test. So the fields read what that test's start wrote, and one test's edits
 * don't carry into the next.
 */
package com.meltarix.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.meltarix.portal.authentication.AuthenticationModule;
import com.meltarix.portal.authentication.di.AuthenticationInjectionComponent;
import com.meltarix.portal.authentication.login.AccountSetupCommand;
import com.meltarix.portal.authentication.login.AccountSetupWithAuthCodeCommand;
import com.meltarix.portal.authentication.login.ChangeLegacyTokenPasswordCommand;
import com.meltarix.portal.authentication.login.ChangeOAuthPasswordCommand;
import com.meltarix.portal.authentication.login.InitializeContactSyncCommand;
import com.meltarix.portal.authentication.login.RestAccountSetUpController;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandlerImpl;
import com.meltarix.portal.helper.versionhistory.AppVersionHistory;
import com.meltarix.portal.helper.versionhistory.PrefsAppVersionHistoryFactory;
import com.meltarix.portal.injection.ComponentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences versions = context.getSharedPreferences("app_versions", Context.MODE_PRIVATE);

    @Test
    public void startBuildsTheAuthenticationComponent() {
        AuthenticationInjectionComponent component = AuthenticationModule.authenticationComponent;
        // Expects the same instance, not just an equal one: the authentication module must share
        // the adapter that the application component exposes.
        assertSame(ComponentProvider.INSTANCE.getApplicationComponent().getAuthenticationModuleAdapter(), component.provideModuleAdapter());
        assertTrue(component.provideAccountSetUpInterface() instanceof RestAccountSetUpController);
        assertTrue(component.provideAuthorizationCodeGrantHandler() instanceof AuthorizationCodeGrantHandlerImpl);
        assertTrue(component.provideTokenAuthenticatorProvider() != null);
        // These inject calls assert nothing; they fail the test only by throwing.
        component.inject(new AccountSetupCommand());
        component.inject(new AccountSetupWithAuthCodeCommand());
        component.inject(new ChangeLegacyTokenPasswordCommand());
        component.inject(new ChangeOAuthPasswordCommand());
        component.inject(new InitializeContactSyncCommand());
    }

    @Test
    public void startRecordsTheVersion() {
        // After a fresh start the stored history holds 0 and then 73300, the code each factory
        // call appends; the formatted history holds 7.33 followed by a trailing comma.
        assertEquals("0,73300", versions.getString("version_history", null));
        assertEquals("7.33,", versions.getString("formatted_version_history", null));
    }

    @Test
    public void historyKeepsTheLastTenAndDoesNotGrowOnRelaunch() {
        // Twelve stored codes plus the appended one make thirteen; the oldest three (1, 2, 3) are
        // dropped, so ten remain, ending with 73300.
        versions.edit().putString("version_history", "1,2,3,4,5,6,7,8,9,10,11,12").commit();
        AppVersionHistory history = new PrefsAppVersionHistoryFactory().appVersionHistoryInfo(context);
        assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12, 73300), history.versionCodes());
        // The second call finds 73300 already last and appends nothing, so the stored string stays
        // at ten entries.
        new PrefsAppVersionHistoryFactory().appVersionHistoryInfo(context);
        assertEquals("4,5,6,7,8,9,10,11,12,73300", versions.getString("version_history", null));
    }

    @Test
    public void nonNumericHistoryEntryFails() {
        // x is not a number, and the factory lets the parse failure escape as a RuntimeException
        // instead of skipping the entry.
        versions.edit().putString("version_history", "1,x").commit();
        assertThrows(RuntimeException.class, () -> new PrefsAppVersionHistoryFactory().appVersionHistoryInfo(context));
    }
}
