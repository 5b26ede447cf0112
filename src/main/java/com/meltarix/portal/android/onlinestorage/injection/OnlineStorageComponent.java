/*
 * The online-storage module's singleton-scoped Dagger graph, built from OnlineStorageModule. It
 * fills the injected members of the about fragment and the module update receiver.
 */
package com.meltarix.portal.android.onlinestorage.injection;

import com.meltarix.portal.android.onlinestorage.preferences.about.AboutPreferenceFragment;
import com.meltarix.portal.android.onlinestorage.receiver.OnModuleAppUpdateReceiver;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = OnlineStorageModule.class)
public interface OnlineStorageComponent {

    void inject(AboutPreferenceFragment fragment);

    void inject(OnModuleAppUpdateReceiver receiver);
}
