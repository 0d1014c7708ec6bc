/*
 * Robolectric shadow for AudioRecord that makes recording deterministic. The minimum buffer size
 * is a settable static, start and stop flip a per-instance flag, and reads fill the requested
 * range with a byte that tells the sources apart. A nested shadow for AudioRecord.Builder makes
 * playback-capture builds return an ordinary remote-submix AudioRecord, so reads from it yield
 * SYSTEM_SOUND. Tests set minBufferSize before recorders are built.
 */
package com.hihonor.screenrecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Arrays;

/**
 * A microphone with a device-like buffer: the minimum buffer is 3840 bytes, so each read of the
 * recorder is 20 ms; reads return a pattern without blocking (SYSTEM_SOUND for the system sound, 3 for the
 * microphone), and fail while it is not recording. A minimum size of -2 (ERROR_BAD_VALUE) makes the recorder
 * impossible to build.
 */
@Implements(AudioRecord.class)
public class DeviceLikeAudioRecord {
    /**
     * volatile so that a value the test thread sets is seen by recorder threads. Both min-buffer
     * queries and PlaybackCapture's build read it, so a change applies only to recorders built
     * afterwards.
     */
    static volatile int minBufferSize = 3840;
    static final byte SYSTEM_SOUND = 5;

    @RealObject
    private AudioRecord record;

    @Implementation
    protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
        return minBufferSize;
    }

    /**
     * Starts false, so any read before native_start returns ERROR_INVALID_OPERATION.
     */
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
        Arrays.fill(data, offset, offset + size,
                record.getAudioSource() == AudioSource.REMOTE_SUBMIX ? SYSTEM_SOUND : (byte) 3);
        // The full requested size is always reported, so a reader never sees a short read.
        return size;
    }

    /**
     * The host has no audio policy service: the record that AudioRecord.Builder builds for a playback-capture
     * configuration is a remote-submix record of the app's format, read as above.
     */
    @Implements(AudioRecord.Builder.class)
    public static class PlaybackCapture {
        @Implementation
        protected AudioRecord buildAudioPlaybackCaptureRecord() {
            // Mono 16-bit at 48000 Hz, with minBufferSize as the buffer size; because of that, a
            // negative minimum makes this AudioRecord constructor throw.
            return new AudioRecord(AudioSource.REMOTE_SUBMIX, 48000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        }
    }
}
