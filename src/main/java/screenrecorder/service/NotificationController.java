/*
 * Single shared manager of the recorder's notifications: it creates the low-importance channel,
 * posts the ongoing foreground notification with a stop button, refreshes its title, cancels
 * everything, and posts an error notification whose text depends on the parallel-space migrate
 * status. The foreground notification, its RemoteViews and the service are kept in fields so
 * updateNotificationTitle can re-post the same notification later. setService must be called
 * before showForegroundNotification, because service starts null and is used there directly.
 */
package screenrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.hihonor.screenrecorder.R;
import com.hihonor.screenrecorder.util.NotificationForegroundHelper;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;

import config.FeatureSwitch;

public final class NotificationController {

    private static NotificationController instance;
    private Notification notification;
    private RemoteViews remoteViews;
    private Context context;
    private Service service;

    private NotificationController(Context context) {
        notification = null;
        service = null;
        // The display context derived from the given one is stored and used for every later
        // system-service and resource lookup.
        this.context = ScreenRecordUtil.getDisplayContext(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
        return instance;
    }

    public final void cancelNotifications() {
        // Vibration runs only when the feature switch is on (defaulting to true); then every
        // notification this app has posted is removed, including the foreground one.
        if (FeatureSwitch.isEnabled("NotificationController", true)) {
            ScreenRecorderUtil.vibrate(this.context, "haptic.common.success", 500, true);
        }
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    public final void createNotificationChannel() {
        if (context == null) {
            return;
        }
        RecorderLog2.info("NotificationController", "createNotificationChannel");
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        NotificationChannel notificationChannel = new NotificationChannel(
                "notification_channel_sound_screenrecorder_app",
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
        // Public lockscreen visibility lets the recording notification show in full on the lock
        // screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public final void showForegroundNotification() {
        RecorderLog2.info("NotificationController", "initServiceNotification");
        remoteViews = new RemoteViews("com.hihonor.screenrecorder",
                R.layout.videorecord_notification_item);
        Intent intent = new Intent("com.hihonor.screenrecorder.Stop");
        intent.setPackage("com.hihonor.screenrecorder");
        // Targeting API 31 or later requires an explicit mutability flag.
        PendingIntent stopPendingIntent = PendingIntent.getService(ScreenRecordUtil.getDisplayContext(context),
                0, intent, PendingIntent.FLAG_IMMUTABLE);
        // Tapping the finish button sends the Stop intent to a service in the app's own package.
        remoteViews.setOnClickPendingIntent(R.id.notification_finish_button, stopPendingIntent);
        Notification.Builder builder = new Notification.Builder(context,
                "notification_channel_sound_screenrecorder_app");
        builder.setPriority(0).setSmallIcon(R.drawable.ic_screen_notification).setWhen(
                System.currentTimeMillis()).setShowWhen(false).setOngoing(true);
        // The foreground-behaviour helper is applied only on API 31 and above, since SDK_INT must
        // exceed 30.
        if (Build.VERSION.SDK_INT > 30) {
            NotificationForegroundHelper.applyForegroundBehavior(builder);
        }
        notification = builder.build();
        notification.contentView = remoteViews;
        // Id 55 is shared with updateNotificationTitle, so later calls replace this notification
        // instead of adding another.
        service.startForeground(55, notification);
    }

    public final void showSaveErrorNotification() {
        int status = ParallelSpaceManager.getInstance().getMigrateStatus();
        // The status picks the message: 0 gives the destroyed text, 1 the closed text, and any
        // other value, for example 2, the not-ready text.
        String errorText = (status == 0) ?
                context.getResources().getString(R.string.parallelspace_error_by_destory) :
                (status == 1) ?
                        context.getResources().getString(R.string.parallelspace_error_by_close) :
                        context.getResources().getString(R.string.parallelspace_error_by_notready);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // High importance with the sound removed, so the error pops up silently.
        NotificationChannel channel = new NotificationChannel("channel_parallelsapce_save_error",
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                "channel_parallelsapce_save_error");
        builder.setSmallIcon(R.drawable.ic_screen_notification);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(errorText);
        builder.setStyle(style);
        builder.setContentText(errorText);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setShowWhen(true);
        Notification errorNotification = builder.build();
        RecorderLog2.info("NotificationController", "pallelspace notify");
        // Uses id 1, separate from the foreground id 55, so the error never replaces the recording
        // notification; auto-cancel removes it when tapped.
        notificationManager.notify(1, errorNotification);
    }

    public final void setService(Service service) {
        this.service = service;
    }

    public final void updateNotificationTitle() {
        Resources resources = context.getResources();
        // The title is refreshed only after showForegroundNotification and setService have filled
        // in the notification, views and service; otherwise the call does nothing.
        if (resources == null || notification == null || service == null || remoteViews == null) {
        } else {
            RecorderLog2.info("NotificationController", "upDateNotificationTitle");
            remoteViews.setTextViewText(R.id.notification_recording,
                    resources.getString(R.string.recording));
            notification.contentView = remoteViews;
            // Re-posting with the same id 55 pushes the changed RemoteViews into the existing
            // foreground notification.
            service.startForeground(55, notification);
        }
    }
}
