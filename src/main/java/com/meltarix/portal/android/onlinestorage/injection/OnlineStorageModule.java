/*
 * Gives the Dagger graph the Context and HostApi passed to ComponentProvider.start.
 * MailApplication passes itself as both.
 */
package com.meltarix.portal.android.onlinestorage.injection;

import android.content.Context;

import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi;

import dagger.Module;
import dagger.Provides;

@Module
public class OnlineStorageModule {

    private final Context appContext;
    private final HostApi hostApi;

    public OnlineStorageModule(Context appContext, HostApi hostApi) {
        this.appContext = appContext;
        this.hostApi = hostApi;
    }

    /**
     * The module holds a single instance, so every injection gets the same context and host.
     */
    @Provides
    Context provideAppContext() {
        return appContext;
    }

    @Provides
    HostApi provideHostApi() {
        return hostApi;
    }
}
