package com.nd.commplatform;

/**
 * Stand-in for the 91 platform SDK's init callback.
 */
public abstract class OnInitCompleteListener {
	protected abstract void onComplete(int ndFlag);

	// Unregisters the listener from the platform.
	public void destroy() {
		NdCommplatform.getInstance().initListener = null;
	}
}
