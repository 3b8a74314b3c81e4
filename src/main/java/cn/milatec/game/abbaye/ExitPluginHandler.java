package cn.milatec.game.abbaye;

import cn.milatec.nativecanvas.plugin.PluginManager;

final class ExitPluginHandler implements PluginManager.PluginHandler {

    /** The activity. */
    final MainActivity activity;

    /**
     * Instantiates a new exit plugin handler.
     *
     * @param activity the activity
     */
    ExitPluginHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void action(final String message, final int responseId) {
        // The request is answered first; the exit itself is posted to the UI thread.
        PluginManager.nativeResponse(responseId);
        activity.runOnUiThread(new ExitRunnable(this));
    }
}
