/*
 * Application subclass whose onCreate only defers to the framework's default.
 */
package cn.milatec.game.abbaye;

import android.app.Application;

public class MyApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
        
	}
	
}
