/*
 * Handles the ad.showBar plugin call: replies at once, then queues AdManager's banner-show
 * request.
 */
package cn.milatec.ads;

import cn.milatec.nativecanvas.plugin.PluginManager;

final class ShowBarHandler implements PluginManager.PluginHandler {

	@Override
	public void action(String message, int callId) {
		PluginManager.nativeResponse(callId);
		AdManager.showBanner();
	}
}
