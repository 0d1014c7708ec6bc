package com.hihonor.screenrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.hihonor.screenrecorder.util.RecordSettings;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Host set-up shared by the recording tests: an emulated primary volume with 4 GiB free holding
 * Pictures/Screenshots, the media provider, and an AAC encoder whose buffers fit a 20 ms read.
 */
final class RecordingHost {
    private RecordingHost() {
    }

    static File setUp(Application app) {
        CountingMuxer.SAMPLES.clear();
        TestMediaProvider.ROWS.clear();
        PacedSurfaceCodec.eosWorks = true;
        DeviceLikeAudioRecord.minBufferSize = 3840;
        File root = Environment.getExternalStorageDirectory();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolume("emulated", root, root,
                "internal", true, false, true, false, false, 0L, UserHandle.CURRENT, null, null, "mounted"));
        File dir = new File(root, "Pictures/Screenshots");
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 20, 1 << 20);
        Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        RecordSettings.init(app);
        return dir;
    }
}
