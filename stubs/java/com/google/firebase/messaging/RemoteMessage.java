/*
 * Stand-in for Firebase Cloud Messaging's message, which no registry here serves (see README.md):
 * it is read from the extras of the intent that delivers it (see FirebaseMessagingService).
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            // The SDK also keeps reserved keys such as from out of the data.
            if (value instanceof String && !key.equals("title") && !key.equals("body")) {
                data.put(key, (String) value);
            }
        }
        boolean shown = extras.containsKey("title") || extras.containsKey("body");
        notification = shown ? new Notification(extras.getString("title"), extras.getString("body")) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
