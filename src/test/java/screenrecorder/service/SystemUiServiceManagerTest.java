/*
 * Tests that starting ScreenRecordService with the hide-notification setting on binds to the
 * system UI's ScreenRecordManagerService, and that each later change of recording state reaches it
 * as one int. FakeSystemUi plays that service: it checks the interface token, appends the int to
 * codes and keeps the death recipient that the manager links. The SystemUiServiceManager singleton
 * is cleared by reflection before and after each test, and the recorder model's state is reset
 * after each one, so no binding or state carries over. startService waits on the main looper until
 * the first code arrives.
 */
package screenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.StoppingState;
import com.hihonor.screenrecorder.util.RecordSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recorder's status-bar icon is hidden by reporting the recording state to the system UI.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUiServiceManagerTest {
    private static final ComponentName SYSTEM_UI = new ComponentName("com.android.systemui",
            "com.android.systemui.statusbar.notification.ScreenRecordManagerService");
    private Application app;
    private final FakeSystemUi systemUi = new FakeSystemUi();

    /** The system UI's side: records each reported state code. */
    static final class FakeSystemUi extends Binder {
        /**
         * A copy-on-write list is used because appends and the test's reads may happen on
         * different threads.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        /**
         * Kept so that a test can act out the system UI dying by calling binderDied itself.
         */
        DeathRecipient death;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.android.systemui.statusbar.notification.IScreenRecordState");
            codes.add(data.readInt());
            reply.writeNoException();
            return true;
        }

        @Override
        public void linkToDeath(DeathRecipient recipient, int flags) {
            death = recipient;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetManager();
        RecordSettings.init(app);
        // Registers the system UI component with the package manager, so a lookup for it finds the
        // service.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SYSTEM_UI);
        // The start checks the storage-manager grant of the primary external volume.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(app.getCacheDir().getPath());
        shadowOf(app).setComponentNameAndServiceForBindService(SYSTEM_UI, systemUi);
    }

    @After
    public void tearDown() throws Exception {
        // A null state resets the shared model, so the next test does not start from this test's
        // state.
        ScreenRecorderModel.getInstance().changeState(null);
        resetManager();
    }

    private static void resetManager() throws Exception {
        // The field name is read by reflection, so renaming the singleton field breaks this only
        // at run time.
        Field field = SystemUiServiceManager.class.getDeclaredField("systemUiServiceManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    private ScreenRecordService startService(boolean reports) throws InterruptedException {
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class,
                new Intent("com.hihonor.screenrecorder.Start")).create().startCommand(0, 1).get();
        // Waits about 3 s (300 turns of 10 ms) when a report is expected, or 0.2 s when none is,
        // and stops as soon as the first code arrives; the short wait still gives a wrong bind
        // time to show up.
        for (int i = 0; i < (reports ? 300 : 20) && systemUi.codes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return service;
    }

    @Test
    public void startWithHideSettingReportsEveryStateChange() throws Exception {
        RecordSettings.getInstance().setHideNotification(true);
        ScreenRecordService service = startService(true);
        assertTrue(SystemUiServiceManager.getInstance(app).isSupportHideNotification());
        ScreenRecorderModel model = ScreenRecorderModel.getInstance();
        model.changeState(new RecordingActiveState(service));
        model.changeState(new PauseState(service));
        model.changeState(new RecordingActiveState(service));
        model.changeState(new StoppingState(null));
        // 0 on connecting (nothing recording yet), then recording, paused, recording, stopping.
        assertEquals(List.of(0, 1, 3, 1, 2), systemUi.codes);
        // After StoppingState the connection has been unbound, so the next change below is not
        // reported and the list stays at 5 codes.
        assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
        model.changeState(new RecordingActiveState(service));
        assertEquals(5, systemUi.codes.size());
    }

    @Test
    public void settingOffBindsNothing() throws Exception {
        // setHideNotification is never called in this test, so the setting keeps its default.
        startService(false);
        ScreenRecorderModel.getInstance().changeState(new RecordingActiveState(null));
        assertTrue(systemUi.codes.isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void deadSystemUiIsNotCalledAgain() throws Exception {
        RecordSettings.getInstance().setHideNotification(true);
        ScreenRecordService service = startService(true);
        // Calls binderDied as the system would when the remote process dies; afterwards the state
        // change must not reach the fake, so only the 0 sent on connecting remains.
        systemUi.death.binderDied();
        ScreenRecorderModel.getInstance().changeState(new RecordingActiveState(service));
        assertEquals(List.of(0), systemUi.codes);
    }
}
