/*
 * Runs ScreenRecordManager's encoding session directly, without the service, on the device-like
 * codec, audio record and muxer shadows. start() puts the model into a recording state with no
 * service, hooks the end listener into end and waits until the session runs. finish() stops it and
 * waits until the listener reports a code. Tests check the stop code, the shadow muxer's per-track
 * counters, the saved file and the media provider's rows. The watchdog tests run WorkerTask
 * synchronously on prepared files, and teardown ends the worker and drains the save's background
 * task.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.ScreenRecorderModel;

/**
 * The encoding session of ScreenRecordManager on device-like codecs, microphone and media provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PacedSurfaceCodec.class, DeviceLikeAudioRecord.class, DeviceLikeAudioRecord.PlaybackCapture.class,
        CountingMuxer.class})
public class ScreenRecordManagerTest {
    private Application app;
    private File dir;
    // The end listener's code and file count; -1 means it has not been called yet, which is what
    // finish() and the other waits poll on.
    private final int[] end = {-1, -1};

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = RecordingHost.setUp(app);
        // Makes the model read the save directory that RecordingHost just registered.
        ScreenRecorderModel.getInstance().updateSaveDir();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The state is cleared before the worker ends, and the drain then waits out any save still
        // posting to the main looper.
        ScreenRecorderModel.getInstance().changeState(null);
        ScreenRecordManager manager = ScreenRecordManager.getCreatedInstance();
        if (manager != null) {
            manager.endWorker();
        }
        RecordingHost.drain();
    }

    private ScreenRecordManager start() {
        // A recording state with a null service: the manager runs without the service.
        ScreenRecorderModel.getInstance().changeState(new RecordingActiveState(null));
        ScreenRecordManager manager = ScreenRecordManager.getInstance(app);
        manager.setExtraChangeListener((code, files) -> {
            end[0] = code;
            end[1] = files;
        });
        manager.startRecording();
        // startRecording returns before the session runs, so the test waits on the manager's
        // counter flag.
        waitFor(manager::isCounterLimitReached);
        return manager;
    }

    private void finish(ScreenRecordManager manager) {
        manager.stopRecording();
        // The save completes only when the end listener fires, which posts through the main looper
        // that waitFor idles.
        waitFor(() -> end[0] >= 0);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 5 s, idling the main looper between checks; the assert fails the test on
        // timeout.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void recordingWritesEveryEncodedSampleIntoTheInsertedFile() {
        ScreenRecordManager manager = start();
        // 500 ms of recording before stop, so both tracks hold samples.
        sleep(500);
        finish(manager);

        // Code 0 with one file is the normal end of a single recording.
        assertEquals(0, end[0]);
        assertEquals(1, end[1]);
        File file = new File(manager.currentFilePath);
        // The muxer's total under -1 equals the file size, so every muxed byte reached the file.
        assertEquals(CountingMuxer.bytes(-1), file.length());
        assertTrue(CountingMuxer.bytes(manager.getVideoTrackIndex()) > 0);
        assertTrue(CountingMuxer.bytes(manager.getAudioTrackIndex()) > 0);
        // The media row points at the file the manager wrote.
        assertEquals(file.getPath(), TestMediaProvider.row(ScreenRecordManager.lastInsertedUri).getAsString("_data"));
    }

    @Test
    public void pausedTimeIsLeftOutOfTheVideoTimestamps() {
        ScreenRecordManager manager = start();
        sleep(300);
        // A fresh latch with count 1, which the pause and resume paths below hold or release.
        BaseEncoder.pauseLatch = new CountDownLatch(1);
        manager.pauseRecord();
        // An 800 ms pause: without taking it out, the video timestamps would jump by at least
        // 800,000 us.
        sleep(800);
        manager.resumeRecord();
        // Released only after resume, as when the encoders answer the pause late.
        BaseEncoder.pauseLatch.countDown();
        sleep(300);
        finish(manager);

        long last = -1;
        long largestGap = 0;
        // Each muxed sample is read as track index first and presentation time third; only video
        // samples count.
        for (long[] sample : CountingMuxer.SAMPLES) {
            if (sample[0] == manager.getVideoTrackIndex()) {
                // The first video sample only sets last, so gaps are measured between neighbouring
                // video timestamps.
                largestGap = last < 0 ? 0 : Math.max(largestGap, sample[2] - last);
                last = sample[2];
            }
        }
        assertEquals(0, end[0]);
        // 400,000 us is half the 800 ms pause, so any gap under it shows the paused time was left
        // out.
        assertTrue("gap " + largestGap, largestGap < 400_000);
    }

    @Test
    public void stopWhilePausedReleasesTheEncoders() {
        ScreenRecordManager manager = start();
        BaseEncoder.pauseLatch = new CountDownLatch(1);
        manager.pauseRecord();
        sleep(200);
        finish(manager);

        assertEquals(0, end[0]);
        // The stop counted the latch down, so no encoder is left waiting on the pause.
        assertEquals(0, BaseEncoder.pauseLatch.getCount());
    }

    @Test
    public void encoderThatNeverEndsItsStreamStopsWithTheDecodingLimit() {
        // The surface codec never signals end of stream, so the stop cannot complete the normal
        // way.
        PacedSurfaceCodec.eosWorks = false;
        finish(start());

        // Code 12 is the ending this session reports when it has to give up on the missing end of
        // stream.
        assertEquals(12, end[0]);
    }

    @Test
    public void ejectedStorageStopsTheRecordingWithItsReason() {
        ScreenRecordManager manager = start();
        // The ejection alone ends the session; no stopRecording is called.
        manager.onStorageEjected();
        waitFor(() -> end[0] >= 0);

        assertEquals(7, end[0]);
    }

    @Test
    public void audioFailureRecordsVideoOnly() {
        // -2 has the value of AudioRecord.ERROR_BAD_VALUE, so the microphone cannot be set up.
        DeviceLikeAudioRecord.minBufferSize = -2;
        ScreenRecordManager manager = start();
        sleep(300);
        finish(manager);

        assertEquals(0, end[0]);
        assertTrue(!manager.isAudioReady());
        // The file holds exactly the video track's bytes: the session went on with video alone.
        assertEquals(CountingMuxer.bytes(manager.getVideoTrackIndex()), new File(manager.currentFilePath).length());
    }

    @Test
    public void audioEncoderRefusingTheFormatRecordsVideoOnly() {
        // Registers a second AAC encoder after RecordingHost's, this one refusing configuration.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        // CodecException has no public constructor, so it is built by reflection
                        // with error code 0 and action code 0.
                        throw ReflectionHelpers.callConstructor(MediaCodec.CodecException.class,
                                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                                ClassParameter.from(String.class, "unsupported format"));
                    }
                }));
        ScreenRecordManager manager = start();
        sleep(300);
        finish(manager);

        assertEquals(0, end[0]);
        assertTrue(!manager.isAudioReady());
        assertEquals(CountingMuxer.bytes(manager.getVideoTrackIndex()), new File(manager.currentFilePath).length());
    }

    /** Each encoder adds its track from its own thread when its format is known, so the two may overlap. */
    @Test
    public void tracksAddedByBothEncodersAtOnceBothReachTheMuxer() throws Exception {
        // Makes sure a manager instance exists while the workers run.
        ScreenRecordManager.getInstance(app);
        MediaMuxer muxer = new MediaMuxer(new File(dir, "tracks.mp4").getPath(),
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaFormat audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 1);
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 960);
        BaseEncoder[] encoders = {new AudioEncoderWorker(audio, muxer), new VideoEncoderWorker(video, muxer)};
        // The output formats are set by hand, so addTrack can run without any encoding.
        encoders[0].outputFormat = audio;
        encoders[1].outputFormat = video;
        // Makes the first addTrack call wait, so the second encoder's call arrives while it is
        // still in progress.
        CountingMuxer.firstTrackWaits = true;
        Thread[] threads = new Thread[2];
        for (int i = 0; i < 2; i++) {
            threads[i] = new Thread(encoders[i]::addTrack);
            threads[i].start();
        }
        for (int i = 0; i < 2; i++) {
            threads[i].join();
            // Codecs are released only after the thread using them has joined.
            encoders[i].releaseCodec();
        }
        muxer.release();

        // Indices 0 and 1 sum to 1; two tracks that were both given 0 would sum to 0.
        assertEquals(1, encoders[0].trackIndex + encoders[1].trackIndex);
    }

    @Test
    public void microphoneSwitchedOffAndOnAgainKeepsRecording() {
        ScreenRecordManager manager = start();
        // Source 3 is set before the audio record stops and stays while the microphone restarts.
        RecordSettings.getInstance().setSoundSource(3);
        manager.stopAudioRecord();
        sleep(200);
        manager.startMicRecord();
        sleep(300);
        // Back to source 0 for the rest of the recording; the audio byte count is taken right
        // after.
        RecordSettings.getInstance().setSoundSource(0);
        long audioBefore = CountingMuxer.bytes(manager.getAudioTrackIndex());
        sleep(300);
        finish(manager);

        assertEquals(0, end[0]);
        // The audio track kept growing after the restart.
        assertTrue(CountingMuxer.bytes(manager.getAudioTrackIndex()) > audioBefore);
    }

    @Test
    public void recordingWithoutVideoIsDiscardedWithItsMediaRow() {
        // No recording state is set, and stop follows start at once, so no video is ever encoded.
        ScreenRecordManager manager = ScreenRecordManager.getInstance(app);
        manager.setExtraChangeListener((code, files) -> end[0] = code);
        manager.startRecording();
        manager.stopRecording();
        waitFor(() -> end[0] >= 0);

        // Code 5 is the ending the manager reports here, and the media row inserted for the file
        // has been removed.
        assertEquals(5, end[0]);
        assertNull(TestMediaProvider.row(ScreenRecordManager.lastInsertedUri));
    }

    @Test
    public void watchdogStopsWritingAtTheFileSizeLimits() throws Exception {
        ScreenRecordManager manager = ScreenRecordManager.getInstance(app);
        File file = new File(dir, "big.mp4");
        manager.currentFilePath = file.getPath();
        int[] codes = new int[3];
        // -1 leaves the file uncreated; 12884901888 is 12 GiB and 13514047488 is 12 GiB plus 600
        // MiB.
        long[] sizes = {-1, 12884901888L, 13514047488L};
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] > 0) {
                // setLength grows the file without writing its bytes, so the size checks see the
                // length without the data being written.
                try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
                    sparse.setLength(sizes[i]);
                }
            }
            // The watchdog task is run on the test thread, so its stop code can be read right
            // after.
            new WorkerTask(2, manager).run();
            codes[i] = manager.stopCode;
        }
        file.delete();

        // Codes 8, 10 and 2 are what the watchdog sets for no file, the 12 GiB file and the larger
        // file.
        assertEquals(8, codes[0]);
        assertEquals(10, codes[1]);
        assertEquals(2, codes[2]);
        assertTrue(manager.isWritingStopped());
    }

    @Test
    public void watchdogStopsWhenFreeSpaceRunsOut() throws Exception {
        ScreenRecordManager manager = ScreenRecordManager.getInstance(app);
        File file = new File(dir, "small.mp4");
        file.createNewFile();
        manager.currentFilePath = file.getPath();
        // 10 available blocks of ShadowStatFs's 4096-byte block size is 40,960 bytes free.
        ShadowStatFs.registerStats(dir, 100, 10, 10);
        new WorkerTask(2, manager).run();
        file.delete();

        // Code 1 is the stop code the watchdog sets when free space is short.
        assertEquals(1, manager.stopCode);
        assertTrue(manager.isWritingStopped());
    }

    @Test
    public void emptyInsertUriStillEndsTheSave() {
        // With an empty stored uri, the insert task has no row to hand on.
        ScreenRecordManager.lastInsertedUri = Uri.EMPTY;
        Uri[] inserted = {Uri.parse("content://unset")};
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        // doInBackground is called on the test thread, so the callback has run by the next line.
        new GalleryInsertTask(service, new File(dir, "none.mp4").getPath(), 0,
                (uri, index) -> inserted[0] = uri).doInBackground(new Void[0]);

        // The callback still ran, with a null uri, replacing the placeholder.
        assertNull(inserted[0]);
    }
}
