/*
 * Holds the online-storage module's Dagger component in a static field, which
 * MailApplication.onCreate fills through start.
 */
package com.meltarix.portal.android.onlinestorage.injection;

import android.app.Application;

import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi;

public final class ComponentProvider {

    private static OnlineStorageComponent applicationComponent;

    public static void start(Application application, HostApi hostApi) {
        // Each call builds a new component and replaces the one before it.
        applicationComponent = DaggerOnlineStorageComponent.builder()
                .onlineStorageModule(new OnlineStorageModule(application, hostApi))
                .build();
    }

    /**
     * null until start has run.
     */
    public static OnlineStorageComponent getApplicationComponent() {
        return applicationComponent;
    }
}
