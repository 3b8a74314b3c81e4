package cn.milatec.nativecanvas;

/**
 * {@code int} references for drawable
 *
 */
public final class R$drawable {
    /**
     * Resource id constant; must match the id in the packaged resources.
     */
    public static final int ic_launcher = 0x7f02001f;
}
