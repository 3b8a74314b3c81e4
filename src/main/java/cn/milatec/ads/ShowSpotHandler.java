/*
 * Handles the ad.showSpot plugin call: replies at once, then queues a request to show the
 * interstitial.
 */
package cn.milatec.ads;

import cn.milatec.nativecanvas.plugin.PluginManager;

final class ShowSpotHandler implements PluginManager.PluginHandler {

	@Override
	public void action(String message, int callId) {
		PluginManager.nativeResponse(callId);
		AdManager.showInterstitial();
	}
}
