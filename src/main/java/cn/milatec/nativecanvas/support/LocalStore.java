/*
 * Static string store over one private preferences file; init must run before any other method,
 * since each dereferences pref.
 */
package cn.milatec.nativecanvas.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

public class LocalStore {
  private static SharedPreferences pref;
  public final static String STORE_PREFIX = "NC";

  public static void init(Context c) {
    pref = c.getSharedPreferences("localstore", Context.MODE_PRIVATE);
  }

  public static void setItem(String key, String value) {
    Editor ed = pref.edit();
    // Keys gain the "NC" prefix, so "user" is stored as "NCuser"; commit writes before returning.
    ed.putString(STORE_PREFIX+key, value);
    ed.commit();
  }

  public static String getItem(String key) {
    return pref.getString(STORE_PREFIX + key, null);
  }

  public static void removeItem(String key) {
    Editor ed = pref.edit();
    ed.remove(STORE_PREFIX+key);
    ed.commit();
  }

  public static void clear() {
    Editor ed = pref.edit();
    ed.clear();
    ed.commit();
  }
  
  public static Map storeGetAll(){
	  // Keys come back prefixed, and entries lacking the prefix are included.
	  return pref.getAll();
  }

 
 
}
