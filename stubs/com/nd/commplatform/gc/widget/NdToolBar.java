package com.nd.commplatform.gc.widget;

import android.content.Context;

import com.nd.commplatform.NdCommplatform;

/**
 * Stand-in for the 91 platform SDK's floating toolbar: nothing is drawn.
 */
public class NdToolBar {
	public static NdToolBar create(Context ctx, int place) {
		return new NdToolBar();
	}

	// The platform keeps the toolbar that is on screen.
	public void show() {
		NdCommplatform.getInstance().toolBar = this;
	}
}
