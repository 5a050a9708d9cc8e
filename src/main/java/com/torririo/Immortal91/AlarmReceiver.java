/*
 * Relays a broadcast whose action equals MT_ACTION to the in-package service for the MT_SERVER
 * action, copying all its extras; broadcasts without extras start nothing.
 */
package com.torririo.Immortal91;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Immortal91.MT_ACTION.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			Intent i = new Intent(Immortal91.MT_SERVER).setPackage(context.getPackageName());		
			if(i != null && bundle != null){
				i.putExtras(bundle);	    
				context.startService(i);
			}
		}
	}
	
}
