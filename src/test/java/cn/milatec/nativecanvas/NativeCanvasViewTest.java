/*
 * Checks that NativeCanvasView passes renderer callbacks, touches and scripts to the engine, by
 * reading NativeCanvasEngine.calls, and that its config chooser falls back when multisampling is
 * refused. The view is taken as the first child of the activity's content frame. Renderer
 * callbacks are called directly with null GL arguments in the order created, changed, draw.
 * NoMultisamplingEgl answers eglChooseConfig by accepting only attribute lists that ask for no
 * samples.
 */
package cn.milatec.nativecanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import cn.milatec.engine.NativeCanvasEngine;
import cn.milatec.game.abbaye.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeCanvasViewTest {
	private MainActivity activity;
	private NativeCanvasView view;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The canvas view is the first child of the content frame.
		view = (NativeCanvasView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		NativeCanvasEngine.calls.clear();
	}

	@Test
	public void surfaceCallbacksReachTheEngineAndTheListener() {
		final boolean[] loaded = { false };
		view.setListener(new NativeCanvasView.Listener() {
			@Override
			public void onLoadComplete() {
				loaded[0] = true;
			}
		});
		DisplayMetrics dm = view.getResources().getDisplayMetrics();

		// The test calls the renderer methods itself, in surface order, with null GL objects.
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 800, 480);
		view.mRenderer.onDrawFrame(null);

		assertTrue(loaded[0]);
		// The expected line is built from the same objects the view passes: the display size in
		// pixels, the density, the asset manager and the parent of the files directory.
		assertEquals(Arrays.asList("nativeCreated(" + activity + ", " + dm.widthPixels + ", "
				+ dm.heightPixels + ", " + dm.density + ", " + activity.getResources().getAssets()
				+ ", " + activity.getFilesDir().getParent() + ")", "nativeChanged(800, 480)",
				"nativeRender()"), NativeCanvasEngine.calls);
	}

	@Test
	public void touchesReachTheEngineWithPointerIdAndPosition() {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		// The pointer index shifted into the action picks index 1 (id 7) as the pointer going
		// down; the expected list reports only that pointer, while a move reports every pointer.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));

		// The type is 0 for down, 2 for move and 1 for up, and the second argument is the pointer
		// id (5 or 7), not its index.
		assertEquals(Arrays.asList("nativeTouch(0, 5, 10, 20)", "nativeTouch(0, 7, 30, 40)",
				"nativeTouch(2, 5, 10, 20)", "nativeTouch(2, 7, 30, 40)",
				"nativeTouch(1, 7, 30, 40)", "nativeTouch(1, 5, 10, 20)"),
				NativeCanvasEngine.calls);
	}

	@Test
	public void configChooserFallsBackToNoMultisampling() {
		NoMultisamplingEgl egl = new NoMultisamplingEgl();
		// MyConfigChooser is an inner class, so it is created from the view. The display is null
		// because this EGL ignores it.
		assertSame(egl.config, view.new MyConfigChooser().chooseConfig(egl, null));
	}

	@Test
	public void evaluateJavascriptPassesTheScript() {
		view.evaluateJavascript("game.start();");
		// The script reaches the engine unchanged.
		assertEquals(Arrays.asList("nativeEvaluateJavascript(game.start();)"), NativeCanvasEngine.calls);
	}

	/** An event with pointers 5 at (10, 20) and 7 at (30, 40), the first count of them. */
	private static MotionEvent touch(int action, int count) {
		// Pointer i gets id 5 + 2i at (10 + 20i, 20 + 20i): i = 0 gives 5 at (10, 20), and i = 1
		// gives 7 at (30, 40).
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = 5 + 2 * i;
			coords[i] = new PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		// After the pointers come meta state 0, button state 0, x and y precision 1, device 0,
		// edge flags 0, source 0 and flags 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * A display whose one config has no multisampling. A Proxy can't stand in: it would initialize
	 * EGL10, whose constants load the native EGL.
	 */
	static class NoMultisamplingEgl implements EGL10 {
		/**
		 * The one config handed out, compared by identity in the test.
		 */
		final EGLConfig config = new EGLConfig() {
		};

		@Override
		public boolean eglChooseConfig(EGLDisplay display, int[] attrs, EGLConfig[] configs,
				int size, int[] count) {
			// The attributes are key/value pairs ending at EGL_NONE. {EGL_SAMPLES, 4, EGL_NONE}
			// gives a count of 0, while {EGL_SAMPLES, 0, EGL_NONE} or a list with no EGL_SAMPLES
			// gives this config and a count of 1.
			boolean found = true;
			for (int i = 0; attrs[i] != EGL_NONE; i += 2) {
				found &= attrs[i] != EGL_SAMPLES || attrs[i + 1] == 0;
			}
			configs[0] = found ? config : null;
			count[0] = found ? 1 : 0;
			// The call always succeeds, so the chooser sees a refusal only through the zero count.
			return true;
		}

		// Not called by a config chooser.
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int a, int[] v) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] v) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int r) { return null; }
		public EGLDisplay eglGetDisplay(Object d) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object b) { return false; }
	}
}
