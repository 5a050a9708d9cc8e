/*
 * Posts a sound-playing, self-cancelling notification each time it is started with extras, using
 * the "message" extra as its text and opening the game activity when tapped. Starts with a null
 * intent or no extras post nothing. Every notification uses the same id, so a newer message
 * replaces one still showing.
 */
package com.torririo.Immortal91;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

public class AlarmService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		//activity通信用  
		return null;
	}	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		int count;
		SharedPreferences settings = getSharedPreferences(Immortal91.rmsname, 0);	
		count = settings.getInt("count", 0);//设置
		
		//获得通知服务
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        //通知信息
        int icon = R.drawable.icon;
        CharSequence tickerText = "《神仙传奇》";
        long when = System.currentTimeMillis();
        // The icon, ticker and time set here, along with the sound default and auto-cancel flag
        // set below, carry into the notification that recoverBuilder rebuilds.
        Notification notification = new Notification(icon, tickerText, when);
        notification.defaults = Notification.DEFAULT_SOUND;// 声音
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        Context context = getApplicationContext();
        CharSequence contentTitle = "《神仙传奇》";
        CharSequence contentText;
        
        Intent notificationIntent;
        PendingIntent contentIntent;
        if(intent != null){
            Bundle bundle = intent.getExtras(); 
            if(bundle != null){
			 // A missing "message" extra makes getString return null, which is then joined into
			 // the text as the word null.
			 contentText = bundle.getString("message") + "\n点击进入游戏！"; 
			 notificationIntent = new Intent(this, Immortal91.class);
			 // NEW_TASK is needed to start an activity from outside an activity; CLEAR_TOP reuses
			 // an existing game activity instead of stacking another.
			 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
			 notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle)
					.setContentText(contentText).setContentIntent(contentIntent).build();
			 // With the fixed id 1, this replaces any notification this service posted earlier.
			 mNotificationManager.notify(1, notification);
            }
        }

	}  
}
