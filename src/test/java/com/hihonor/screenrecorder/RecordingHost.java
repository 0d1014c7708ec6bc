/*
 * Sets up the host that the recording tests share, on Robolectric shadows. It resets the static
 * state of the test doubles, registers a primary storage volume and its free space, and attaches
 * the media provider. It also adds a pass-through AAC encoder, then initialises the record
 * settings against that host. drain() is the matching teardown: it runs the main looper until
 * AsyncTask's pool stays idle, so work posted by one test's save cannot spill into the next.
 */
package com.hihonor.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Host set-up shared by the recording tests: an emulated primary volume with 4 GiB free holding
 * Pictures/Screenshots, the media provider, and an AAC encoder whose buffers fit a 20 ms read.
 */
final class RecordingHost {
    private RecordingHost() {
    }

    /**
     * Waits for the save's background task (GalleryInsertTask) to end, so that nothing it posts
     * lands in the next test.
     */
    static void drain() throws InterruptedException {
        // AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor on Android, which is what makes
        // the active-count and queue checks below possible.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Ends after three checks in a row find the pool idle, or after 500 rounds (at least 5 s
        // of sleeps), so a stuck task can't hang the run; any busy check resets the quiet count to
        // zero.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            // Runs the callbacks the task posted to the main looper, which in Robolectric moves
            // only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    static File setUp(Application app) {
        // Static doubles outlive a test in the shared sandbox; eosWorks, minBufferSize and
        // firstTrackWaits undo what the failure and track tests set.
        CountingMuxer.SAMPLES.clear();
        CountingMuxer.TRACKS.clear();
        CountingMuxer.firstTrackWaits = false;
        TestMediaProvider.ROWS.clear();
        PacedSurfaceCodec.eosWorks = true;
        DeviceLikeAudioRecord.minBufferSize = 3840;
        File root = Environment.getExternalStorageDirectory();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("emulated", root, root,
                "internal", true, false, true, false, false, 0L, UserHandle.CURRENT, null, null, "mounted"));
        File dir = new File(root, "Pictures/Screenshots");
        dir.mkdirs();
        // 1 << 20 = 1,048,576 blocks each for total, free and available, so the watchdog sees room
        // on this directory.
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        // Each output buffer is a byte-for-byte copy of its input, so the audio bytes reach the
        // muxer unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        RecordSettings.init(app);
        return dir;
    }
}
