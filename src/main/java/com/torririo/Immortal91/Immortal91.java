/*
 * Hosts the Cocos2d-x game view and connects it to the NdCommplatform SDK. onCreate stores the
 * instance in the static mActivity, takes a screen-bright wake lock and runs SDK init; a
 * successful init chains into login and shows the toolbar, while a failed init ends the process. A
 * successful login is reported through NativeJava. createDialog passes INIT or LOGI to
 * mainHandler, so Ndinit or NdLogi run on the thread that created the activity; NdPay posts
 * payment to the main looper.
 */
package com.torririo.Immortal91;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torririo.miq.NativeJava;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Immortal91 extends Cocos2dxActivity{	
	
	static {
		// The static block loads the native library before any instance exists, so native calls
		// made later can resolve.
		System.loadLibrary("game");
	}
	//收发消息
	public mainHandler handler = new mainHandler();
	public static final byte INIT = 1;
	public static final byte LOGI = 2;
	
	//设置
	public static final String rmsname = "setting";
	
	/**
	 * Assigned in onCreate and used by the SDK callbacks and NdPay; it holds the most recently
	 * created instance.
	 */
	public static Immortal91 mActivity;
	
	//toolbar
	private NdToolBar toolBar;  
	private OnInitCompleteListener initListener;
	
	//定时器
	public static final String MT_ACTION = "com.torririo.immortl91.START_MY_APP";
	public static final String MT_SERVER = "com.torririo.immortl91.START_SREVER";	
	public static final String BOOT_RECEIVER = "com.torririo.immortl91.BOOT_RECEIVER";
	public static final String BOOT_SERVICE = "com.torririo.immortl91.BOOT_SERVICE";
	
	/**
	 * Created on the first acquire, acquired in onCreate and released in onDestroy, so the screen
	 * stays bright while the activity lives.
	 */
	private PowerManager.WakeLock	wakeLock;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActivity = this;
		acquireWakeLock(this);
		
		Ndinit();
		
	}
	
	private void acquireWakeLock(Context ctx)
	{
		if (wakeLock == null)
		{
			PowerManager powerMgr = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "com.torririo.Immortal.WakeLock");
		}
		wakeLock.acquire();
	}
	private void releaseWakeLock(Context ctx)
	{
		wakeLock.release();
	}
	public Cocos2dxGLSurfaceView onCreateView() {
		 Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	        // RGB565 colour with no alpha bits, a 16-bit depth buffer and an 8-bit stencil buffer.
	        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		 return glSurfaceView;
	}
	
	
	public void goldWebView(String rcData) {}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The flag is cleared in onStop only when the app has left the foreground; the next resume
		// calls ndPause once and sets it again.
		if(!isAppForground){
			NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(mActivity){
	            public void onComplete() {
	            }
	        });
			isAppForground = true;
		}
	}
	
	private Boolean isAppForground = true;
	protected void onStop() {
		super.onStop();
		
		if(!isAppOnForeground())
			isAppForground = false;		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(initListener != null)
			initListener.destroy();
		releaseWakeLock(this);
	}
	
    /**
     * Back is consumed and starts the SDK exit flow; other keys keep their default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	boolean res = false;
    	System.out.println("keyCode===" + keyCode);
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			res = true;
			finishgame();
			break;
		default:
			res = super.onKeyDown(keyCode, event);
		}
        return res;   
    } 
	
	public void Ndlogout() {
		NdCommplatform.getInstance().ndLogout(1, mActivity);
	}
	
	public void finishgame() {		
		// The activity finishes, the process is killed and System.exit is called, in that order,
		// only after the SDK exit completes.
		NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(mActivity){   
			public void onComplete() {   
				mActivity.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}   
		});
	}
	
	private void Ndinit() {	
		NdAppInfo app = new NdAppInfo();
		/*********账户信息请替换成自己申请到的账户信息*********/		
		app.setAppId(0);  
		app.setAppKey("YOUR_APP_KEY");   
		app.setCtx(mActivity);
		
		NdCommplatform.getInstance().ndSetScreenOrientation(0);
		
		initListener = new OnInitCompleteListener() {
			@Override   
			protected void onComplete(int ndFlag){   
	   			// Flag 0 starts login and shows the toolbar; any other flag finishes the activity
	   			// and ends the process.
	   			if (ndFlag == 0){ 
	   				NdLogi();
	    			toolBar = NdToolBar.create(mActivity, 3);
	    			toolBar.show();
	    		} else {
					mActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}
		};
		NdCommplatform.getInstance().ndInit(this, app, initListener);
	}
	
	private void NdLogi() {
		NdCommplatform.getInstance().ndLogin(mActivity,new NdMiscCallbackListener.OnLoginProcessListener(){
			public void finishLoginProcess(int resultCode) {
				// Code 0 reports success to native code, -12 ends the app, and any other code
				// shows a failure toast.
				if(resultCode == 0){
					//返回则是成功获取到uin
					NativeJava.nativeLogined();
				} else if(resultCode == -12){
					mActivity.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else{
					Toast.makeText(mActivity, "登陆失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void NdPay(final NdBuyInfo info) {
		// Because the handler is bound to the main looper, NdPay may be called from any thread.
		Handler handler = new Handler(Looper.getMainLooper());		
		handler.post(new Runnable(){ 
			public void run(){
				NdCommplatform.getInstance().ndUniPayAsyn(info, mActivity, new NdMiscCallbackListener.OnPayProcessListener(){

					@Override
					public void finishPayProcess(int resultCode) {
						// Codes 0 and -18004 show nothing; -18003 shows a failure toast, and any
						// other code is ignored.
						if(resultCode == 0 || resultCode == -18004){}
						else if(resultCode == -18003){
							Toast.makeText(mActivity,"支付失败！",Toast.LENGTH_SHORT).show();
						}
					}
				});
			} 
		});
    }
	
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
 
        String packgeName = getApplicationContext().getPackageName();
 
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
                .getRunningAppProcesses();
        // getRunningAppProcesses may return null, which counts as not in the foreground.
        if (appProcessInfos == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            // True only for a process named after this package at foreground importance.
            if (appProcess.processName.equals(packgeName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
 
        return false;
    }
    
	class mainHandler extends Handler{
		public void handleMessage(Message msg){
			// Cases match the INIT and LOGI constants; any other what value is ignored.
			switch(msg.what){
			case INIT:
				Ndinit();
				break;
			case LOGI:
				NdLogi();
				break;
			}
		}
	}
	
	public void createDialog(byte id){
		// The byte id widens to the message's what value, which mainHandler checks.
		handler.sendEmptyMessage(id);
	}
}
