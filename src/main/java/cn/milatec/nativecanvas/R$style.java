package cn.milatec.nativecanvas;

/**
 * {@code int} references for <code>style</code>
 *
 */
public final class R$style {
    /**
     * Resource id constants; must match the ids in the packaged resources.
     */
    public static final int AppBaseTheme = 0x7f050005;
    public static final int AppTheme = 0x7f050006;
}
