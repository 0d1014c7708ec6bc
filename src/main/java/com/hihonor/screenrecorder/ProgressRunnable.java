package com.hihonor.screenrecorder;

final class ProgressRunnable implements Runnable {
    final StopFileCallback callback;
    final int percent;

    ProgressRunnable(StopFileCallback stopfilecallback, int i)
    {
        callback = stopfilecallback;
        percent = i;
    }

    /**
     * Shows the stop toast for the callback's state with the captured percent.
     */
    public final void run()
    {
        StoppingState.showStopToast(callback.state, 11, percent);
    }
}
