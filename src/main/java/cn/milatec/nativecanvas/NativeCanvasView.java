package cn.milatec.nativecanvas;

import android.content.Context;
import android.media.AudioManager;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import cn.milatec.nativecanvas.plugin.PluginManager;
import cn.milatec.nativecanvas.support.LocalStore;
import cn.milatec.nativecanvas.support.Platform;

/**
 * The view that represents native canvas
 */
public class NativeCanvasView extends GLSurfaceView {
	static {
		// Loads the library that also backs NativeCanvasRender's native methods. The renderer is
		// only built inside this class's constructor, so the library is loaded first.
		System.loadLibrary("nativecanvas");
	}

	static Context mContext;
	Listener mListener;

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// For ACTION_MOVE the action index is 0, and the move case reports every pointer.
			final int i = event.getActionIndex();
			int finger = event.getPointerId(i);
			int x = (int) event.getX(i);
			int y = (int) event.getY(i);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The touch type codes 0, 1 and 2 follow the nativeTouch contract.
				mRenderer.nativeTouch(0, finger, x, y);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				mRenderer.nativeTouch(1, finger, x, y);
				v.performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				for (int p = 0; p < event.getPointerCount(); p++) {
					mRenderer.nativeTouch(2, event.getPointerId(p), (int) event.getX(p),
							(int) event.getY(p));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
			// Consumes every event, including the ignored ACTION_CANCEL.
			return true;
		}
	};

	NativeCanvasRender mRenderer;

	public NativeCanvasView(Context context) {
		super(context);

		NativeCanvasView.mContext = context;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float screenDensity = dm.density;

		// GLSurfaceView needs these set before setRenderer, which starts the GL thread.
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(new MyConfigChooser());

		mRenderer = new NativeCanvasRender(context, screenWidth,
				screenHeight, screenDensity);
		mRenderer.setListener(new NativeCanvasRender.Listener() {

			@Override
			public void onNativeCanvasRenderCreated() {
				if (mListener != null) {
					mListener.onLoadComplete();
				}
			}
		});
		this.setRenderer(mRenderer);
		this.requestFocus();
		this.setFocusableInTouchMode(true);
		PluginManager.init();
		Platform.init(context);
		LocalStore.init(context);

		// The super setter is called directly, so an override here cannot replace the touch
		// listener.
		super.setOnTouchListener(touchListener);
	}

	/**
	 * Evaluates JavaScript code
	 * 
	 * @param script
	 *            the code
	 */
	public void evaluateJavascript(String script) {
		mRenderer.nativeEvaluateJavascript(script);
	}

	/**
	 * Dispatch a key to the native canvas app
	 * 
	 * @param event
	 *            the event
	 * @return always true
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Volume keys change media volume and are still forwarded to the native side.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				Platform.ajustMediaVolume(AudioManager.ADJUST_LOWER);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				Platform.ajustMediaVolume(AudioManager.ADJUST_RAISE);
			}
			// Android key codes are mapped through Platform before reaching native code.
			mRenderer.nativeKeyDown(Platform.getKeyCode(keyCode));
		} else {
			mRenderer.nativeKeyUp(Platform.getKeyCode(keyCode));
		}
		// Always consumed, so no key, Back included, gets default Activity handling.
		return true;
	}

	/**
	 * Loads a native canvas document
	 * 
	 * @param path
	 *            the file URL
	 */
	public void load(String path) {
		mRenderer.nativeLoad(path);
	}

	/**
	 * Terminates the rendering
	 */
	public void onDestroy() {
		mRenderer.nativeFinalize();
	}

	/**
	 * Pauses the rendering
	 */
	@Override
	public void onPause() {
		mRenderer.nativePause();
		super.onPause();
	}

	/**
	 * Resumes the rendering
	 */
	@Override
	public void onResume() {
		super.onResume();
		mRenderer.nativeResume();
	}

	/**
	 * Registers a listener for canvas events
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	/**
	 * Listens to canvas events
	 */
	public interface Listener {

		/**
		 * On load complete.
		 */
		void onLoadComplete();
	}

	class MyConfigChooser implements GLSurfaceView.EGLConfigChooser {

		private static final int RDSIZE = 8, GDSIZE = 8, BDSIZE = 8, DSIZE = 24;

		@Override
		public EGLConfig chooseConfig(final EGL10 egl, final EGLDisplay display) {
			// RGB888 color buffer, 24-bit depth, OpenGL ES 2 renderable, 4x multisampling
			int[] attrs = { EGL10.EGL_LEVEL, 0, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
					EGL10.EGL_RED_SIZE, RDSIZE, EGL10.EGL_GREEN_SIZE, GDSIZE,
					EGL10.EGL_BLUE_SIZE, BDSIZE, EGL10.EGL_DEPTH_SIZE, DSIZE,
					EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4,
					EGL10.EGL_NONE };
			EGLConfig[] egl_config = new EGLConfig[1];
			int[] num_configs = new int[1];
			// Asks for at most one matching config, then again without multisampling if none
			// matches. Null is returned when neither does.
			egl.eglChooseConfig(display, attrs, egl_config, 1, num_configs);
			if (num_configs[0] == 0) {
				attrs[15] = 0; // EGL_SAMPLE_BUFFERS
				attrs[17] = 0; // EGL_SAMPLES
				egl.eglChooseConfig(display, attrs, egl_config, 1, num_configs);
			}
			return num_configs[0] == 0 ? null : egl_config[0];
		}
	}
}
