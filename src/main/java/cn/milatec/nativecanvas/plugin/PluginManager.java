package cn.milatec.nativecanvas.plugin;

import java.util.HashMap;

/**
 * Routes the page's plugin calls to the handlers registered under their names.
 */
public class PluginManager {
	private static HashMap<String, PluginHandler> handlers;

	/**
	 * Starts an empty registry for a new view.
	 */
	public static void init() {
		handlers = new HashMap<String, PluginHandler>();
	}

	/**
	 * A later handler under the same name replaces the earlier.
	 */
	public static void registerPluginHandler(String name, PluginHandler handler) {
		handlers.put(name, handler);
	}

	/**
	 * Tells the engine that the call with this id is answered.
	 */
	public static native void nativeResponse(int callId);

	/**
	 * Called by the engine when the page calls a plugin; runs its handler on the calling thread.
	 * A name with no handler runs nothing.
	 */
	public static void callPlugin(String name, String message, int callId) {
		PluginHandler handler = handlers.get(name);
		if (handler != null) {
			handler.action(message, callId);
		}
	}

	public interface PluginHandler {
		void action(String message, int callId);
	}
}
