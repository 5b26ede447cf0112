/*
 * Runs the app's start-up in onCreate in a fixed order: logging, then the application component,
 * then the modules built from it. The components are kept in static holders (ComponentProvider,
 * AuthenticationModule and the online-storage ComponentProvider), so code that reads them works
 * only after onCreate has run. Through HostApi, the app hands the application component's crash
 * manager to the online-storage module.
 */
package com.meltarix.portal

import android.app.Application

import com.meltarix.portal.android.lib.moduleintegrator.host.CrashReporter
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi
import com.meltarix.portal.authentication.AuthenticationModule
import com.meltarix.portal.authentication.di.AuthenticationInjectionModule
import com.meltarix.portal.authentication.di.DaggerAuthenticationInjectionComponent
import com.meltarix.portal.helper.versionhistory.PrefsAppVersionHistoryFactory
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.modules.ModulesManager

import timber.log.Timber

import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider as OnlineStorageComponentProvider

/**
 * The mail app: builds its component, hands the authentication module its component and starts
 * the online-storage module with the app as its host.
 */
class MailApplication : Application(), HostApi {

    val modulesManager = ModulesManager()

    override fun onCreate() {
        super.onCreate()
        // Planting only when no tree exists prevents a second tree, which would log every message
        // twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
        ComponentProvider.start(this)
        val component = ComponentProvider.getApplicationComponent()
        // Built from members of the application component, so this must stay after
        // ComponentProvider.start.
        AuthenticationModule.authenticationComponent = DaggerAuthenticationInjectionComponent.builder()
            .authenticationInjectionModule(
                AuthenticationInjectionModule(
                    this,
                    component.authenticationModuleAdapter,
                    component.accountManager,
                    component.preferences,
                    component.tracker
                )
            )
            .build()
        OnlineStorageComponentProvider.start(this, this)
        PrefsAppVersionHistoryFactory().appVersionHistoryInfo(this)
    }

    /**
     * Looks the component up on each call, so it works only once onCreate has started
     * ComponentProvider.
     */
    override fun getCrashReporter(): CrashReporter = ComponentProvider.getApplicationComponent().crashManager
}
