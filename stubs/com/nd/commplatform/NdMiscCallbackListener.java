package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's login and pay callbacks.
 */
public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int resultCode);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int resultCode);
	}
}
