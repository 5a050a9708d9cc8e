/*
 * Starts the in-package service for the BOOT_SERVICE action, with no extras, when a broadcast's
 * action equals BOOT_RECEIVER; any other action is ignored.
 */
package com.torririo.Immortal91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CompletedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Immortal91.BOOT_RECEIVER.equals(intent.getAction())) {
			Intent i = new Intent(Immortal91.BOOT_SERVICE).setPackage(context.getPackageName());
			if(i != null)
				context.startService(i);
		}
	}
}
