package com.hihonor.screenrecorder;

final class ProgressRunnable implements Runnable {
    final StopFileCallback callback;
    final int percent;

    ProgressRunnable(StopFileCallback callback, int percent)
    {
        this.callback = callback;
        this.percent = percent;
    }

    /**
     * Shows the stop toast for the callback's state with the captured percent.
     */
    public final void run()
    {
        StoppingState.showStopToast(callback.state, 11, percent);
    }
}
