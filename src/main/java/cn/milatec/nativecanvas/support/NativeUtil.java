/*
 * Declares one static native string method; its body is native code.
 */
package cn.milatec.nativecanvas.support;

public class NativeUtil {
  public static native String decryptText(String text);
}
