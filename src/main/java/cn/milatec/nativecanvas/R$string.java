package cn.milatec.nativecanvas;

/**
 * {@code int} references for <code>string</code>
 *
 */
public final class R$string {
    /**
     * Resource id constants; must match the ids in the packaged resources.
     */
    public static final int app_name = 0x7f06002c;
    public static final int hello_world = 0x7f06002d;
}
