// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessagingService).
// No push service delivers messages here; a message reaches the app the way the host hands it to
// the service: a call of onMessageReceived(RemoteMessage), e.g. with one made by RemoteMessage.Builder.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Never called here; the SDK calls it whenever a new token is issued.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
