package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the ad SDK's interstitial (the SDK can't be had here). Nothing goes to a network:
 * a load completes on the main looper a moment later, and showing an ad opens and closes it at
 * once.
 */
public class InterstitialAd {
	private static final long LOAD_MILLIS = 500;

	private final Handler handler;
	private String adUnitId;
	private AdListener listener = new AdListener();
	private boolean loaded;
	private boolean loading;

	public InterstitialAd(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		System.out.println("ads: interstitial request for " + adUnitId);
		loading = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loading = false;
				loaded = true;
				listener.onAdLoaded();
			}
		}, LOAD_MILLIS);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isLoading() {
		return loading;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
