/*
 * Keeps the record width and height of one session and builds from them, on every
 * createMediaFormat call, a fresh H.264 video format for an encoder that reads its frames from a
 * Surface.
 */
package screenrecorder.service;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

/**
 * Encoder parameters of one recording session: the AVC format of the recorded size, fed from the
 * encoder's input surface.
 */
public final class RecorderParameters {
    /**
     * Frames per second, used both as the format's frame rate and as a factor of the bit rate.
     */
    private static final int FRAME_RATE = 30;

    /**
     * Key frame interval in seconds, so one I-frame per second.
     */
    private static final int I_FRAME_INTERVAL = 1;

    private final int recordWidth;

    private final int recordHeight;

    /**
     * The shared mode is taken for the session but does not change the video format.
     */
    public RecorderParameters(int recordWidth, int recordHeight, String sharedMode) {
        this.recordWidth = recordWidth;
        this.recordHeight = recordHeight;
    }

    /**
     * The bit rate gives about 0.15 bit per pixel and frame, e.g. 1080 x 2400 at 30 fps gives
     * 11.6 Mbit/s.
     */
    public MediaFormat createMediaFormat(Context context) {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, recordWidth, recordHeight);
        // COLOR_FormatSurface makes the codec take frames from an input Surface rather than from
        // byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // The long cast keeps the product from overflowing int before the division: 1440 x 3200 x
        // 30 x 15 is already 2,073,600,000, just under the int limit.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (recordWidth * (long) recordHeight * FRAME_RATE * 15 / 100));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        return format;
    }
}
