/*
 * Base for tests that need the started app and a provider server. Its fields pick up the
 * application, its component, its Preferences and the authentication adapter when each test
 * instance is built. Each test then gets its own server, whose token URL is published as the
 * oauth2.tokenEndpoint system property.
 */
package com.meltarix.portal;

import com.meltarix.portal.account.Account;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.authentication.AuthenticationModule;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import com.meltarix.portal.injection.ApplicationComponent;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.stubs.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

/**
 * Runs a test of the started app against the stand-in provider server on a free loopback port.
 */
public abstract class ProviderServerTest {

    protected final MailApplication app = (MailApplication) RuntimeEnvironment.getApplication();
    protected final ApplicationComponent component = ComponentProvider.INSTANCE.getApplicationComponent();
    protected final Preferences preferences = component.getPreferences();
    protected final AuthenticationModuleAdapter adapter = AuthenticationModule.authenticationComponent.provideModuleAdapter();
    protected ProviderServer server;

    @Before
    public void startServer() throws Exception {
        server = new ProviderServer().start();
        System.setProperty("oauth2.tokenEndpoint", server.baseUrl() + "/oauth2/token");
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared after the server stops, so a later test that starts no server does not pick up a
        // dead endpoint.
        System.clearProperty("oauth2.tokenEndpoint");
    }

    /**
     * An account logged in as the app does it: created, its identity verified, then persisted.
     */
    protected Account loggedInAccount(String login, String brand) throws Exception {
        // The third argument is the address the server reports for the login; here it equals the
        // login, so verifyCorrectIdentity passes, while AdapterTest shows that a mismatch makes it
        // throw.
        server.addUser(login, "secret", login);
        Account account = (Account) adapter.createNewAccount(login, "secret", brand, new URI(server.baseUrl()));
        adapter.verifyCorrectIdentity(account);
        adapter.doAfterLoginSteps(account);
        return account;
    }
}
