/*
 * Checks ServiceStartActivity as a trampoline: the manifest must resolve the external LMT start
 * action to it, and creating it with that action must start ScreenRecordService with the Start
 * action. Any other action starts no service. In both cases the activity finishes during onCreate,
 * since only create() is run.
 */
package com.hihonor.screenrecorder.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartActivityTest {
    private ActivityController<ServiceStartActivity> launch(String action) {
        Intent intent = new Intent(action);
        // The package keeps resolution within this app.
        intent.setPackage("com.hihonor.screenrecorder");
        // Only create() runs, so the service start and finish are shown to happen in onCreate.
        return Robolectric.buildActivity(ServiceStartActivity.class, intent).create();
    }

    @Test
    public void lmtActionStartsRecorderServiceAndFinishes() {
        // Declared in the manifest for the external start action.
        assertEquals(ServiceStartActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent("com.hihonor.screenrecorder.intent.action.LMT_ScreenRecorder")
                        .addCategory(Intent.CATEGORY_DEFAULT), 0).activityInfo.name);
        // Resolving an implicit intent for an activity needs CATEGORY_DEFAULT, which is why it is
        // added above.
        ServiceStartActivity activity =
                launch("com.hihonor.screenrecorder.intent.action.LMT_ScreenRecorder").get();
        // Takes the first recorded service start; exactly one is expected here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.hihonor.screenrecorder.Start", started.getAction());
        assertEquals("com.hihonor.screenrecorder.ScreenRecordService", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherActionStartsNothingButFinishes() {
        ServiceStartActivity activity = launch("android.intent.action.VIEW").get();
        // Null means no service start was recorded at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(activity.isFinishing());
    }
}
