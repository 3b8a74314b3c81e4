package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener (the SDK can't be had here): every event does nothing
 * unless overridden.
 */
public class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
