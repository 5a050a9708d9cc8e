/*
 * Drives the Immortal91 activity under Robolectric against the NdCommplatform stub, which calls
 * each listener at once, so a test sets result codes before it builds the activity. setUp puts a
 * fresh platform in the static instance for every test, so recorded values such as pauses and
 * toolBar start clean. It also installs a security manager that turns System.exit into an Exit
 * exception, so paths that end the game can be asserted. Calls made from another thread are
 * checked to be posted to the main looper: nothing shows until the test idles it.
 */
package com.torririo.Immortal91;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdBuyInfo;

import java.security.Permission;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Immortal91Test {
	/** Thrown in place of System.exit, which would end the test run. */
	static class Exit extends SecurityException {
	}

	/**
	 * The same object as NdCommplatform.instance, so its fields show what the activity asked of
	 * the platform.
	 */
	private NdCommplatform platform;

	@Before
	public void setUp() {
		platform = NdCommplatform.instance = new NdCommplatform();
		// checkPermission is left empty so every other permission is granted; only exit is
		// refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// The exception stops the exit and unwinds through the activity's code to the
				// test, keeping the JVM running.
				throw new Exit();
			}
		});
	}

	@After
	public void tearDown() {
		// Removing the manager lets the runner exit normally.
		System.setSecurityManager(null);
	}

	/** Asserts that the action ends the game: the activity finishes and the process is killed and exits. */
	private static void assertGameEnds(Runnable action) {
		try {
			action.run();
			// fail throws an AssertionError, not Exit, so it passes the catch below and fails the
			// test when the action returns.
			fail("the game did not end");
		} catch (Exit expected) {
		}
		// mActivity is the static activity reference, which the last test shows to be the one just
		// built.
		assertTrue(Immortal91.mActivity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void fromOtherThread(Runnable action) throws InterruptedException {
		Thread thread = new Thread(action);
		thread.start();
		// join makes the action finish first, so anything it posted waits in the main looper until
		// the test idles it.
		thread.join();
	}

	@Test
	public void startShowsTheEngineViewAndLogsIn() {
		Immortal91 game = Robolectric.buildActivity(Immortal91.class).setup().get();

		ViewGroup content = game.findViewById(android.R.id.content);
		GLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		// Reads the framework's private EGL config chooser fields by reflection, so a renamed
		// field fails the test.
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		String[] sizes = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		// Expected sizes in order: 5-6-5 colour bits, no alpha, a 16-bit depth and an 8-bit
		// stencil buffer.
		int[] rgb565Depth16Stencil8 = {5, 6, 5, 0, 16, 8};
		for (int i = 0; i < sizes.length; i++)
			assertEquals(sizes[i], rgb565Depth16Stencil8[i], (int) ReflectionHelpers.getField(chooser, sizes[i]));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
		// The stub starts at -1, so 0 shows that the activity set the orientation.
		assertEquals(0, platform.orientation);
		assertNotNull(platform.initListener);
		// toolBar is set only by NdToolBar.show, so non-null means init completed and the toolbar
		// was shown.
		assertNotNull(platform.toolBar);
		assertNull(ShadowToast.getLatestToast());
		assertFalse(game.isFinishing());
	}

	@Test
	public void failedInitEndsTheGame() {
		platform.initCode = -1;
		assertGameEnds(() -> Robolectric.buildActivity(Immortal91.class).create());
		assertNull(platform.toolBar);
	}

	@Test
	public void loginCancelledEndsTheGameAndFailedShowsToast() {
		platform.loginCode = -100;
		Immortal91 game = Robolectric.buildActivity(Immortal91.class).setup().get();
		// Code -100 shows the failure toast and keeps the game running, while -12 below ends it.
		assertEquals("登陆失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());

		platform.loginCode = -12;
		assertGameEnds(() -> Robolectric.buildActivity(Immortal91.class).create());
	}

	@Test
	public void payFromAnotherThreadRunsOnTheMainThread() throws InterruptedException {
		Immortal91 game = Robolectric.buildActivity(Immortal91.class).setup().get();
		fromOtherThread(() -> game.NdPay(new NdBuyInfo()));
		// No toast yet shows the pay call was posted rather than run on the calling thread.
		assertNull(ShadowToast.getLatestToast());
		shadowOf(getMainLooper()).idle();
		// The default payCode of -18003 gives the failure toast.
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());

		platform.payCode = 0;
		game.NdPay(new NdBuyInfo());
		shadowOf(getMainLooper()).idle();
		// Still one toast, so the success code 0 adds none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void backKeyOpensTheExitPageAndOtherKeysAreNotConsumed() {
		Immortal91 game = Robolectric.buildActivity(Immortal91.class).setup().get();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// false means the key is passed on, not consumed.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertFalse(game.isFinishing());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The stub's exit page completes at once, so the back key ends the game.
		assertGameEnds(() -> game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void logoutIsOfTypeOne() {
		Robolectric.buildActivity(Immortal91.class).setup().get().Ndlogout();
		assertEquals(1, platform.logoutType);
	}

	@Test
	public void pausePageOpensOnceAfterTheAppLeftTheForeground() {
		ActivityController<Immortal91> game = Robolectric.buildActivity(Immortal91.class).setup();
		game.pause().stop().restart().resume();
		// No process list is set yet, so the app is not reported in the background and no pause
		// page opens.
		assertEquals(0, platform.pauses);

		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
				game.get().getPackageName(), Process.myPid(), null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(game.get().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
		game.pause().stop().restart().resume();
		assertEquals(1, platform.pauses);
		// The process is still listed as cached, yet a pause and resume without stop and restart
		// leaves the count at 1.
		game.pause().resume();
		assertEquals(1, platform.pauses);
	}

	@Test
	public void nativeRequestsRunInitOrLoginOnTheMainThread() throws InterruptedException {
		Immortal91 game = Robolectric.buildActivity(Immortal91.class).setup().get();
		platform.loginCode = -100;
		// Clearing toolBar shows which request shows it again.
		platform.toolBar = null;

		fromOtherThread(() -> game.createDialog((byte) 3));
		shadowOf(getMainLooper()).idle();
		// Code 3 is neither request and does nothing.
		assertEquals(0, ShadowToast.shownToastCount());

		fromOtherThread(() -> game.createDialog(Immortal91.LOGI));
		shadowOf(getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(platform.toolBar);

		fromOtherThread(() -> game.createDialog(Immortal91.INIT));
		shadowOf(getMainLooper()).idle();
		// The second toast shows INIT also ran the failing login, and the toolbar is shown again.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNotNull(platform.toolBar);
	}

	@Test
	public void closeReleasesTheWakeLockAndTheInitListener() {
		ActivityController<Immortal91> game = Robolectric.buildActivity(Immortal91.class).setup();
		assertSame(game.get(), Immortal91.mActivity);
		game.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The stub's OnInitCompleteListener.destroy clears initListener, so null means the
		// activity destroyed its listener.
		assertNull(platform.initListener);
	}
}
