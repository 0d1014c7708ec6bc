/*
 * Forwards encoder and animation events to a state object chosen by type. Type 1 posts a pause
 * task to PauseState's handler. Any other type first stores the stop reason and file count on
 * StoppingState, then posts its task. onAnimationEnd releases the stopping state through a
 * StopFileCallback owner. The owner's class must match the type, or the casts throw
 * ClassCastException.
 */
package com.hihonor.screenrecorder;

import com.hihonor.screenrecorder.util.RecorderLog2;

import service.AnimationEndListener;
import screenrecorder.service.ChangeListener;

final class StateEventCallback implements ChangeListener, AnimationEndListener {
    public final int type;
    final Object owner;

    public StateEventCallback(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onChange(int stopReason, int fileCount) {
        switch (type) {
            case 1:
                RecorderLog2.debug("PauseState", "getEncoderPaused event");
                ((PauseState) owner).handler.post(new StateRunnable(0, this));
                return;
            default:
                RecorderLog2.info("StopingState", "getEncoderStopped event stopReason:" + stopReason + " fileCount:" + fileCount);
                ((StoppingState) owner).fileCount = fileCount;
                ((StoppingState) owner).stopReason = stopReason;
                ((StoppingState) owner).handler.post(new StateRunnable(4, this));
                return;
        }
    }

    /**
     * Type 2: the saved-file thumbnail is gone, so the stopping state releases the session.
     */
    @Override
    public final void onAnimationEnd() {
        StoppingState.releaseResources(((StopFileCallback) owner).state);
    }
}
