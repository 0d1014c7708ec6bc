package com.hihonor.screenrecorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.IBinder;
import android.util.Pair;

import screenrecorder.service.ScreenRecorderModel;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps one MediaCodec encoder. queueOutputBuffer copies each encoded frame into pairQueue, which
 * is bounded at 50. The writer thread, TaskRunnable type 0, writes those frames to the shared
 * muxer and returns spare buffers to a pool of up to 5.
 */
public abstract class BaseEncoder {
    protected static Context appContext;
    /**
     * A latch with count 0, so await returns at once while this latch is in place. Volatile: the
     * pause state replaces it on the main thread while the encoder threads read it.
     */
    protected static volatile CountDownLatch pauseLatch = new CountDownLatch(0);
    MediaCodec codec;
    ArrayBlockingQueue pairQueue;
    ArrayBlockingQueue bufferPool;

    MediaMuxer muxer;
    protected volatile int trackIndex;
    long pauseEndUs;
    long pauseBaseUs;
    ScreenRecorderModel stateManager;
    MediaType mediaType;
    private final Object lock;
    boolean paused;
    protected MediaFormat outputFormat;
    Thread writerThread;
    boolean started;
    boolean stopping;
    long firstPtsUs;
    int timeoutCount;
    long ptsOffsetUs;
    long lastPtsUs;
    long startTimeUs;
    MediaCodec.BufferInfo bufferInfo;
    boolean stopRequested;
    AtomicBoolean stopped;
    static IBinder serviceBinder = null;

