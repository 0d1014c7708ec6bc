package com.hihonor.screenrecorder;

final class CompletionRunnable implements Runnable {
    final StopFileCallback callback;
    final int fileIndex;

    CompletionRunnable(StopFileCallback callback, int fileIndex)
    {
        this.callback = callback;
        this.fileIndex = fileIndex;
    }

    public final void run()
    {
        // Same call as ProgressRunnable: the stop toast with the captured file index.
        StoppingState.showStopToast(callback.state, 11, fileIndex);
    }
}
