/*
 * Handles the ad.hideBar plugin call: replies at once, then queues AdManager's banner-hide
 * request.
 */
package cn.milatec.ads;

import cn.milatec.nativecanvas.plugin.PluginManager;

final class HideBarHandler implements PluginManager.PluginHandler {

	@Override
	public void action(String message, int callId) {
		PluginManager.nativeResponse(callId);
		AdManager.hideBanner();
	}
}
