package cn.milatec.nativecanvas;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The native canvas render
 */
public class NativeCanvasRender implements GLSurfaceView.Renderer {
	/**
	 * Static and overwritten by every new renderer, so the last instance created wins.
	 */
	public static AssetManager assetManager;
	public static String localDataPath;

	private Listener listener;
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private float screenDensity;

	public NativeCanvasRender(Context context, int screenWidth,
			int screenHeight, float screenDensity) {
		super();
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.screenDensity = screenDensity;

		// The parent of the files directory, i.e. the app's private data directory.
		localDataPath = context.getFilesDir().getParent();
		assetManager = context.getResources().getAssets();
	}

	private native void nativeCreated(Context context, int screenWidth,
			int screenHeight, float screenDensity, AssetManager assetManager,
			String localDataPath);

	private native void nativeChanged(int screenWidth, int screenHeight);

	/**
	 * Done with this surface
	 */
	public native void nativeFinalize();

	/**
	 * Notifies surface is in the foreground
	 */
	public native void nativeResume();

	/**
	 * Notifies surface is in the background
	 */
	public native void nativePause();

	/**
	 * Evaluates JavaScript
	 * 
	 * @param script
	 *            the evaluation script
	 */
	public native void nativeEvaluateJavascript(String script);

	/**
	 * @param key
	 *            the received key
	 */
	public native void nativeKeyDown(int key);

	/**
	 * @param key
	 *            the released key
	 */
	public native void nativeKeyUp(int key);

	/**
	 * Loads a native canvas document
	 * 
	 * @param path
	 *            the URL to the native canvas document
	 */
	public native void nativeLoad(String path);

	/**
	 * Native method called for each frame
	 */
	private native void nativeRender();

	/**
	 * Sends sensor values
	 * 
	 * @param x
	 *            the x value
	 * @param y
	 *            the y value
	 * @param z
	 *            the z value
	 */
	public native void nativeSensorChanged(float x, float y, float z);

	/**
	 * Sends multi-touch value
	 * 
	 * @param type
	 *            the touch type (0 down, 1 up, 2 move)
	 * @param index
	 *            the pointer id
	 * @param x
	 *            the x value
	 * @param y
	 *            the y value
	 */
	public native void nativeTouch(int type, int index, int x, int y);

	@Override
	public void onDrawFrame(GL10 gl) {
		// Called once per frame on the GL thread. Other native calls come from the UI thread.
		nativeRender();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The size is stored after the native call, so a surface created later starts from the
		// last known size rather than the initial display metrics.
		nativeChanged(width, height);
		screenWidth = width;
		screenHeight = height;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The listener is set in NativeCanvasView's constructor before setRenderer, so it is
		// non-null here.
		nativeCreated(context, screenWidth, screenHeight, screenDensity,
				assetManager, localDataPath);
		listener.onNativeCanvasRenderCreated();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onNativeCanvasRenderCreated();
	}
}
