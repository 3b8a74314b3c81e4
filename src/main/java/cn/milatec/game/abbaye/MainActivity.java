/*
 * Hosts a landscape NativeCanvasView that loads the bundled HTML document, receives key events,
 * and pauses or resumes along with the activity. An "app.exit" plugin handler lets the canvas
 * script close the app, and ads are set up after loading starts.
 */
package cn.milatec.game.abbaye;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.milatec.ads.AdManager;
import cn.milatec.nativecanvas.NativeCanvasView;
import cn.milatec.nativecanvas.plugin.PluginManager;

public class MainActivity extends Activity {

	NativeCanvasView canvasView;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Before onCreate builds the view the event goes unhandled; afterwards the view consumes
		// every key.
		return canvasView != null ? canvasView.handleKeyEvent(event) : false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		canvasView = new NativeCanvasView(this);
		canvasView.setListener(new LoadCompleteListener(this));

		setContentView(canvasView);
		
		PluginManager.registerPluginHandler("app.exit", new ExitPluginHandler(this));
		canvasView.load("file:///android_asset/www/index.html");
		AdManager.initAds(this);
	}
	
	
	@Override
	public void onPause() {
        if (canvasView != null) {
            canvasView.onPause();
        }
		super.onPause();
	}
    
	@Override
	public void onResume() {
		super.onResume();
        if (canvasView != null) {
            canvasView.onResume();
        }
	}
}
