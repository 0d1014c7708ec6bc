/*
 * Robolectric shadow for MediaCodec, built on ShadowMediaCodec, that feeds the encoder from a
 * background pump thread in place of a real input surface. createInputSurface starts the pump. It
 * stops once the pump field no longer names it, which happens when signalEndOfInputStream,
 * native_stop, native_release or a codec error clears the field. queue is synchronized, so a
 * pumped frame and the end-of-stream buffer never interleave. setParameters switches frame
 * dropping, and output dequeues get a minimum timeout.
 */
package com.hihonor.screenrecorder;

import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A codec that behaves like a device encoder fed by a surface: createInputSurface starts a frame pump
 * (one frame every 33 ms while frames are not dropped), end of stream arrives through the input,
 * and an empty dequeue really waits, so the encoder loops run at device pace.
 */
@Implements(MediaCodec.class)
public class PacedSurfaceCodec extends ShadowMediaCodec {
    /**
     * Bytes per pumped frame; queue fills every byte with 7, so video samples can be recognised by
     * their first byte.
     */
    static final int FRAME_SIZE = 100;
    /** When false, signalEndOfInputStream does nothing, as a broken encoder. */
    static volatile boolean eosWorks = true;

    @RealObject
    private MediaCodec codec;
    /**
     * Identity of the live pump: setting it to null or to another thread ends the old loop at its
     * next check.
     */
    private volatile Thread pump;
    private volatile boolean dropping;

    @Implementation
    protected Surface createInputSurface() {
        // The loop compares the field with itself on every round, so a second createInputSurface
        // retires the first pump.
        pump = new Thread(() -> {
            while (pump == Thread.currentThread()) {
                if (!dropping) {
                    queue(new byte[FRAME_SIZE], 0);
                }
                try {
                    Thread.sleep(33);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        pump.start();
        // A null surface is returned; the pump does the feeding that drawing on a surface would
        // do.
        return null;
    }

    private synchronized void queue(byte[] data, int flags) {
        try {
            // With a zero timeout, a frame is skipped rather than waited for when no input buffer
            // is free.
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) {
                return;
            }
            ByteBuffer input = codec.getInputBuffer(index);
            // Filled with 7 just before copying; an end-of-stream array has length 0, so it
            // carries no data.
            Arrays.fill(data, (byte) 7);
            input.put(data);
            // The presentation time is the monotonic clock in microseconds; for example,
            // 2_000_000_000 ns gives 2_000_000 µs.
            codec.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, flags);
        } catch (IllegalStateException e) {
            pump = null;
        }
    }

    @Implementation
    protected void setParameters(String[] keys, Object[] values) {
        for (int i = 0; i < keys.length; i++) {
            if ("drop-input-frames".equals(keys[i])) {
                // Only an Integer equal to 1 turns dropping on; any other value, including a Long
                // 1, turns it off.
                dropping = Integer.valueOf(1).equals(values[i]);
            }
        }
    }

    @Implementation
    protected void signalEndOfInputStream() {
        // The pump is cleared first, so no frame can follow the end-of-stream buffer.
        pump = null;
        if (eosWorks) {
            queue(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    @Implementation
    @Override
    protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        // Short timeouts, including 0, are raised to 10 ms so a polling loop cannot spin; longer
        // timeouts pass through unchanged.
        return super.native_dequeueOutputBuffer(info, Math.max(timeoutUs, 10_000L));
    }

    @Implementation
    protected void native_stop() {
        pump = null;
    }

    @Implementation
    protected void native_release() {
        pump = null;
    }
}
