package com.nd.commplatform;

import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

/**
 * Stand-in for the 91 platform SDK (sign-in and billing), which can't be had here: no server and no
 * pages. Init and login answer success, pay answers unpaid, unless a test sets another code; the
 * pause and exit pages complete at once.
 */
public class NdCommplatform {
	/** The platform; a test puts a new one here to start from a clean state. */
	public static NdCommplatform instance = new NdCommplatform();

	public int initCode = 0;
	public int loginCode = 0;
	public int payCode = -18003;

	// What the app asked of the platform.
	public int orientation = -1;
	public int logoutType = -1;
	public int pauses;
	public OnInitCompleteListener initListener;
	public NdToolBar toolBar;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndSetScreenOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void ndInit(Context ctx, NdAppInfo info, OnInitCompleteListener listener) {
		initListener = listener;
		listener.onComplete(initCode);
	}

	public void ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener listener) {
		listener.finishLoginProcess(loginCode);
	}

	public void ndLogout(int type, Context ctx) {
		logoutType = type;
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		pauses++;
		listener.onComplete();
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		listener.onComplete();
	}

	public void ndUniPayAsyn(NdBuyInfo info, Context ctx, NdMiscCallbackListener.OnPayProcessListener listener) {
		listener.finishPayProcess(payCode);
	}
}
