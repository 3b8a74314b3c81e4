/*
 * Checks that LocalStore keeps values in the "localstore" SharedPreferences under prefixed keys,
 * and that Platform.getKeyCode maps Android keys to page key codes. MainActivity is launched
 * before LocalStore's static methods are used.
 */
package cn.milatec.nativecanvas.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.milatec.game.abbaye.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Test
	public void localStoreKeepsPrefixedValuesAcrossCalls() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The test reads the same preferences directly to see the keys LocalStore writes.
		SharedPreferences pref = activity.getSharedPreferences("localstore", Context.MODE_PRIVATE);
		// A key without the prefix, which the empty map after clear shows is removed as well.
		pref.edit().putString("other", "kept until clear").commit();

		LocalStore.setItem("score", "10");
		LocalStore.setItem("level", "3");
		assertEquals("10", LocalStore.getItem("score"));
		// "score" is stored as "NCscore".
		assertEquals("10", pref.getString("NCscore", null));
		assertEquals("3", LocalStore.storeGetAll().get("NClevel"));

		LocalStore.removeItem("score");
		assertNull(LocalStore.getItem("score"));
		assertEquals("3", LocalStore.getItem("level"));

		LocalStore.clear();
		assertEquals(Collections.emptyMap(), LocalStore.storeGetAll());
	}

	@Test
	public void keyCodesMapToThePageKeyCodes() {
		// The pairs cover each end of the letter and digit ranges (A 65, Z 90, 0 48, 9 57), each
		// switch case, and two unmapped keys that give 0.
		int[][] pairs = { { KeyEvent.KEYCODE_DPAD_LEFT, 37 }, { KeyEvent.KEYCODE_DPAD_UP, 38 },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, 39 }, { KeyEvent.KEYCODE_DPAD_DOWN, 40 },
				{ KeyEvent.KEYCODE_ENTER, 13 }, { KeyEvent.KEYCODE_DPAD_CENTER, 13 },
				{ KeyEvent.KEYCODE_SPACE, 32 }, { KeyEvent.KEYCODE_BACK, 27 },
				{ KeyEvent.KEYCODE_ESCAPE, 27 }, { KeyEvent.KEYCODE_A, 65 }, { KeyEvent.KEYCODE_Z, 90 },
				{ KeyEvent.KEYCODE_0, 48 }, { KeyEvent.KEYCODE_9, 57 }, { KeyEvent.KEYCODE_COMMA, 0 },
				{ KeyEvent.KEYCODE_STAR, 0 } };
		for (int[] pair : pairs) {
			assertEquals("key " + pair[0], pair[1], Platform.getKeyCode(pair[0]));
		}
	}
}
