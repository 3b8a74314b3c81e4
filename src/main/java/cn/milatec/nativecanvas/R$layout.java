package cn.milatec.nativecanvas;

/**
 * {@code int} references for <code>layout</code>
 *
 */
public final class R$layout {
    /**
     * Resource id constant; must match the id in the packaged resources.
     */
    public static final int activity_main = 0x7f030000;
}
