package com.nd.commplatform.entry;

import android.content.Context;

/**
 * Stand-in for the 91 platform SDK's app account info.
 */
public class NdAppInfo {
	private int appId;
	private String appKey;
	private Context ctx;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
