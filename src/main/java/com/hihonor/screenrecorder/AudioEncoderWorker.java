/*
 * Captures 16-bit mono PCM at 48 kHz from the microphone, from playback capture through a media
 * projection, or from both mixed, and feeds it to an "audio/mp4a-latm" MediaCodec encoder built by
 * the base class. The constructor creates the records, starts those chosen by the saved sound
 * source, then starts the codec. run() loops over processEncodeStep until the stopped flag is set,
 * stopping records while the service is paused and restarting them on resume. Each step paces
 * input to wall time through totalPresentationTimeUs, then drains one output index, adding the
 * track on a format change. A requested stop turns the next input slot into end of stream.
 */
package com.hihonor.screenrecorder;

import static com.hihonor.screenrecorder.util.RecorderLog2.debug;
import static com.hihonor.screenrecorder.util.RecorderLog2.error;
import static com.hihonor.screenrecorder.util.RecorderLog2.info;
import static com.hihonor.screenrecorder.util.RecorderLog2.warn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder.AudioSource;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import com.hihonor.android.media.projection.MediaProjectionManagerEx;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.VideoUtils;

import screenrecorder.service.ScreenRecorderModel;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class AudioEncoderWorker extends BaseEncoder implements Runnable {
    private static final String TAG = "AudioEncoderWorker";
    private static final String MIME_TYPE = "audio/mp4a-latm";
    // Audio Encoder Variable
    private MediaProjectionManager projectionManager;
    /**
     * Obtained in initSystemAudioRecord; stopped and set to null by releaseCodec and
     * stopSubmixRecorder.
     */
    private MediaProjection mediaProjection;
    /**
     * Null after stopMicRecorder or releaseCodec; processEncodeStep reads it only when non-null
     * and otherwise falls through to silence.
     */
    private AudioRecord micRecord;
    /**
     * Stays null when the projection manager or the grant intent is missing, so every user checks
     * it for null first.
     */
    private AudioRecord systemAudioRecord;
    /**
     * Bytes read and queued per input step, and also the unit of pacing; it is half of the minimum
     * record buffer.
     */
    private int bufferSize = 0;
    private byte[] buffer = null;
    // Save audio Length
    private long totalPresentationTimeUs = 0;
    /**
     * Shared by both records and by the timing math, which assumes 2 bytes per mono 16-bit sample.
     */
    private int sampleRate = 48000;

    /**
     * Constructor.
     *
     * @param outputFormat MediaFormat
     * @param muxer        MediaMuxer
     */
    public AudioEncoderWorker(MediaFormat outputFormat, MediaMuxer muxer) {
        super(outputFormat, MIME_TYPE, muxer);
        // For example, a minimum of 3840 bytes gives bufferSize 1920 bytes, which is 960 samples
        // or 20 ms at 48 kHz. The record itself keeps the full minimum size.
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        bufferSize = minBufferSize / 2;
        buffer = new byte[bufferSize];

        info("AudioEncoderWorker", "initAudioRecorders isAudioActivie = "
                + ScreenRecorderUtil.isRecordAudioAvailable() + "  isRemoteSubmixAudioActivie = "
                + ScreenRecorderUtil.isRemoteSubmixActive());
        // The mic record is always created. The system record is built below when a projection is
        // granted, but only the sources chosen by the saved setting are started.
        micRecord = new AudioRecord(
                AudioSource.MIC,
                sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

        // Read once here to choose which records to start; processEncodeStep reads the setting
        // again on every step.
        int savedSoundSource = RecordSettings.getInstance().getSavedSoundSource();
        // Runs whatever the setting is, so a projection is requested even when only the mic is
        // chosen.
        initSystemAudioRecord();
        // 0: mic, 1: system audio, 2: mic and system audio
        if (savedSoundSource == 0) {
            micRecord.startRecording();
        } else if (savedSoundSource == 1 && systemAudioRecord != null) {
            systemAudioRecord.startRecording();
        } else if (savedSoundSource == 2) {
            info("AudioEncoderWorker", "mAudioRecorderSubMix.startRecording()");
            // initSystemAudioRecord builds nothing without a projection grant.
            if (systemAudioRecord != null) {
                systemAudioRecord.startRecording();
            }
            info("AudioEncoderWorker", "mAudioRecorderMic.startRecording()");
            micRecord.startRecording();
        }
        // codec is created by the base constructor; start is only called when it exists.
        if (codec != null) {
            codec.start();
        } else {
            error(TAG, "Can't create audio encoder or encorder!");
        }
    }

    @SuppressLint("MissingPermission")
    private void initSystemAudioRecord() {
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (projectionManager == null) {
            projectionManager =
                    (MediaProjectionManager) appContext.getSystemService(
                            Context.MEDIA_PROJECTION_SERVICE);
            if (projectionManager == null) {
                error(TAG, "Failed to get mediaProjectionManager and stop create record");
                return;
            }
        }
        Intent intent = MediaProjectionManagerEx.createMediaProjection();
        if (intent == null) {
            error(TAG, "intent is null for no permission.");
            return;
        }
        // The intent is passed with RESULT_OK as the projection result.
        mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, intent);

        AudioPlaybackCaptureConfiguration.Builder builder =
                new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_ALARM)
                        .addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                        .addMatchingUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                        .addMatchingUsage(AudioAttributes.USAGE_ASSISTANT)
                        .addMatchingUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .addMatchingUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN);

        // Voice-call audio is captured only when isChinaRegion is set.
        if (RecordSettings.isChinaRegion) {
            builder.addMatchingUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION);
        }

        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build();
        systemAudioRecord = new AudioRecord.Builder()
                .setAudioFormat(audioFormat)
                .setBufferSizeInBytes(minBufferSize)
                .setAudioPlaybackCaptureConfig(builder.build())
                .build();
    }

    /**
     * Send the end-of-stream flag to the encoder.
     *
     * @param inputBufferIndex int
     * @param binder           IBinder
     */
    @Override
    final void signalEndOfStream(int inputBufferIndex, IBinder binder) {
        info(TAG, "sendEncoderEosInputStream endIndex:" + inputBufferIndex);
        if (codec == null) {
            info(TAG, "mEncoder is null");
            return;
        }
        try {
            // The queued buffer is empty (size 0, time 0) and only carries the end-of-stream flag.
            // The encoder's matching output later makes processEncodeStep set stopped. Only
            // IllegalArgumentException is caught here; an IllegalStateException reaches run(),
            // which calls handleDecodeError.
            codec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } catch (IllegalArgumentException e) {
            error(TAG, "sendEncoderEosInputStream e: " + e.getMessage());
        }
    }

    /**
     * Stop Encoder,and release encoder.
     */
    @Override
    public final void releaseCodec() {
        info(TAG, "stopAndReleaseEncoder: is Mic = " + (micRecord != null)
                + ", SubMix = " + (systemAudioRecord != null));
        if (micRecord != null) {
            String msg = "MIC stopAudioRecorder.But met Exception ";
            try {
                micRecord.release();
            } catch (IllegalStateException e) {
                msg = "MIC IllegalStateException ";
                error(TAG, msg);
            } catch (Exception e) {
                error(TAG, msg);
            }
        }
        if (systemAudioRecord != null) {
            String msg = "SUBMIX stopAudioRecorder.But met Exception ";
            try {
                systemAudioRecord.release();
                // The projection is stopped inside the same try, after its record is released.
                mediaProjection.stop();
            } catch (IllegalStateException e) {
                msg = "SUBMIX IllegalStateException ";
                error(TAG, msg);
            } catch (Exception e) {
                error(TAG, msg);
            }
        }
        // Cleared whatever the releases did, so later null checks skip these objects.
        micRecord = null;
        systemAudioRecord = null;
        mediaProjection = null;
        info(TAG, "Audio recorder gets released completed.");
        super.releaseCodec();
    }

    /**
     * Create recorder.
     */
    @SuppressLint("MissingPermission")
    public final void createMicRecorder() {
        info(TAG, "createMicReleaseSubmix isAudioActivie = " + ScreenRecorderUtil.isRecordAudioAvailable()
                + "  isRemoteSubmixAudioActivie = " + ScreenRecorderUtil.isRemoteSubmixActive());
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The new record starts at once, as the log of its start says.
        micRecord = new AudioRecord(
                AudioSource.MIC,
                sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize);
        micRecord.startRecording();
        RecorderLog.printLog("startRecording", "本地录音");
    }

    /**
     * Create SUBMIX.
     */
    public final void createSubmix() {
        info(TAG, "createSubmix");
        initSystemAudioRecord();
        // initSystemAudioRecord builds nothing without a projection grant.
        if (systemAudioRecord != null) {
            systemAudioRecord.startRecording();
        }
        RecorderLog.printLog("startRecording", "本地录音");
    }

    /**
     * Returns 0 once stopped and -1 when checkReady fails. Otherwise it feeds at most one input
     * buffer, then returns the index from dequeueOutputBuffer, which run() passes to checkTimeout.
     */
    public final int processEncodeStep(IBinder innerBinder) {
        // prepare encode data
        if (stopped.get()) {
            return 0;
        }
        if (!checkReady()) {
            return -1;
        }
        // send EOS data
        if (stopping) {
            info(TAG, " mIsSendEosFlag is true!");
        } else if (stateManager.getCurrentTimeUs() - startTimeUs
                >= totalPresentationTimeUs + bufferSize * 1000L / 2 / sampleRate * 1000L) {
            // The timeout is 10 µs, so the step does not block waiting for an input slot.
            int inputBufferIndex = codec.dequeueInputBuffer(10L);
            if (inputBufferIndex > -1) {
                // Once a stop was requested, this input slot carries end of stream
                // instead of audio, and stopping blocks any further input.
                if (stopRequested) {
                    // The timeout counter from the base class starts again from zero for the wait
                    // on end of stream.
                    timeoutCount = 0;
                    stopping = true;
                    signalEndOfStream(inputBufferIndex, serviceBinder);
                } else {
                    int readSize;
                    // The setting is read again on every step. Any value other than 0, 1 or 2,
                    // or a source whose record is not created yet after a switch, feeds
                    // bufferSize bytes of silence.
                    if (RecordSettings.getInstance().getSavedSoundSource()
                            == 0 && micRecord != null) {
                        readSize = micRecord.read(buffer, 0, bufferSize);
                    } else if (RecordSettings.getInstance().getSavedSoundSource()
                            == 1 && systemAudioRecord != null) {
                        readSize = systemAudioRecord.read(buffer, 0, bufferSize);
                    } else if (RecordSettings.getInstance().getSavedSoundSource()
                            == 2 && micRecord != null && systemAudioRecord != null) {
                        int ret;
                        // With route type 2 only the mic is read, and the system record is not
                        // read in this step.
                        if (VideoUtils.getRouteType()
                                == 2) {
                            ret = micRecord.read(buffer, 0, bufferSize);
                        } else {
                            byte[] submixBuffer = new byte[bufferSize];
                            byte[] micBuffer = new byte[bufferSize];
                            int submixSize = systemAudioRecord.read(submixBuffer, 0, bufferSize);
                            int micSize = micRecord.read(micBuffer, 0, bufferSize);
                            // When the two reads return different lengths, only the mic data is
                            // queued.
                            if (micSize != submixSize) {
                                error(TAG, "Can not mix the audio for different length.");
                                // copy the mic audio data
                                System.arraycopy(micBuffer, 0, buffer, 0, micSize);
                                ret = micSize;
                            } else {
                                // Each pair of bytes is one little-endian 16-bit sample. The two
                                // samples are summed and clamped to the short range. For example,
                                // 30000 + 10000 = 40000 becomes 32767, and -30000 + -10000 becomes
                                // -32768. The result is written back low byte first.
                                for (int i = 0; i < micSize; i += 2) {
                                    short mic =
                                            (short) (((0xff & micBuffer[i]) | micBuffer[i + 1]
                                                    << 8));
                                    short submix =
                                            (short) (((0xff & submixBuffer[i]) | submixBuffer[i + 1]
                                                    << 8));
                                    int tmp = mic + submix;
                                    if (tmp < Short.MIN_VALUE) {
                                        tmp = Short.MIN_VALUE;
                                    } else if (tmp > Short.MAX_VALUE) {
                                        tmp = Short.MAX_VALUE;
                                    }
                                    short mixed = (short) tmp;
                                    buffer[i] = (byte) (mixed & 0xff);
                                    buffer[i + 1] = (byte) ((mixed >> 8) & 0xff);
                                }
                                ret = micSize;
                            }
                        }
                        readSize = ret;
                    } else {
                        // The whole buffer is zeroed and counted as read, so the timestamps keep
                        // advancing while no source is available.
                        readSize = bufferSize;
                        // set the buffer zero
                        if (readSize > 0) {
                            Arrays.fill(buffer, (byte) 0);
                        }
                    }
                    // Advanced before queueing, so the time passed below marks the end of this
                    // chunk, not its start. With integer division, 1000 bytes give 1000000/2/48000
                    // = 10 ms, or 10000 µs, with the fraction dropped.
                    totalPresentationTimeUs += readSize * 1000L / 2 / sampleRate * 1000L;
                    String msg = "InputBuf. An undefined exception occurred!";
                    try {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferIndex);
                        if (inputBuffer == null) {
                            info(TAG, " byteBuffer is null!");
                        } else {
                            if (readSize > inputBuffer.capacity()) {
                                info(TAG, "bufferSize : " + readSize);
                            } else {
                                inputBuffer.clear();
                                // Only the readSize bytes read are copied and queued.
                                inputBuffer.put(buffer, 0, readSize);
                                codec.queueInputBuffer(inputBufferIndex, 0, readSize,
                                        totalPresentationTimeUs, 0);
                            }
                        }
                    } catch (MediaCodec.CryptoException e) {
                        msg = "InputBuf. An exception occurs: " + e.getClass();
                        error(TAG, msg);
                    } catch (IllegalStateException e) {
                        msg = "InputBuf. An exception occurs: " + e.getClass();
                        error(TAG, msg);
                    } catch (IllegalArgumentException e) {
                        msg = "InputBuf. An exception occurs: " + e.getClass();
                        error(TAG, msg);
                    } catch (Exception e) {
                        error(TAG, msg);
                    }
                }
            } else {
                String msg = "encoder dequeue input buffer index : " + inputBufferIndex;
                info(TAG, msg);
            }
        }
        // Waits at most 10 µs for an encoded buffer.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10L);
        // check the status of buffer index
        boolean status =
                outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER
                        || outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED;
        // No buffer index was returned, so none is released. After a 10 ms sleep the negative
        // index is returned so that checkTimeout can count the idle step.
        if (status) {
            SystemClock.sleep(10);
            return outputBufferIndex;
        }
        // Codec config data is only logged and then released below without being sent on.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            debug(TAG, "Get output config flag:" + this);
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            info(TAG, "Get output format changed buffer is audio");
            outputFormat = codec.getOutputFormat();
            addTrack();
            started = true;
            if (!getService().isMuxerStarted()) {
                int trackIndex = getService().getVideoTrackIndex();
                if (trackIndex != -1) {
                    info(TAG, "audio muxer start");
                    getService().startMuxer();
                }
            }
            return outputBufferIndex;
        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // Setting stopped makes run() leave its loop after this step; the buffer is still
            // released below.
            info(TAG, "Encoder get EOS; is Audio ");
            stopped.set(true);
        } else if (bufferInfo.size > 0) {
            // send buffer to muxer
            queueOutputBuffer(outputBufferIndex);
        } else {
            warn(TAG, "mOutputBufferInfo is empty;");
        }
        // release the buffer index.
        codec.releaseOutputBuffer(outputBufferIndex, false);
        return outputBufferIndex;
    }
    /**
     * Stop mic record.
     */
    public final void stopMicRecorder() {
        // Stops, releases and clears the record, so later steps with the mic setting queue silence
        // until createMicRecorder builds a new one.
        if (micRecord != null) {
            info(TAG, "mAudioRecorderMic.stop();");
            micRecord.stop();
            micRecord.release();
            micRecord = null;
        }
    }
    /**
     * Stop and release system record.
     */
    public final void stopSubmixRecorder() {
        // Releases the system record and stops the projection; createSubmix builds both again.
        if (systemAudioRecord != null) {
            info(TAG, "mAudioRecorderSubMix stop and release.");
            systemAudioRecord.release();
            systemAudioRecord = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public final void run() {
        info(TAG, "start audio thread");
        // Raises this thread to urgent audio priority and starts writerThread before the encode
        // loop begins.
        Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_URGENT_AUDIO);
        writerThread.start();
        // start encode loop
        while (true) {
            checkStopRequest();
            // pause microphone in pause state
            if (started && getService().paused.get()) {
                // need to pause with different soundsource
                int needToPausedSoundSource = RecordSettings.getInstance().getSoundSource();
                info(TAG, "pauseRecord soundSource : " + needToPausedSoundSource);
                switch (needToPausedSoundSource) {
                    case 0:
                        // Stop microphone recording
                        pauseMicRecord();
                        break;
                    case 1:
                        // Stop media audio recording
                        pauseSubmixRecord();
                        break;
                    case 2:
                        // Stop microphone recording
                        pauseMicRecord();
                        // Stop media audio recording
                        pauseSubmixRecord();
                        break;
                    default:
                        info(TAG, "pauseRecord do nothing");
                }
                // blocked if paused
                waitIfPaused();
                // init sound source while resumed.
                int soundSource = ScreenRecorderModel.getInstance().isRecording()
                        ? RecordSettings.getInstance().getSoundSource() : 3;
                info(TAG, "resumeRecord soundSource : " + soundSource);
                switch (soundSource) {
                    case 0:
                        resumeMicRecord();
                        break;
                    case 1:
                        resumeSubmixRecord();
                        break;
                    case 2:
                        resumeMicRecord();
                        resumeSubmixRecord();
                        break;
                    default:
                        info(TAG, "resumeRecord do nothing");
                }
            }
            // drain audio encoding data
            try {
                int encodeResult = processEncodeStep(serviceBinder);
                // The returned index, possibly -1 or 0 or an info code, lets checkTimeout detect a
                // stalled encoder.
                checkTimeout(encodeResult);
            } catch (IllegalStateException e) {
                // Codec or record state errors go to handleDecodeError; the loop then continues
                // unless stopped has been set.
                error(TAG, "doVideoEncode , audioEncoderWorker e : " + e.getMessage());
                handleDecodeError();
            }
            // finish and return
            if (stopped.get()) {
                break;
            }
        }
        info(TAG, "end loop");
    }

    /**
     * resumeMicRecord.
     */
    public final void resumeMicRecord() {
        // Restarts only an existing record; one released by stopMicRecorder is not rebuilt here.
        if (micRecord != null) {
            micRecord.startRecording();
        }
    }

    /**
     * resumeSubmixRecord.
     */
    public final void resumeSubmixRecord() {
        if (systemAudioRecord != null) {
            systemAudioRecord.startRecording();
        }
    }

    /**
     * pauseMicRecord.
     */
    public final void pauseMicRecord() {
        if (micRecord != null) {
            // Stops without releasing, so resumeMicRecord can start the same record again.
            micRecord.stop();
        }
    }

    /**
     * pauseSubmixRecord.
     */
    public final void pauseSubmixRecord() {
        if (systemAudioRecord != null) {
            systemAudioRecord.stop();
        }
    }
}
