package cn.milatec.game.abbaye;

final class ExitRunnable implements Runnable {

    /** The handler. */
    final ExitPluginHandler handler;

    /**
     * Instantiates a new exit runnable.
     *
     * @param handler the handler
     */
    ExitRunnable(ExitPluginHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Native resources are released before finishing. System.exit then ends the process at
        // once, so later lifecycle callbacks may not run.
        handler.activity.canvasView.onDestroy();
        handler.activity.finish();
        System.exit(0);
    }
}
