// Stands in for Firebase's RemoteMessage, read from the message bundle the device delivers: "from", the
// notification's "gcm.notification.*" keys, and the data pairs (every other String value).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
	private final String from;
	private final Map<String, String> data = new HashMap<String, String>();
	private Notification notification;

	public RemoteMessage(Bundle bundle) {
		from = bundle.getString("from");
		for (String key : bundle.keySet()) {
			if (key.startsWith("gcm.notification.")) {
				notification = new Notification(bundle.getString("gcm.notification.body"));
			} else if (!key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")
					&& bundle.get(key) instanceof String) {
				data.put(key, bundle.getString(key));
			}
		}
	}

	public String getFrom() {
		return from;
	}

	public Map<String, String> getData() {
		return data;
	}

	public Notification getNotification() {
		return notification;
	}

	public static class Notification {
		private final String body;

		Notification(String body) {
			this.body = body;
		}

		public String getBody() {
			return body;
		}
	}
}
