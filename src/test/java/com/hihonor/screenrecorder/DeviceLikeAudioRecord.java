package com.hihonor.screenrecorder;

import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * A microphone with a device-like buffer: the minimum buffer is 3840 bytes, so each read of the
 * recorder is 20 ms; reads return a pattern without blocking, and fail while it is not recording. A minimum size of -2 (ERROR_BAD_VALUE)
 * makes the recorder impossible to build.
 */
@Implements(AudioRecord.class)
public class DeviceLikeAudioRecord {
    static volatile int minBufferSize = 3840;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
        return minBufferSize;
    }

    private boolean recording;

    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        recording = true;
        return 0;
    }

    @Implementation
    protected void native_stop() {
        recording = false;
    }

    @Implementation
    protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
        if (!recording) {
            return AudioRecord.ERROR_INVALID_OPERATION;
        }
        Arrays.fill(data, offset, offset + size, (byte) 3);
        return size;
    }
}
