package cn.milatec.nativecanvas;

public final class R {

    /**
     * {@code int} references for drawable
     *
     */
    public static final class drawable {
        /**
         * Resource id constant; must match the id in the packaged resources.
         */
        public static final int ic_launcher = 0x7f02001f;
    }

    /**
     * {@code int} references for <code>layout</code>
     *
     */
    public static final class layout {
        /**
         * Resource id constant; must match the id in the packaged resources.
         */
        public static final int activity_main = 0x7f030000;
    }

    /**
     * {@code int} references for <code>string</code>
     *
     */
    public static final class string {
        /**
         * Resource id constants; must match the ids in the packaged resources.
         */
        public static final int app_name = 0x7f06002c;
        public static final int hello_world = 0x7f06002d;
    }

    /**
     * {@code int} references for <code>style</code>
     *
     */
    public static final class style {
        /**
         * Resource id constants; must match the ids in the packaged resources.
         */
        public static final int AppBaseTheme = 0x7f050005;
        public static final int AppTheme = 0x7f050006;
    }
}
