/*
 * Reschedules stored reminders from the "setting" preferences. For each of count entries it takes
 * the stored delay, adds a day if the current time of day is outside BeingTime–EndTime, subtracts
 * the seconds elapsed since the stored exit time, and sets a wake-up alarm broadcasting MT_ACTION
 * with the message. Nothing is scheduled unless count is positive, both bounds are non-negative
 * and the clock is past a positive exit time.
 */
package com.torririo.Immortal91;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Date;

public class CompletedService extends Service{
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
		
		SharedPreferences settings = this.getSharedPreferences(Immortal91.rmsname, 0); 
	    
		int count = settings.getInt("count", 0);
		if(count > 0){
		    int BeingTime = settings.getInt("BeingTime", 0);
		    int EndTime = settings.getInt("EndTime", 0);
		    //保证能读出来
		    if(BeingTime < 0 || EndTime < 0)
		    	return;
		    //当前时间
		    long nowMillis = System.currentTimeMillis();
		    //上退出时间
		    long exitTimeMillis = settings.getLong("CurrentTimeMillis", 0);
		    if(exitTimeMillis <= 0 || nowMillis <= exitTimeMillis)
		    	return ;  
	        
			AlarmManager am = (AlarmManager)this.getSystemService(ALARM_SERVICE);
		    int i;
		    
		    Calendar c = Calendar.getInstance();
		    c.setTime(new Date());
		    //现在是几点钟
		    int thishour = c.get(Calendar.HOUR_OF_DAY);		 
		    int thisminute = c.get(Calendar.MINUTE);
		    // Seconds since midnight, ignoring the seconds field: 13:05 gives 13*3600 + 5*60 =
		    // 47100, the unit BeingTime and EndTime are compared in.
		    int thisSecond = (thishour * 60) * 60 + thisminute * 60;
		    
		    for(i = 0; i < count; ++ i){
		    	PendingIntent p = null;
		    	long DelaySecond = settings.getInt("DelaySecond" + i, 0);
		    	String SendCont = settings.getString("SendCont" + i, "");
			    if(DelaySecond > 0){
				    if(thisSecond < BeingTime || thisSecond > EndTime)
				    	DelaySecond += 24 * 60 * 60; 
				    // Example: delay 600, exit 120 s ago, inside the window: 600 > 120, so the
				    // alarm fires 480 s from now; after 700 s the entry is skipped.
				    if(DelaySecond > (nowMillis - exitTimeMillis) / 1000){
					    DelaySecond -= (nowMillis - exitTimeMillis) / 1000;	
					    Intent AlarmIntent = new Intent(Immortal91.MT_ACTION);
					    AlarmIntent.putExtra("message", SendCont);
					    // Request code i keeps each entry's alarm separate, so rerunning replaces
					    // rather than duplicates it.
					    p = PendingIntent.getBroadcast(this ,i,AlarmIntent,PendingIntent.FLAG_UPDATE_CURRENT);	
					    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DelaySecond * 1000, p);
				    }
			    }
		    }
		}
		
	}  
}
