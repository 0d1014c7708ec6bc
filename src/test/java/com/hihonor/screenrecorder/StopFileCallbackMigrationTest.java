/*
 * Checks that a recording saved while the parallel space is on screen is handed to a remote
 * migrate service. The setup enables the parallel space flag, adds a running and unlocked user
 * 100, binds a fake service to the migrate component, and fakes one visible task whose top
 * activity is in the parallel space package. It then creates ScreenRecordService and waits until
 * the ParallelSpaceManager singleton reports the space as visible. Each test runs StopFileCallback
 * on a worker thread while pumping the main looper, then checks what the fake received, the
 * manager's migrate status, the media row count and any notification.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUserManager;

import java.util.List;

import screenrecorder.service.FakeMigrateService;
import screenrecorder.service.ParallelSpaceManager;

/**
 * A saved recording goes to the parallel space while that space is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StopFileCallbackMigrationTest {
    /**
     * Answers the bind for the migrate component; errorCode chooses its reply per test and
     * received collects the URIs handed to it.
     */
    private final FakeMigrateService remote = new FakeMigrateService();
    private Application app;
    private ScreenRecordService service;
    private Uri video;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The manager reads this flag when it checks tasks; tearDown writes 0 to reverse it.
        Settings.Secure.putInt(app.getContentResolver(), "parallel_space_status", 1);
        ShadowUserManager users = shadowOf(app.getSystemService(UserManager.class));
        // User id 100 with flags 0; its state is set to running and unlocked on the next line.
        users.addUser(100, "parallel", 0);
        users.setUserState(UserHandle.of(100), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        // Without this mapping, binding to this component would find no service and nothing would
        // reach the fake.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.parallelspace",
                "com.hihonor.parallelspace.filemanager.fenlabex.MigrateFileService"), remote);
        // A single task that is visible and whose top activity is in the parallel space package.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.hihonor.parallelspace", "com.hihonor.parallelspace.Launcher");
        task.isVisible = true;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        service = Robolectric.buildService(ScreenRecordService.class).create().get();
        ParallelSpaceManager.getInstance().checkVisibleTasks();
        // The check may finish on another thread, so this polls up to 300 times with a 10 ms sleep
        // (about 3 s), idling the main looper each round so posted work runs; the assert below
        // fails setup if the space never became visible.
        for (int i = 0; i < 300 && !ParallelSpaceManager.getInstance().isVisible(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ParallelSpaceManager.getInstance().isVisible());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "record.mp4");
        // A real row gives onFileInserted a URI to report, and rows() can later count it.
        video = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @After
    public void tearDown() {
        // The manager is a process singleton: leave it with the parallel space hidden.
        Settings.Secure.putInt(app.getContentResolver(), "parallel_space_status", 0);
        // Re-running the check after the flag write makes the singleton recompute visibility from
        // the value 0.
        ParallelSpaceManager.getInstance().checkVisibleTasks();
    }

    /** The gallery insert reports the file on its own thread. */
    private void fileInserted() throws Exception {
        StoppingState state = new StoppingState(service);
        // The loop below keeps idling the main looper while this thread runs, so a callback that
        // waits on main-thread work can still finish; the last idle runs anything posted just
        // before the thread ended.
        Thread saver = new Thread(() -> new StopFileCallback(state).onFileInserted(video, 0));
        saver.start();
        while (saver.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows() {
        // A null cursor counts as 0 rows, so the count is 1 while the row exists and 0 once it is
        // deleted.
        try (Cursor cursor = app.getContentResolver().query(video, null, null, null, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    @Test
    public void savedRecordingMovesToTheParallelSpace() throws Exception {
        // Error code 0: the test expects the URI to be passed on exactly once, status 2, and the
        // row kept.
        remote.errorCode = 0;
        fileInserted();
        assertEquals(List.of(video), remote.received);
        assertEquals(2, ParallelSpaceManager.getInstance().getMigrateStatus());
        assertEquals(1, rows());
    }

    @Test
    public void failedMigrationDeletesTheFileAndShowsTheError() throws Exception {
        // A nonzero code (7): the test expects status 3, the row deleted and a notification posted
        // with id 1.
        remote.errorCode = 7;
        fileInserted();
        assertEquals(3, ParallelSpaceManager.getInstance().getMigrateStatus());
        assertEquals(0, rows());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }
}
