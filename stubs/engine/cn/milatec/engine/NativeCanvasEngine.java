package cn.milatec.engine;

import android.content.Context;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.milatec.nativecanvas.NativeCanvasRender;
import cn.milatec.nativecanvas.plugin.PluginManager;

/**
 * Stand-in for the engine library nativecanvas, a renderer and script host that is not rebuilt
 * here. Its Robolectric shadows take the place of the native methods: each call is recorded in
 * order as one line, its method's name and arguments, printed and kept in {@link #calls}.
 */
public class NativeCanvasEngine {
	private static final String ASSET_URL = "file:///android_asset/";

	/** The lines received, for a run or a test to read and clear. */
	public static final List<String> calls = new ArrayList<String>();

	static void record(String method, Object... args) {
		StringBuilder line = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		String text = line.append(')').toString();
		System.out.println("engine: " + text);
		calls.add(text);
	}

	@Implements(NativeCanvasRender.class)
	public static class ShadowNativeCanvasRender {
		@Implementation
		protected void nativeCreated(Context context, int screenWidth, int screenHeight,
				float screenDensity, AssetManager assetManager, String localDataPath) {
			record("nativeCreated", context, screenWidth, screenHeight, screenDensity,
					assetManager, localDataPath);
		}

		@Implementation
		protected void nativeChanged(int screenWidth, int screenHeight) {
			record("nativeChanged", screenWidth, screenHeight);
		}

		@Implementation
		protected void nativeFinalize() {
			record("nativeFinalize");
		}

		@Implementation
		protected void nativeResume() {
			record("nativeResume");
		}

		@Implementation
		protected void nativePause() {
			record("nativePause");
		}

		@Implementation
		protected void nativeEvaluateJavascript(String script) {
			record("nativeEvaluateJavascript", script);
		}

		@Implementation
		protected void nativeKeyDown(int key) {
			record("nativeKeyDown", key);
		}

		@Implementation
		protected void nativeKeyUp(int key) {
			record("nativeKeyUp", key);
		}

		/** Opens the document through the renderer's AssetManager and records its size. */
		@Implementation
		protected void nativeLoad(String path) {
			String name = path.startsWith(ASSET_URL) ? path.substring(ASSET_URL.length()) : path;
			try (InputStream in = NativeCanvasRender.assetManager.open(name)) {
				byte[] buffer = new byte[4096];
				long size = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					size += n;
				}
				record("nativeLoad", path, size + " bytes");
			} catch (IOException e) {
				record("nativeLoad", path, "missing");
			}
		}

		@Implementation
		protected void nativeRender() {
			record("nativeRender");
		}

		@Implementation
		protected void nativeTouch(int type, int index, int x, int y) {
			record("nativeTouch", type, index, x, y);
		}
	}

	@Implements(PluginManager.class)
	public static class ShadowPluginManager {
		@Implementation
		protected static void nativeResponse(int callId) {
			record("nativeResponse", callId);
		}
	}
}
