/*
 * Holds one interstitial ad and the static entry points that drive it. initAds must run first: it
 * stores the context, reads the ad unit id from a compressed asset, attaches the listener, starts
 * the first load and registers the four plugin commands. The public show, hide and back-key calls
 * only post message codes 1, 4, 2 and 3 to an AdHandler. The ad work therefore happens on that
 * handler's thread, not the caller's.
 */
package cn.milatec.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.milatec.nativecanvas.plugin.PluginManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

public class AdManager {
	final static String TAG = AdManager.class.getName();

	/**
	 * Null until initAds reaches its creation step; AdHandler and loadInterstitial read it without
	 * a check.
	 */
	static InterstitialAd interstitialAd;
	/**
	 * AdHandler casts this to Activity for the back-key message.
	 */
	static Context context;

	/**
	 * Built during class initialisation with the no-argument Handler constructor, so it binds to
	 * the looper of the thread that first touches AdManager.
	 */
	private static Handler handler = new AdHandler();

	public static void showInterstitial() {
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessage(message);
	}

	public static void initAds(Context context) {
		AdManager.context = context;

		try {
			// Any failure to read or parse the config, such as a null text or a missing unitId
			// key, is caught below; the steps after that point are then skipped.
			String adStr = AssetReader.readAssetText(context, "conf/ad.dat");

			JSONObject obj = new JSONObject(adStr);
			String unitId = obj.getString("unitId");

			interstitialAd = new InterstitialAd(context);
			interstitialAd.setAdUnitId(unitId);

			interstitialAd.setAdListener(new AdEventListener());

			loadInterstitial();

			PluginManager.registerPluginHandler("ad.showSpot",
					new ShowSpotHandler());
			PluginManager.registerPluginHandler("ad.hideSpot",
					new HideSpotHandler());
			PluginManager.registerPluginHandler("ad.showBar", new ShowBarHandler());
			PluginManager.registerPluginHandler("ad.hideBar", new HideBarHandler());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendBackKey() {
		Message message = handler.obtainMessage();
		message.what = 3;
		handler.sendMessage(message);
	}

	public static void showBanner() {
		Message message = handler.obtainMessage();
		message.what = 2;
		handler.sendMessage(message);
	}

	public static void hideBanner() {
		Message message = handler.obtainMessage();
		message.what = 4;
		handler.sendMessage(message);
	}

	static void loadInterstitial() {
		// Each request marks the emulator and one fixed device as test devices.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("48EBEFA79E3A651383ED988EEA6097E5").build();
		interstitialAd.loadAd(adRequest);
	}
}
