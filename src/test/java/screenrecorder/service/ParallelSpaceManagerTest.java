/*
 * Tests that ParallelSpaceManager hands a saved recording to the parallel space's migrate service
 * and records a status for each outcome. setUp turns the parallel space setting on and adds a
 * running, unlocked user 100. It clears any service binder left on the shared singleton, and it
 * routes binds to the migrate service component to FakeMigrateService. migrate calls migrateFile
 * on a worker thread while pumping the main looper. The statuses the tests expect are 2 after
 * success, 3 after a refusal or timeout, 1 when the user is not running and 0 when the setting is
 * off.
 */
package screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUserManager;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A saved recording handed to the parallel space's MigrateFileService through the fenlabex binder.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceManagerTest {
    private static final Uri VIDEO = Uri.parse("content://media/external/video/media/7");
    private Application app;
    private ParallelSpaceManager manager;
    private final FakeMigrateService remote = new FakeMigrateService();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = ParallelSpaceManager.getInstance();
        manager.init(app);
        // The manager is a singleton that outlives each test, so a binder bound by an earlier test
        // is dropped here to force a fresh bind.
        manager.mMigrateFileService = null;
        Settings.Secure.putInt(app.getContentResolver(), "parallel_space_status", 1);
        ShadowUserManager users = shadowOf(app.getSystemService(UserManager.class));
        users.addUser(100, "parallel", 0);
        users.setUserState(UserHandle.of(100), ShadowUserManager.UserState.STATE_RUNNING_UNLOCKED);
        // Every bindService call for this component connects to the fake, so the migration reaches
        // its onTransact.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.hihonor.parallelspace",
                "com.hihonor.parallelspace.filemanager.fenlabex.MigrateFileService"), remote);
    }

    /** Migration runs on the saving thread; the bind answer arrives on the main looper. */
    private boolean migrate() throws Exception {
        // The FutureTask keeps the worker's result, and get rethrows any exception that
        // migrateFile threw.
        FutureTask<Boolean> task = new FutureTask<>(() -> manager.migrateFile(VIDEO));
        new Thread(task).start();
        // If the main looper were not pumped, the connection callback queued on it would never run
        // while the worker waits.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return task.get();
    }

    @Test
    public void savedFileIsHandedToTheParallelSpace() throws Exception {
        remote.errorCode = 0;
        assertTrue(migrate());
        assertEquals(List.of(VIDEO), remote.received);
        assertEquals(2, manager.getMigrateStatus());
        // A non-empty unbound list shows that the manager unbound the service after the migration.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void refusedMigrationFails() throws Exception {
        remote.errorCode = 5;
        assertFalse(migrate());
        assertEquals(3, manager.getMigrateStatus());
    }

    @Test
    public void unansweredMigrationTimesOutAsFailure() throws Exception {
        // errorCode stays null here, so the fake records the Uri but never calls back; the false
        // result comes from the manager giving up waiting.
        assertFalse(migrate());
        assertEquals(List.of(VIDEO), remote.received);
        assertEquals(3, manager.getMigrateStatus());
    }

    @Test
    public void removedOrClosedSpaceIsNotContacted() throws Exception {
        // A shut-down user gives status 1, and then turning the setting off gives status 0. The
        // empty received list shows that neither case sent anything to the service.
        shadowOf(app.getSystemService(UserManager.class))
                .setUserState(UserHandle.of(100), ShadowUserManager.UserState.STATE_SHUTDOWN);
        assertFalse(migrate());
        assertEquals(1, manager.getMigrateStatus());
        Settings.Secure.putInt(app.getContentResolver(), "parallel_space_status", 0);
        assertFalse(migrate());
        assertEquals(0, manager.getMigrateStatus());
        assertTrue(remote.received.isEmpty());
    }
}
