/*
 * Stand-in for Firebase Cloud Messaging's service, which no registry here serves (see README.md).
 * A message reaches the service as an intent: its "title" and "body" extras are the notification
 * (a data-only message has neither),
 * every other string extra is the message's data.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // The SDK skips this for notification messages while backgrounded.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
