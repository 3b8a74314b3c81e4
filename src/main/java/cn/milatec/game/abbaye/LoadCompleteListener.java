package cn.milatec.game.abbaye;

import cn.milatec.nativecanvas.NativeCanvasView;

final class LoadCompleteListener implements NativeCanvasView.Listener {

    /** The activity. */
    final MainActivity activity;

    /**
     * Instantiates a new load complete listener.
     *
     * @param activity the activity
     */
    LoadCompleteListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the GL thread each time the render surface is created, not once per load.
     */
    @Override
    public final void onLoadComplete() {
    }
}
