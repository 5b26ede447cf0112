/*
 * Turns on Firebase Messaging auto-init, so the SDK may fetch a registration token by itself.
 */
package com.meltarix.portal.gradlemoduleadapter

import com.google.firebase.messaging.FirebaseMessaging

class FirebaseHelper {

    fun enableFirebaseMessagingAutoInit() {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
    }
}
