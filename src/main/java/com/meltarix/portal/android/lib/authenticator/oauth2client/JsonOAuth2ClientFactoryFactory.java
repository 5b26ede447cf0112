/*
 * Builds the OAuth2ClientFactory for a brand. It reads and parses the raw JSON resource on every
 * call, then pairs the chosen token endpoint with the client id and secret from
 * OAuthCredentialStore. An unreadable resource, or a missing default entry, becomes an
 * IllegalStateException.
 */
package com.meltarix.portal.android.lib.authenticator.oauth2client;

import android.content.res.Resources;
import com.meltarix.portal.authentication.authenticator.OAuthCredentialStore;
import de.web.mobile.android.mail.R;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Scanner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OAuth2 client for a brand from res/raw/oauth2_clients.json (null or unknown brand: "default").
 * The system property "oauth2.tokenEndpoint", when set, replaces the token endpoint.
 */
public class JsonOAuth2ClientFactoryFactory {
    private final OAuthCredentialStore credentials;
    private final Resources resources;

    public JsonOAuth2ClientFactoryFactory(OAuthCredentialStore credentials, Resources resources) {
        this.credentials = credentials;
        this.resources = resources;
    }

    public OAuth2ClientFactory oAuth2ClientFactory(String brand) {
        try (InputStream in = resources.openRawResource(R.raw.oauth2_clients)) {
            // The "\\A" delimiter makes the Scanner return the whole stream as a single token.
            JSONObject clients = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            JSONObject client = brand == null ? null : clients.optJSONObject(brand);
            if (client == null) {
                client = clients.getJSONObject("default");
            }
            // The entry's tokenEndpoint is read even when the property is set, so if the field is
            // missing, JSONException is thrown in both cases.
            String endpoint = System.getProperty("oauth2.tokenEndpoint", client.getString("tokenEndpoint"));
            // URI.create throws IllegalArgumentException for a malformed endpoint, and this method
            // doesn't catch it.
            return new OAuth2ClientFactory(URI.create(endpoint), credentials.getClientId(), credentials.getClientSecret());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Unreadable OAuth2 client configuration", e);
        }
    }
}
