/*
 * A process-wide holder for the component. Reading authenticationComponent before the host assigns
 * it throws UninitializedPropertyAccessException.
 */
package com.meltarix.portal.authentication

import com.meltarix.portal.authentication.di.AuthenticationInjectionComponent

/**
 * Holds the authentication module's component. The host app sets it at start.
 */
object AuthenticationModule {

    lateinit var authenticationComponent: AuthenticationInjectionComponent
}
