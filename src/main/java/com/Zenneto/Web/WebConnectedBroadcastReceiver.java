/*
 * Receives broadcasts but takes no action, since onReceive has an empty body.
 */
package com.Zenneto.Web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebConnectedBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
