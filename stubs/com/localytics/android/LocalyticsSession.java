// Stand-in for the Localytics analytics SDK: a plain stand-in with the members Write and
// Category_dial call. It records nothing and sends nothing.
package com.localytics.android;

import android.content.Context;

import java.util.Map;

public class LocalyticsSession {
	public LocalyticsSession(Context context, String key) {
	}

	public void open() {
	}

	public void close() {
	}

	public void upload() {
	}

	public void tagEvent(String event, Map<String, String> attributes) {
	}
}
