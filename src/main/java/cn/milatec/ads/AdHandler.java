/*
 * Runs AdManager's queued requests on the handler's thread, chosen by message code. Code 1 shows
 * the interstitial if one is loaded, or else starts a load unless one is already loading. Code 3
 * sends a Back press. Every other code does nothing.
 */
package cn.milatec.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

final class AdHandler extends Handler {
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (AdManager.interstitialAd.isLoaded()) {
				AdManager.interstitialAd.show();
			} else {
				// No ad is loaded, request a new one.
				if (!AdManager.interstitialAd.isLoading()) {
					AdManager.loadInterstitial();
				}
			}
			break;
		case 2:
			break;
		// Casts the stored context to Activity and dispatches a down then an up event, so the
		// activity sees one complete Back press.
		case 3:
			((Activity) AdManager.context).dispatchKeyEvent(new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			((Activity) AdManager.context).dispatchKeyEvent(new KeyEvent(
					KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			break;
		}
	}
}
