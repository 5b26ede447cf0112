package com.meltarix.portal.authentication.login

/** Automatic account setup failed (checked for Java callers). */
class AutomaticAccountSetupException(message: String) : Exception(message)
