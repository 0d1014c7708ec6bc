/*
 * Robolectric shadow for MediaMuxer that keeps the host muxer's behaviour by calling
 * ShadowMediaMuxer, while recording each added track's format and each written sample in static
 * lists that tests can inspect. bytes and count sum or tally the recorded samples. Writer threads
 * and the test thread reach the lists at the same time, so every access locks SAMPLES, including
 * access to TRACKS. The lists are static across tests, and the tests that use them clear them.
 */
package com.hihonor.screenrecorder;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host muxer (raw samples appended to the file), also counting what was written, per track (with each
 * sample's first byte), and keeping each added track's format (keys to values).
 */
@Implements(MediaMuxer.class)
public class CountingMuxer extends ShadowMediaMuxer {
    /**
     * Each entry is {track index, size in bytes, presentation time in microseconds, first byte or
     * -1 for an empty sample}.
     */
    static final List<long[]> SAMPLES = new ArrayList<>();
    /**
     * Guarded by the SAMPLES lock rather than by a lock of its own.
     */
    static final List<Map<String, Object>> TRACKS = new ArrayList<>();
    /** When set, the call that gets the first track index returns 300 ms late. */
    static volatile boolean firstTrackWaits;

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        Map<String, Object> format = new HashMap<>();
        // Keys and values arrive as parallel arrays; a repeated key keeps its last value.
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], values[i]);
        }
        synchronized (SAMPLES) {
            TRACKS.add(format);
        }
        // The format is listed before the real track is added, so it stays recorded even if that
        // call throws.
        int index = ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        // Only index 0 waits, so a thread adding the second track can return before the first one
        // does.
        if (index == 0 && firstTrackWaits) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than returning early.
                throw new AssertionError(e);
            }
        }
        return index;
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset,
            int size, long presentationTimeUs, int flags) {
        synchronized (SAMPLES) {
            // The first byte is read with an absolute get at offset, so the buffer's position is
            // unchanged when it is handed on.
            SAMPLES.add(new long[] {trackIndex, size, presentationTimeUs, size > 0 ? buffer.get(offset) : -1});
        }
        ShadowMediaMuxer.nativeWriteSampleData(handle, trackIndex, buffer, offset, size, presentationTimeUs, flags);
    }

    /**
     * A negative track sums all tracks. For example, samples of 100 and 50 bytes on track 0 and 20
     * bytes on track 1 give bytes(0)=150 and bytes(-1)=170.
     */
    static long bytes(int track) {
        long total = 0;
        synchronized (SAMPLES) {
            for (long[] sample : SAMPLES) {
                if (track < 0 || sample[0] == track) {
                    total += sample[1];
                }
            }
        }
        return total;
    }

    /**
     * Counts samples on exactly this track whose stored first byte equals first; unlike bytes, a
     * negative track matches nothing here.
     */
    static int count(int track, byte first) {
        int n = 0;
        synchronized (SAMPLES) {
            for (long[] sample : SAMPLES) {
                n += sample[0] == track && sample[3] == first ? 1 : 0;
            }
        }
        return n;
    }
}
