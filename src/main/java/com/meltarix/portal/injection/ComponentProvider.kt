/*
 * Holds one process-wide ApplicationComponent; start must run before getApplicationComponent,
 * which otherwise throws UninitializedPropertyAccessException.
 */
package com.meltarix.portal.injection

import com.meltarix.portal.MailApplication

object ComponentProvider {

    private lateinit var component: ApplicationComponent

    fun getApplicationComponent(): ApplicationComponent = component

    fun start(application: MailApplication) {
        component = ApplicationComponent(application)
    }
}
