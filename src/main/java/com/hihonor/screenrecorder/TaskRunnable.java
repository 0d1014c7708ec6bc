/*
 * Runs one of four jobs on a thread, chosen by type, with target cast to the class that job needs.
 * Type 0 is the writer loop built by BaseEncoder's constructor. It moves sample pairs from the
 * encoder's pairQueue into the shared muxer and returns spent buffers to bufferPool for reuse. It
 * blocks on the pause latch when paused with nothing queued. Once stopped is set and the queue is
 * empty, it releases the codec and sends message 200 to the service's end handler. The other types
 * hand target to a static method.
 */
package com.hihonor.screenrecorder;

import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.os.Message;
import android.util.Pair;

import com.hihonor.screenrecorder.activities.ScreenNavigationActivity;
import screenrecorder.service.SystemUiServiceManager;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

public final class TaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TaskRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // Writes the encoder's queued samples to the muxer until it is stopped and drained.
                BaseEncoder encoder = (BaseEncoder) this.target;
                RecorderLog2.info("EncoderWorker", " start write thread, " + encoder.mediaType);
                while (true) {
                    try {
                        // The 100 ms timeout lets the loop recheck the stop and pause flags even
                        // when no sample arrives.
                        Pair pair = (Pair) encoder.pairQueue.poll(100L, TimeUnit.MILLISECONDS);
                        MediaMuxer muxer = encoder.muxer;
                        if (muxer == null) {
                            RecorderLog2.error("EncoderWorker", "writeMediaData mMediaMuxer is null");
                        } else if (pair != null) {
                            BaseEncoder.getService().waitMuxerStarted(encoder.stopped);
                            muxer.writeSampleData(encoder.trackIndex, (ByteBuffer) pair.second, (MediaCodec.BufferInfo) pair.first);
                            if (encoder.mediaType == MediaType.VIDEO) {
                                BaseEncoder.getService().incrementCounter();
                            }
                            // The pool holds at most five buffers. clear resets position and limit
                            // so queueOutputBuffer can refill the buffer, and any buffer beyond
                            // five is left for garbage collection.
                            if (encoder.bufferPool.size() < 5) {
                                ((ByteBuffer) pair.second).clear();
                                encoder.bufferPool.offer((ByteBuffer) pair.second);
                            }
                        } else if (encoder.stopped.get()) {
                            RecorderLog2.error("EncoderWorker", "writeMediaData newPairs is null");
                        }
                    } catch (Exception e) {
                        RecorderLog2.error("EncoderWorker", "writeMediaData e: " + e.getMessage());
                    }
                    // Exit waits for an empty queue, so samples queued before the stop are still
                    // written.
                    if (encoder.stopped.get()) {
                        if (encoder.pairQueue.isEmpty()) {
                            RecorderLog2.info("EncoderWorker", "end write loop, " + encoder.mediaType);
                            encoder.releaseCodec();
                            RecorderLog2.info("EncoderWorker", "stop end and send exit msg, " + encoder.mediaType);
                            Message msg = Message.obtain();
                            msg.what = 200;
                            BaseEncoder.getService().getEndHandler().sendMessage(msg);
                            RecorderLog2.info("EncoderWorker", "send exit msg end, " + encoder.mediaType);
                            return;
                        }
                        RecorderLog2.info("EncoderWorker", "will end loop, size : " + encoder.pairQueue.size());
                    }
                    // Pauses only once the queue is drained; with the latch at count 0,
                    // waitIfPaused returns at once and the loop continues.
                    if (BaseEncoder.getService().paused.get() && encoder.pairQueue.isEmpty()) {
                        RecorderLog2.info("EncoderWorker", "pause write loop, " + encoder.mediaType);
                        BaseEncoder.waitIfPaused();
                    }
                }
            }
            case 1:
                SystemUiServiceManager.connect((SystemUiServiceManager) this.target);
                return;
            case 2:
                ScreenshotThumbnailAnimation.startGuideAnimation((ScreenshotThumbnailAnimation) this.target);
                return;
            default:
                ScreenNavigationActivity.notifyBlurResult((ScreenNavigationActivity) this.target);
        }
    }
}
