/*
 * Drives the ad plugins through PluginManager.callPlugin on a freshly launched MainActivity, then
 * checks the lines in NativeCanvasEngine.calls and the printed output. Launch-time calls are
 * cleared before each test, so only the test's own calls count. Work that a call posts to the main
 * looper runs only when the test idles the looper, so each call is followed by idle() before its
 * checks.
 */
package cn.milatec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;

import cn.milatec.engine.NativeCanvasEngine;
import cn.milatec.game.abbaye.MainActivity;
import cn.milatec.nativecanvas.plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clearing after setup drops the calls made during launch, so each expected list starts
		// with the test's own calls.
		NativeCanvasEngine.calls.clear();
	}

	/**
	 * Runs only main-looper tasks that are already due; a load posted 500 ms ahead stays pending
	 * until the clock is advanced.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showSpotShowsALoadedAdLoadsWhenNoneIsInFlight() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Capturing System.out with autoflush lets the test count the "interstitial request" lines
		// that loadAd prints; the launch load was printed before this point and is not counted.
		System.setOut(new PrintStream(out, true));
		try {
			// The first load, started at launch, is still in flight: no second load.
			PluginManager.callPlugin("ad.showSpot", "", 1);
			idle();
			assertTrue(AdManager.interstitialAd.isLoading());

			// Loaded: it is shown, and its closing starts the next load.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(AdManager.interstitialAd.isLoaded());
			PluginManager.callPlugin("ad.showSpot", "", 2);
			idle();
			// loaded turning false shows that show() ran; isLoading being true right after shows
			// that the ad's closing started a new load.
			assertFalse(AdManager.interstitialAd.isLoaded());
			assertTrue(AdManager.interstitialAd.isLoading());

			// Neither loaded nor loading: a load starts.
			AdManager.interstitialAd = new InterstitialAd(activity);
			PluginManager.callPlugin("ad.showSpot", "", 3);
			idle();
			assertTrue(AdManager.interstitialAd.isLoading());
		} finally {
			System.setOut(stdout);
		}
		// Loads on show 2 and 3, none on show 1.
		assertEquals(2, out.toString().split("interstitial request", -1).length - 1);
		assertEquals(Arrays.asList("nativeResponse(1)", "nativeResponse(2)", "nativeResponse(3)"),
				NativeCanvasEngine.calls);
	}

	@Test
	public void hideSpotSendsBackToTheEngine() {
		PluginManager.callPlugin("ad.hideSpot", "", 4);
		idle();
		// The answer comes first, then key 27 down and up, the code getKeyCode gives for Back.
		assertEquals(Arrays.asList("nativeResponse(4)", "nativeKeyDown(27)",
				"nativeKeyUp(27)"), NativeCanvasEngine.calls);
	}

	@Test
	public void barPluginsAreAnsweredAndQueued() {
		PluginManager.callPlugin("ad.showBar", "", 5);
		// The looper is not idle right after the call, so the call has left work on the main
		// thread, and idle() runs it before the next call.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		idle();
		PluginManager.callPlugin("ad.hideBar", "", 6);
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		idle();
		assertEquals(Arrays.asList("nativeResponse(5)", "nativeResponse(6)"), NativeCanvasEngine.calls);
	}

	@Test
	public void unreadableConfigurationRegistersNothing() {
		// An empty registry means only handlers registered by the initAds call below can answer.
		PluginManager.init();
		// The wrapper serves the system's resources instead of the app's, so initAds runs without
		// the app's own resources.
		AdManager.initAds(new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				return Resources.getSystem();
			}
		});
		for (String plugin : new String[] { "ad.showSpot", "ad.hideSpot", "ad.showBar", "ad.hideBar" }) {
			PluginManager.callPlugin(plugin, "", 1);
		}
		idle();
		// No line is recorded, since callPlugin runs nothing for a name with no handler.
		assertEquals(Arrays.asList(), NativeCanvasEngine.calls);
	}
}
