/*
 * Reacts to interstitial ad events. When the shown ad is closed, it asks AdManager to load the
 * next one. When a load fails, it logs a warning naming the cause. The other callbacks do nothing.
 */
package cn.milatec.ads;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

final class AdEventListener extends AdListener {

	@Override
	public final void onAdClosed() {
		AdManager.loadInterstitial();
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		// Codes other than the four listed leave the reason empty, so the warning reads
		// onAdFailedToLoad()!.
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		Log.w(AdManager.TAG, String.format("onAdFailedToLoad(%s)!", errorReason));
	}

	@Override
	public final void onAdLeftApplication() {
	}

	@Override
	public final void onAdLoaded() {
	}

	@Override
	public final void onAdOpened() {
	}
}
