/*
 * Gets an OAuth2 access token from a refresh token or from a legacy token. Each public method
 * fills in its grant's form fields and passes them to request. request adds the client id and
 * secret, POSTs the form to the token endpoint, and turns the answer into a token or an exception.
 * The call blocks on the network, so it must run off the main thread.
 */
package com.meltarix.portal.android.lib.oauth2;

import com.meltarix.portal.android.lib.authenticator.oauth2client.OAuth2ClientFactory;
import java.io.IOException;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.dmfs.httpessentials.exceptions.ProtocolError;
import org.dmfs.httpessentials.exceptions.ProtocolException;
import org.dmfs.oauth2.client.OAuth2AccessToken;
import org.dmfs.oauth2.client.errors.TokenRequestError;
import org.dmfs.oauth2.client.scope.StringScope;
import org.dmfs.oauth2.client.tokens.JsonAccessToken;
import org.json.JSONException;
import org.json.JSONObject;

/** Gets tokens from the OAuth2 token endpoint with form POSTs. */
public class OAuth2Authenticator {
    private final OAuth2ClientFactory factory;
    private final OkHttpClient client;

    public OAuth2Authenticator(OAuth2ClientFactory factory, OkHttpClient client) {
        this.factory = factory;
        this.client = client;
    }

    /**
     * Sends the requested scope, and passes the same scope on to the resulting token.
     */
    public OAuth2AccessToken getAccessToken(String refreshToken, String scope)
            throws IOException, ProtocolError, ProtocolException {
        return request(new FormBody.Builder().add("grant_type", "refresh_token")
                .add("refresh_token", refreshToken).add("scope", scope), scope);
    }

    /**
     * Uses the custom legacy-token grant type, always with the mail scope.
     */
    public OAuth2AccessToken loginWithLegacyToken(String token) throws IOException, ProtocolError, ProtocolException {
        return request(new FormBody.Builder().add("grant_type", "urn:meltarix:params:oauth:grant-type:legacy-token")
                .add("token", token).add("scope", "mail"), "mail");
    }

    private OAuth2AccessToken request(FormBody.Builder form, String scope)
            throws IOException, ProtocolError, ProtocolException {
        form.add("client_id", factory.getClientId()).add("client_secret", factory.getClientSecret());
        Request request = new Request.Builder().url(factory.getTokenEndpoint().toString()).post(form.build()).build();
        // try-with-resources closes the response, and its body, on every path.
        try (Response response = client.newCall(request).execute()) {
            JSONObject json = null;
            try {
                json = new JSONObject(response.body().string());
                // An error field outranks the HTTP status: even a 200 answer that has one throws
                // TokenRequestError.
                if (json.has("error")) {
                    throw new TokenRequestError(json);
                }
            } catch (JSONException e) {
                // Unparseable JSON is reported here only with a success status; otherwise json
                // stays null and the status check below reports it. Example: 200 with an HTML body
                // gives ProtocolException, and 502 with one gives ProtocolError.
                if (response.isSuccessful()) {
                    throw new ProtocolException("Malformed token response", e);
                }
            }
            if (!response.isSuccessful()) {
                // Not an OAuth2 error answer.
                throw new ProtocolError("Token endpoint answered HTTP " + response.code());
            }
            // Reached only with a success status and parsed JSON, so json isn't null here.
            return new JsonAccessToken(json, new StringScope(scope));
        }
    }
}
