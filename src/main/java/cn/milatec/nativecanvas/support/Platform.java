package cn.milatec.nativecanvas.support;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

public class Platform {
	private static AudioManager audioManager;

	public static void init(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Adjusts the media volume by ADJUST_LOWER or ADJUST_RAISE, showing the system's volume UI.
	 */
	public static void ajustMediaVolume(int direction) {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction,
				AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * Maps an Android key code to the keyCode a web page reads; 0 for a key with no mapping.
	 */
	public static int getKeyCode(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
			return 65 + keyCode - KeyEvent.KEYCODE_A;
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			return 48 + keyCode - KeyEvent.KEYCODE_0;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return 37;
		case KeyEvent.KEYCODE_DPAD_UP:
			return 38;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return 39;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return 40;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return 13;
		case KeyEvent.KEYCODE_SPACE:
			return 32;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			return 27;
		default:
			return 0;
		}
	}
}
