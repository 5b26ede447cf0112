package com.meltarix.portal.android.mail.login.view

import android.app.Activity

/**
 * The login screen the account authenticator opens to add an account.
 */
class LoginActivity : Activity()
