/*
 * Makes authenticated JSON calls to the mail server. Each call builds its target from the
 * storeUri's scheme, host and port plus the given path, sends basic credentials taken from its
 * user-info, and maps failures to LoginException or RequestException. All instances share one
 * OkHttpClient. The only per-instance state is the flag that doLogin sets.
 */
package com.meltarix.portal.core.restmail

import com.meltarix.portal.account.Account
import com.meltarix.portal.android.lib.LoginException
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.core.exception.MessagingException

import java.io.IOException
import java.net.URI

import okhttp3.Credentials
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONException
import org.json.JSONObject

/**
 * The account's mail store: the REST API of the mail server named by the account's storeUri, with
 * the credentials kept in its user-info.
 */
class RESTStore(private val account: Account) {

    /**
     * Only doLogin changes it; a successful plain call() leaves it false.
     */
    private var loggedIn = false

    val isLoginNeeded: Boolean
        get() = !loggedIn

    /**
     * False when the server refuses the account's credentials.
     */
    @Throws(MessagingException::class)
    fun doLogin(): Boolean {
        try {
            call("/mail/login")
            loggedIn = true
        } catch (e: LoginException) {
            loggedIn = false
        } catch (e: RequestException) {
            // Other request failures are wrapped, so callers can tell a refused login apart from
            // an unreachable server.
            throw MessagingException("Login request failed", e)
        }
        return loggedIn
    }

    /**
     * GETs the path, or POSTs the form when one is given, and answers the JSON body.
     */
    @Throws(LoginException::class, RequestException::class)
    fun call(path: String, form: Map<String, String>? = null): JSONObject {
        // A storeUri that does not parse throws URISyntaxException from here, outside the try
        // below, so it reaches callers unwrapped.
        val storeUri = URI(account.storeUri)
        // limit = 2 keeps colons in the password: "u:p:q" gives "u" and "p:q". With no colon the
        // password is empty, and with no user-info both parts are empty.
        val credentials = storeUri.userInfo.orEmpty().split(":", limit = 2)
        // The storeUri's own path is dropped. A port of -1 means none, so the scheme's default
        // port applies, and the path must start with "/".
        val builder = Request.Builder()
            .url(URI(storeUri.scheme, null, storeUri.host, storeUri.port, path, null, null).toString())
            .header("Authorization", Credentials.basic(credentials[0], credentials.getOrElse(1) { "" }))
        if (form != null) {
            builder.post(FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build())
        }
        try {
            // A 401 is checked before the body is read and becomes LoginException; any other
            // non-2xx response becomes RequestException.
            client.newCall(builder.build()).execute().use { response ->
                if (response.code == 401) {
                    throw LoginException("Login refused for " + account.loginName)
                }
                val body = response.body?.string().orEmpty()
                if (!response.isSuccessful) {
                    throw RequestException("Request $path failed with ${response.code}")
                }
                // An empty or non-JSON body throws JSONException, which is reported below as a bad
                // answer.
                return JSONObject(body)
            }
        } catch (e: IOException) {
            throw RequestException("Request $path failed", e)
        } catch (e: JSONException) {
            throw RequestException("Bad answer to $path", e)
        }
    }

    companion object {
        /**
         * One client for all instances, so every account's calls share its connection pool.
         */
        private val client = OkHttpClient()
    }
}
