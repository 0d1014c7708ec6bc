/*
 * Encodes the recording's video with an AVC codec fed through an input surface, and runs on its
 * own thread. run() loops, draining encoded output into the shared muxer until an end-of-stream
 * buffer sets stopped. Pausing tells the codec to drop input frames from the pause time, blocks
 * until resume, then lifts the drop. A stop request makes the drain signal end of stream once. The
 * first output format adds the video track and starts the muxer, unless audio is ready but still
 * has no track.
 */
package com.hihonor.screenrecorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Surface;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.screenrecorder.util.RecorderLog2;

public final class VideoEncoderWorker extends BaseEncoder implements Runnable {
    private Surface inputSurface;

    public VideoEncoderWorker(MediaFormat mediaFormat, MediaMuxer mediaMuxer) {
        super(mediaFormat, MediaFormat.MIMETYPE_VIDEO_AVC, mediaMuxer);
        if (codec != null) {
            // MediaCodec needs the input surface created after configure and before start. When
            // the base class built no codec, the surface stays null.
            this.inputSurface = codec.createInputSurface();
            codec.start();
            RecorderLog2.info("VideoEncoderWorker", "VideoEncoderWorker created,and encoder start");
            return;
        }
        RecorderLog2.error("VideoEncoderWorker", "VideoEncoderWorker can't create encoder!");
    }

    @Override // com.hihonor.screenrecorder.BaseEncoder
    final void signalEndOfStream(int inputBufferIndex, IBinder binder) {
        SurfaceControlEx.destroyDisplay(binder);
        if (codec == null) {
            RecorderLog2.info("VideoEncoderWorker", "mEncoder is null");
            return;
        }
        RecorderLog2.info("VideoEncoderWorker", "signalEndOfInputStream");
        codec.signalEndOfInputStream();
    }

    public final Surface getInputSurface() {
        return inputSurface;
    }

    /**
     * Handles at most one output buffer per call and returns its index or a MediaCodec INFO_ code,
     * or 0 if already stopped and -1 if not ready. run() passes the result to checkTimeout.
     */
    public final int drainOutputBuffer(IBinder binder) {
        String str;
        if (stopped.get()) {
            return 0;
        }
        if (!checkReady()) {
            return -1;
        }
        // Runs once per encoder, after a stop was requested: stopping is set first, so end of
        // stream is signalled a single time and timeoutCount restarts.
        if (stopRequested && !stopping) {
            timeoutCount = 0;
            stopping = true;
            signalEndOfStream(0, binder);
        }
        // The timeout is 10 µs. When no buffer is ready, the thread sleeps 10 ms so the loop does
        // not spin.
        int dequeueOutputBuffer = codec.dequeueOutputBuffer(bufferInfo, 10);
        if (dequeueOutputBuffer == MediaCodec.INFO_TRY_AGAIN_LATER
                || dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            SystemClock.sleep(10);
            return dequeueOutputBuffer;
        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            RecorderLog2.debug("VideoEncoderWorker", "Get output config flag:" + this);
            codec.releaseOutputBuffer(dequeueOutputBuffer, false);
            return dequeueOutputBuffer;
        } else if (dequeueOutputBuffer != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            int flags = bufferInfo.flags;
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                RecorderLog2.info("VideoEncoderWorker", "Encoder get EOS; is video ");
                // Setting stopped makes run() leave its loop right after this call returns.
                stopped.set(true);
                codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                return dequeueOutputBuffer;
            } else if (bufferInfo.size > 0) {
                queueOutputBuffer(dequeueOutputBuffer);
                codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                return dequeueOutputBuffer;
            } else {
                str = "mOutputBufferInfo is empty;";
                RecorderLog2.debug("VideoEncoderWorker", str);
                codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                return dequeueOutputBuffer;
            }
        } else if (started) {
            return dequeueOutputBuffer;
        } else {
            RecorderLog2.info("VideoEncoderWorker", "Get output format changed buffer is video");
            // The first format change adds the track and sets started, which enables pausing and
            // orientation checks in run().
            outputFormat = codec.getOutputFormat();
            addTrack();
            started = true;
            if (!BaseEncoder.getService().isMuxerStarted()) {
                if (!BaseEncoder.getService().isAudioReady()) {
                    str = "video muxer start and audio is not normal";
                } else if (BaseEncoder.getService().getAudioTrackIndex() == -1) {
                    // Audio is ready but has no track yet, so the muxer is left unstarted for now.
                    return dequeueOutputBuffer;
                } else {
                    str = "video muxer start";
                }
                RecorderLog2.info("VideoEncoderWorker", str);
                BaseEncoder.getService().startMuxer();
            }
            return dequeueOutputBuffer;
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        RecorderLog2.info("VideoEncoderWorker", "start video thread");
        this.writerThread.start();
        while (true) {
            checkStopRequest();
            // Pausing applies only after the first output format.
            if (started && BaseEncoder.getService().paused.get()) {
                // nanoTime divided by 1000 gives microseconds, the unit drop-start-time-us takes.
                this.pauseBaseUs = System.nanoTime() / 1000;
                if (this.codec == null) {
                    RecorderLog2.warn("VideoEncoderWorker", "suspendEncoder encoder is null.");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("drop-input-frames", 1);
                    bundle.putLong("drop-start-time-us", this.pauseBaseUs);
                    this.codec.setParameters(bundle);
                }
                BaseEncoder.getService().notifyStateChanged();
                // Blocks this thread until the service resumes. Dropping stops at pauseEndUs, and
                // paused records that a pause happened.
                BaseEncoder.waitIfPaused();
                this.pauseEndUs = System.nanoTime() / 1000;
                if (this.codec == null) {
                    RecorderLog2.warn("VideoEncoderWorker", "unSuspendEncoder encoder is null.");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("drop-input-frames", 0);
                    bundle.putLong("drop-start-time-us", this.pauseEndUs);
                    this.codec.setParameters(bundle);
                }
                this.paused = true;
            }
            // Orientation is checked only while recording and not stopping.
            if (!stopRequested && started) {
                BaseEncoder.getService().checkOrientation(serviceBinder);
            }
            try {
                checkTimeout(drainOutputBuffer(serviceBinder));
            } catch (Exception e) {
                RecorderLog2.error("VideoEncoderWorker", "doVideoEncode , videoEncoderWorker e : " + e.getMessage());
                handleDecodeError();
            }
            if (stopped.get()) {
                RecorderLog2.info("VideoEncoderWorker", "end loop");
                return;
            }
        }
    }
}
