/*
 * Handles the encoder-stopped event of a cancelled recording. It logs the number of files to
 * delete, then posts a type 0 WorkerTask to the owning CancelState's handler so the deletion and
 * state change happen there.
 */
package com.hihonor.screenrecorder;

import com.hihonor.screenrecorder.util.RecorderLog2;

import screenrecorder.service.ChangeListener;

final class EncoderStopCallback implements ChangeListener {
    final CancelState owner;

    EncoderStopCallback(CancelState cancelState) {
        this.owner = cancelState;
    }

    @Override // screenrecorder.service.ChangeListener
    public final void onChange(int stopReason, int fileCount) {
        StringBuilder sb = new StringBuilder();
        sb.append("getEncoderStopped event will delete file count:");
        sb.append(fileCount);
        RecorderLog2.debug("CancelStats", sb.toString());
        this.owner.handler.post(new WorkerTask(0, this));
    }
}
