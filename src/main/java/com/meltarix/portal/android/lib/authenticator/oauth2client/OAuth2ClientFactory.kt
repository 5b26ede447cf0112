package com.meltarix.portal.android.lib.authenticator.oauth2client

import java.net.URI

/** An OAuth2 client: token endpoint and credentials. */
class OAuth2ClientFactory(val tokenEndpoint: URI, val clientId: String, val clientSecret: String)
