package screenrecorder.service;

import android.app.ActivityManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.screenrecorder.util.RecorderLog2;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Runs on its own thread started by checkVisibleTasks. It may call connect, which blocks on latch
 * waits of up to several seconds.
 */
final class VisibleTaskChecker implements Runnable {
    final ParallelSpaceManager manager;

    VisibleTaskChecker(ParallelSpaceManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        List recentTasks = ActivityManagerEx.getVisibleTasks();
        if (recentTasks == null || recentTasks.size() == 0) {
            RecorderLog2.error("ParallelSpaceManager", "visibleTask is null or size is 0");
            return;
        }
        for (ActivityManager.RunningTaskInfo recentTaskInfo : (List<ActivityManager.RunningTaskInfo>) recentTasks) {
            String visiblePaackageName = recentTaskInfo.topActivity.getClassName();
            // The guide activity alone never marks the parallel space visible; the next task is
            // checked instead.
            if (visiblePaackageName.equals("com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity")) {
                continue;
            }
            if (visiblePaackageName.startsWith("com.hihonor.parallelspace")) {
                RecorderLog2.info("ParallelSpaceManager", "visible with packagename");
                this.manager.visible = true;
                break;
            }
            // Only the first visible task other than the guide activity is examined. The break
            // below ends the loop whether or not it matched.
            try {
                Class superClass = recentTaskInfo.getClass().getSuperclass();
                if (superClass == null) {
                    continue;
                }
                // Reads userId from the superclass by reflection. A missing or inaccessible field
                // is logged and leaves visible false.
                Field declaredField = superClass.getDeclaredField("userId");
                int taskUserId = ((Integer) declaredField.get(recentTaskInfo)).intValue();
                if (!ParallelSpaceManager.isParallelUserId(this.manager, taskUserId)) {
                    continue;
                }
                RecorderLog2.info("ParallelSpaceManager", "visible with userid");
                this.manager.visible = true;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                RecorderLog2.error("ParallelSpaceManager", "get task userid exception");
            }
            break;
        }
        if (this.manager.visible) {
            this.manager.connect();
        }
    }
}
