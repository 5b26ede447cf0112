/*
 * Each bind creates a new Authenticator for this service and returns its binder. No Authenticator
 * is kept between binds.
 */
package com.meltarix.portal.authentication.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Exposes the mail account authenticator to the system. */
public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Authenticator(this).getIBinder();
    }
}
