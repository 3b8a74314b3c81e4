/*
 * Launches MainActivity under Robolectric and checks, through the lines in
 * NativeCanvasEngine.calls, that page loading, plugin answers, keys, pause and resume, and
 * app.exit reach the engine. Each test clears the recorded calls before the steps it checks. The
 * launch test also captures System.out to find the ad request that launch prints.
 */
package cn.milatec.game.abbaye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.Arrays;

import cn.milatec.engine.NativeCanvasEngine;
import cn.milatec.nativecanvas.plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchLoadsThePageAndRequestsAnInterstitial() throws Exception {
		NativeCanvasEngine.calls.clear();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output is captured during setup because launch requests the interstitial.
		System.setOut(new PrintStream(out, true));
		MainActivity activity;
		try {
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		} finally {
			System.setOut(stdout);
		}

		assertTrue(activity.getApplication() instanceof MyApp);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.canvasView, content.getChildAt(0));
		// The asset's available() size must equal the byte count that the recorded nativeLoad line
		// reads back.
		long size = activity.getAssets().open("www/index.html").available();
		assertEquals("nativeLoad(file:///android_asset/www/index.html, " + size + " bytes)",
				NativeCanvasEngine.calls.get(0));
		assertTrue(out.toString().contains(
				"interstitial request for ca-app-pub-3940256099942544/1033173712"));

		NativeCanvasEngine.calls.clear();
		// Ids 0 to 3 follow the plugin order, so each answer is matched to its plugin; the unknown
		// name with id 9 records nothing.
		String[] plugins = { "ad.showSpot", "ad.hideSpot", "ad.showBar", "ad.hideBar" };
		for (int i = 0; i < plugins.length; i++) {
			PluginManager.callPlugin(plugins[i], "", i);
		}
		PluginManager.callPlugin("no.such.plugin", "", 9);
		assertEquals(Arrays.asList("nativeResponse(0)", "nativeResponse(1)", "nativeResponse(2)",
				"nativeResponse(3)"), NativeCanvasEngine.calls);
	}

	@Test
	public void keysReachTheEngineAndVolumeKeysSetTheMediaVolume() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 lets each volume key move one step: down to 4, then up back to 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		NativeCanvasEngine.calls.clear();

		// true means the activity consumed the key; DPAD_LEFT becomes 37.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The volume keys also reach the engine, as 0 because getKeyCode has no mapping for them.
		// Only their down events were sent.
		assertEquals(Arrays.asList("nativeKeyDown(37)", "nativeKeyUp(37)", "nativeKeyDown(0)",
				"nativeKeyDown(0)"), NativeCanvasEngine.calls);
	}

	@Test
	public void pauseAndResumeReachTheEngine() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		NativeCanvasEngine.calls.clear();
		controller.pause();
		controller.resume();
		assertEquals(Arrays.asList("nativePause()", "nativeResume()"), NativeCanvasEngine.calls);
	}

	@Test
	public void appExitAnswersFinalizesFinishesAndExits() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NativeCanvasEngine.calls.clear();
		// -1 means no exit has been seen.
		final int[] status = { -1 };
		// This manager allows every permission but turns System.exit into an exception after
		// storing the code, so the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			// The exception that ends app.exit is expected and swallowed.
			PluginManager.callPlugin("app.exit", "", 7);
		} catch (SecurityException expected) {
		} finally {
			// The manager is removed even on failure, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// The call is answered before finalizing, and the exit status is 0.
		assertEquals(Arrays.asList("nativeResponse(7)", "nativeFinalize()"), NativeCanvasEngine.calls);
		assertTrue(activity.isFinishing());
	}
}
