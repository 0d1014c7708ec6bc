/*
 * Scans the visible tasks in the background, sets the manager's visible flag when one belongs to
 * the parallel space, and in that case binds the migration service. A task matches when its top
 * activity's class name starts with the parallel package prefix. It also matches when its userId
 * is 100 to 119, read by reflection from the task info's superclass. The parallel guide activity
 * is skipped.
 */
package screenrecorder.service;

import android.app.ActivityManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.lang.reflect.Field;
import java.util.List;

final class VisibleTaskChecker implements Runnable {
    final ParallelSpaceManager manager;

    VisibleTaskChecker(ParallelSpaceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        List visibleTasks = ActivityManagerEx.getVisibleTasks();
        // A null or empty list returns without binding and leaves visible false.
        if (visibleTasks == null || visibleTasks.size() == 0) {
            RecorderLog2.error("ParallelSpaceManager", "visibleTask is null or size is 0");
            return;
        }
        for (ActivityManager.RunningTaskInfo taskInfo : (List<ActivityManager.RunningTaskInfo>) visibleTasks) {
            String topActivityName = taskInfo.topActivity.getClassName();
            if (topActivityName.equals("com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity")) {
                continue;
            }
            if (topActivityName.startsWith("com.hihonor.parallelspace")) {
                RecorderLog2.info("ParallelSpaceManager", "visible with packagename");
                this.manager.visible = true;
                break;
            }
            try {
                Class superClass = taskInfo.getClass().getSuperclass();
                if (superClass == null) {
                    continue;
                }
                Field declaredField = superClass.getDeclaredField("userId");
                int taskUserId = ((Integer) declaredField.get(taskInfo)).intValue();
                if (!ParallelSpaceManager.isParallelUserId(this.manager, taskUserId)) {
                    continue;
                }
                RecorderLog2.info("ParallelSpaceManager", "visible with userid");
                this.manager.visible = true;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                RecorderLog2.error("ParallelSpaceManager", "get task userid exception");
            }
            // The scan stops at the first task that reaches this point: a package match, a
            // parallel userId or a reflection failure. Tasks with no superclass or a non-parallel
            // userId move on to the next one.
            break;
        }
        if (this.manager.visible) {
            this.manager.connect();
        }
    }
}
