package cn.milatec.nativecanvas;

import static org.junit.Assert.assertEquals;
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

import cn.milatec.engine.NativeCanvasEngine;
import cn.milatec.game.abbaye.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeCanvasViewTest {
	private MainActivity activity;
	private NativeCanvasView view;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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

		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 800, 480);
		view.mRenderer.onDrawFrame(null);

		assertTrue(loaded[0]);
		assertEquals(Arrays.asList("nativeCreated(" + activity + ", " + dm.widthPixels + ", "
				+ dm.heightPixels + ", " + dm.density + ", " + activity.getResources().getAssets()
				+ ", " + activity.getFilesDir().getParent() + ")", "nativeChanged(800, 480)",
				"nativeRender()"), NativeCanvasEngine.calls);
	}

	@Test
	public void touchesReachTheEngineWithPointerIdAndPosition() {
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1));

		assertEquals(Arrays.asList("nativeTouch(0, 5, 10, 20)", "nativeTouch(0, 7, 30, 40)",
				"nativeTouch(2, 5, 10, 20)", "nativeTouch(1, 7, 30, 40)", "nativeTouch(1, 5, 10, 20)"),
				NativeCanvasEngine.calls);
	}

	@Test
	public void evaluateJavascriptPassesTheScript() {
		view.evaluateJavascript("game.start();");
		assertEquals(Arrays.asList("nativeEvaluateJavascript(game.start();)"), NativeCanvasEngine.calls);
	}

	/** An event with pointers 5 at (10, 20) and 7 at (30, 40), the first count of them. */
	private static MotionEvent touch(int action, int count) {
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = 5 + 2 * i;
			coords[i] = new PointerCoords();
			coords[i].x = 10 + 20 * i;
			coords[i].y = 20 + 20 * i;
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
