/*
 * Handles the ad.hideSpot plugin call: replies at once, then has AdManager send a Back press.
 */
package cn.milatec.ads;

import cn.milatec.nativecanvas.plugin.PluginManager;

final class HideSpotHandler implements PluginManager.PluginHandler {

	@Override
	public void action(String message, int callId) {
		PluginManager.nativeResponse(callId);
		AdManager.sendBackKey();
	}
}