    public BaseEncoder(MediaFormat mediaFormat, String mimeType, MediaMuxer mediaMuxer) {
        this.outputFormat = null;
        this.trackIndex = -1;
        this.stopRequested = false;
        this.bufferInfo = null;
        this.firstPtsUs = 0L;
        this.timeoutCount = 0;
        this.stopped = new AtomicBoolean(false);

        this.stopping = false;
        this.started = false;
        this.paused = false;
        this.lock = new Object();
        this.pairQueue = new ArrayBlockingQueue(50);
        this.bufferPool = new ArrayBlockingQueue(5);
        // If creation throws IOException, codec stays null, which checkReady and queueOutputBuffer
        // reject. A codec that refuses the format is released and the error goes to the caller,
        // which then has no worker.
        MediaCodec mediaCodec = null;
        try {
            mediaCodec = MediaCodec.createEncoderByType(mimeType);
            if (mediaCodec != null) {
                mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
        } catch (IOException e) {
            RecorderLog2.error("EncoderWorker", "createEncoderByType , IOException");
        } catch (IllegalArgumentException | MediaCodec.CodecException e) {
            RecorderLog2.error("EncoderWorker", "createEncoderByType , CodecException");
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            throw e;
        }

        this.codec = mediaCodec;
        this.muxer = mediaMuxer;
        this.stopped.set(false);
        this.started = false;
        this.stopRequested = false;
        this.bufferInfo = new MediaCodec.BufferInfo();
        this.stateManager = ScreenRecorderModel.getInstance();
        // Only "video/avc" is treated as video. Every other MIME type counts as audio and skips
        // the timestamp rebasing in queueOutputBuffer.
        this.mediaType = mimeType.equals("video/avc") ? MediaType.VIDEO : MediaType.AUDIO;
        // The writer thread is created here but not started.
        this.writerThread = new Thread(new TaskRunnable(0, this));

    }

    protected static ScreenRecordManager getService() {
        return ScreenRecordManager.getInstance(appContext);
    }

    /**
     * An interrupt is logged and the method returns, so the writer resumes looping.
     */
    protected static void waitIfPaused() {
        try {
            pauseLatch.await();
        } catch (InterruptedException e) {
            RecorderLog2.error("EncoderWorker", "pause thread e: " + e.getMessage());
        }
    }

    abstract void signalEndOfStream(int inputBufferIndex, IBinder binder);

    public static void setBinder(IBinder binder) {
        serviceBinder = binder;
    }

    /**
     * notifyAll runs even when addTrack fails, in which case trackIndex keeps its previous value
     * (-1 until a track is added). Threads waiting on lock are woken either way.
     */
    public final void addTrack() {
        synchronized (this.lock) {
            try {
                // The audio and video encoders share the muxer, whose addTrack is not thread-safe.
                synchronized (this.muxer) {
                    this.trackIndex = this.muxer.addTrack(this.outputFormat);
                }
            } catch (IllegalArgumentException e) {
                RecorderLog2.info("EncoderWorker", " MediaMuxer addTrack mEncoderOutputFormat is null!");
            } catch (IllegalStateException e) {
                RecorderLog2.info("EncoderWorker", " MediaMuxer is not initialized or released!");
            } catch (Exception e) {
                RecorderLog2.info("EncoderWorker", " MediaMuxer other exception!");
            }
            this.lock.notifyAll();
        }
    }

    /**
     * Checks for a stop request and marks it once in stopRequested, which makes the encoder send end
     * of stream. A user stop sets stop code 0. A stop of writing (watchdog or codec failure)
     * keeps the code already set. Otherwise an ejected storage sets code 7; with none of these
     * the method returns unmarked and the check repeats on the next call.
     */
    protected final void checkStopRequest() {
        if (!this.stopRequested) {
            if (getService().loopStopped.get()) {
                getService().setStopCode(0);
            } else if (!getService().isWritingStopped()) {
                if (!getService().isStorageEjected()) {
                    return;
                }
                getService().setStopCode(7);
            }
            this.stopRequested = true;
        }
    }

    /**
     * Counts consecutive negative results, but only once a stop was requested or stopping has
     * begun. A non-negative result resets the count. Nine misses are only logged; the tenth resets
     * the counter and calls handleDecodeError.
     */
    protected final void checkTimeout(int result) {
        if (this.stopRequested || this.stopping) {
            if (this.stopped.get()) {
                RecorderLog2.info("EncoderWorker", "will end loop, " + this.mediaType);
            } else if (result > -1) {
                this.timeoutCount = 0;
            } else {
                this.timeoutCount++;
                if (this.timeoutCount < 10) {
                    RecorderLog2.error("EncoderWorker", this.mediaType + " illegalcount: " + this.timeoutCount);
                    return;
                }
                this.timeoutCount = 0;
                RecorderLog2.error("EncoderWorker", "finish for wait codec timeout, " + this.mediaType);
                handleDecodeError();
            }
        }
    }

    /**
     * Because stopping is set first, signalEndOfStream(0, ...) runs at most once. stopped is set in
     * every case, so the writer exits after draining.
     */
    public final void handleDecodeError() {
        getService().setStopCode(12);
        getService().stopWriting();
        if (checkReady() && this.stopRequested && !this.stopping) {
            this.stopping = true;
            signalEndOfStream(0, serviceBinder);
        }
        this.stopped.set(true);
        RecorderLog2.info("EncoderWorker", "dealDecodingException, decoding capabilities limit, will stop");
    }

    /**
     * Frames arriving while paused after a stop was requested are dropped.
     */
    protected final void queueOutputBuffer(int index) {
        if (!this.paused || !this.stopRequested) {
            if (this.mediaType == MediaType.VIDEO) {
                // A firstPtsUs of zero means the origin is unset. The first video frame becomes
                // time zero: with a first pts of 5,000,000, a later frame at 5,040,000 is rebased
                // to 40,000.
                if (this.firstPtsUs == 0) {
                    this.firstPtsUs = this.bufferInfo.presentationTimeUs;
                }
                if (this.paused) {
                    if (this.bufferInfo.presentationTimeUs > this.pauseEndUs) {
                        // The pause gap is added once, on the first frame after pauseEndUs. With
                        // pauseBaseUs 2,000,000, pauseEndUs 7,000,000 and firstPtsUs 1,000,000, a
                        // frame at 7,100,000 becomes 1,100,000.
                        this.ptsOffsetUs += this.pauseEndUs - this.pauseBaseUs;
                        this.paused = false;
                    }
                }
                this.bufferInfo.presentationTimeUs -= this.firstPtsUs + this.ptsOffsetUs;
            }
            long presentationTimeUs = this.bufferInfo.presentationTimeUs;
            // Frames earlier than the last queued one are dropped, so the muxer receives
            // non-decreasing timestamps.
            if (presentationTimeUs < this.lastPtsUs) {
                RecorderLog2.error("EncoderWorker", "Current framebuffer time small than last frame.");
                return;
            }
            MediaCodec mediaCodec = this.codec;
            if (mediaCodec == null) {
                RecorderLog2.error("EncoderWorker", "mEncoder is null.");
                return;
            }
            this.lastPtsUs = presentationTimeUs;
            ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(index);
            if (outputBuffer == null) {
                return;
            }
            outputBuffer.position(this.bufferInfo.offset);
            outputBuffer.limit(this.bufferInfo.offset + this.bufferInfo.size);
            // The bufferInfo field is a single object per encoder, so each queued entry needs its
            // own copy.
            MediaCodec.BufferInfo infoCopy = new MediaCodec.BufferInfo();
            infoCopy.set(this.bufferInfo.offset, this.bufferInfo.size, this.bufferInfo.presentationTimeUs, this.bufferInfo.flags);
            ByteBuffer byteBuffer = null;
            if (!this.bufferPool.isEmpty()) {
                try {
                    // A pooled buffer is reused only when its capacity matches the output buffer.
                    // Otherwise a new direct buffer is allocated.
                    byteBuffer = (ByteBuffer) this.bufferPool.poll(10, TimeUnit.MICROSECONDS);
                    if (byteBuffer == null || outputBuffer.capacity() != byteBuffer.capacity()) {
                        byteBuffer = null;
                    }
                } catch (InterruptedException e) {
                    RecorderLog2.error("EncoderWorker", "clone bytebuffer e: " + e.getMessage());
                }
            }
            if (byteBuffer == null) {
                byteBuffer = ByteBuffer.allocateDirect(outputBuffer.capacity());
            }
            // The rewind copies bytes 0 to offset+size. After flip, the copy's limit equals
            // offset+size, so the copied BufferInfo offset still points at the data.
            outputBuffer.rewind();
            byteBuffer.put(outputBuffer);
            outputBuffer.rewind();
            byteBuffer.flip();
            Pair pair = new Pair(infoCopy, byteBuffer);
            // When the queue holds 50 entries, the frame is dropped with a log rather than
            // blocking the encoder thread.
            if (!this.pairQueue.offer(pair)) {
                RecorderLog2.info("EncoderWorker", "pairs offer fail, pairs size : " + this.pairQueue.size());
            }
        } else {
            RecorderLog2.info("EncoderWorker", "PauseState to StoppingState");
        }
    }

    /**
     * Returns false when the output format is known but the muxer has not started, or when the
     * muxer or codec is null. The checks apply in that order.
     */
    protected final boolean checkReady() {
        String errMess = null;
        if (this.outputFormat != null && !this.started) {
            errMess = "MediaMuxer start error, " + this.mediaType;
        } else if (this.muxer == null) {
            errMess = "mMediaMuxer is null";
        } else if (this.codec == null) {
            errMess = "mEncoder is null, " + this.mediaType;
        }
        if (errMess == null) {
            return true;
        }
        RecorderLog2.error("EncoderWorker", errMess);
        return false;
    }

    public final void setStartTime(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    /**
     * Errors from stop or release are logged; a codec that fails to stop is still released. codec
     * is nulled in every case, so later calls do nothing.
     */
    public void releaseCodec() {
        try {
            if (this.codec != null) {
                this.codec.stop();
                this.codec.release();
            }
        } catch (Exception e) {
            RecorderLog2.error("EncoderWorker", "error while releasing mEncoder");
            this.codec.release();
        }
        this.codec = null;
    }
}
