package com.hihonor.screenrecorder;

import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The host muxer (raw samples appended to the file), also counting what was written, per track.
 */
@Implements(MediaMuxer.class)
public class CountingMuxer extends ShadowMediaMuxer {
    static final List<long[]> SAMPLES = new ArrayList<>();

    @Implementation
    protected static void nativeWriteSampleData(long handle, int trackIndex, ByteBuffer buffer, int offset,
            int size, long presentationTimeUs, int flags) {
        synchronized (SAMPLES) {
            SAMPLES.add(new long[] {trackIndex, size, presentationTimeUs});
        }
        ShadowMediaMuxer.nativeWriteSampleData(handle, trackIndex, buffer, offset, size, presentationTimeUs, flags);
    }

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
}
