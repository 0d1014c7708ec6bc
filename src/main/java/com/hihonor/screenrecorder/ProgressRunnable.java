package com.hihonor.screenrecorder;

final class ProgressRunnable implements Runnable {
    final StopFileCallback callback;
    final int fileIndex;

    ProgressRunnable(StopFileCallback callback, int fileIndex)
    {
        this.callback = callback;
        this.fileIndex = fileIndex;
    }

    /**
     * Shows the stop toast for the callback's state with the captured file index.
     */
    public final void run()
    {
        StoppingState.showStopToast(callback.state, 11, fileIndex);
    }
}
