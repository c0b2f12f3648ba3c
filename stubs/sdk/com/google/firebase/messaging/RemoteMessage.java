// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.RemoteMessage): a message
// held in a Bundle laid out as the push service delivers it. "from" is the sender, "google.to" the
// target; keys starting with "google." or "gcm." (and "from", "message_type", "collapse_key") are
// reserved, every other String entry is payload data. A notification payload is present when
// "gcm.n.e" is "1", with its title in "gcm.n.title" and its body in "gcm.n.body".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    public Notification getNotification() {
        if (notification == null && "1".equals(bundle.getString("gcm.n.e"))) {
            notification = new Notification(bundle);
        }
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(Bundle bundle) {
            title = bundle.getString("gcm.n.title");
            body = bundle.getString("gcm.n.body");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            if (to == null || to.isEmpty()) {
                throw new IllegalArgumentException("Invalid to: " + to);
            }
            bundle.putString("google.to", to);
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            Bundle message = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                message.putString(entry.getKey(), entry.getValue());
            }
            message.putAll(bundle);
            return new RemoteMessage(message);
        }
    }
}
