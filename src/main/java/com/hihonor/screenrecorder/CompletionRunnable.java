package com.hihonor.screenrecorder;

final class CompletionRunnable implements Runnable {
    final StopFileCallback callback;
    final int percent;

    CompletionRunnable(StopFileCallback callback, int percent)
    {
        this.callback = callback;
        this.percent = percent;
    }

    public final void run()
    {
        // Same call as ProgressRunnable: the stop toast with the captured percent.
        StoppingState.showStopToast(callback.state, 11, percent);
    }
}
