/*
 * Launches whatever activity the manifest names as the launcher, as the home screen would, and
 * takes it through create, start, resume and visible. It then prints the engine view's class, the
 * wake lock, the last toast, the toolbar and whether the activity is finishing. No setUp replaces
 * the platform here, so it is whatever the static instance holds, by default one whose init and
 * login succeed.
 */
package com.torririo.Immortal91;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): launches the game as Android's launcher does and prints what the player has.
 * It is run alone, with -Dtest=Start, and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, which is null, and fails here, if the manifest
		// names no launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity game = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();

		ViewGroup content = game.findViewById(android.R.id.content);
		System.out.println("started:   " + game.getClass().getName());
		System.out.println("content:   " + content.getChildAt(0).getClass().getName());
		System.out.println("wake lock: " + (ShadowPowerManager.getLatestWakeLock().isHeld() ? "held" : "released"));
		System.out.println("toast:     " + ShadowToast.getTextOfLatestToast());
		System.out.println("toolbar:   " + (NdCommplatform.getInstance().toolBar != null ? "shown" : "not shown"));
		System.out.println("finishing: " + game.isFinishing());
	}
}
