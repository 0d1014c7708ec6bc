/*
 * Runs the recorder as a started Android service that turns command intents into calls on the
 * current recording state held by ScreenRecorderModel. onCreate publishes the instance and
 * registers the broadcast receivers and the phone, storage and display-mode listeners. It then
 * builds the state factory and handler; onDestroy removes what onCreate registered and ends
 * whatever state is current. onStartCommand screens each command (external cast, lock screen,
 * unfinished setup, all-files access) before dispatching its action to onPause, onPrepare,
 * onCancel, onFinish or startRecording. Static flags shared with other classes carry fold-display,
 * VR, collect-center and start status, and a delayed runnable is cancelled at each command and
 * scheduled on request.
 */
package com.hihonor.screenrecorder;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.screenrecorder.activities.PermissionActivity;
import com.hihonor.screenrecorder.util.PermissionUtils;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.VideoUtils;

import screenrecorder.service.IdleState;
import screenrecorder.service.NotificationController;
import screenrecorder.service.ParallelSpaceManager;
import screenrecorder.service.PermissionAndNavState;
import screenrecorder.service.RecordingActiveState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.RecordingStateFactory;
import screenrecorder.service.ScreenRecorderModel;
import screenrecorder.service.StateChangeListener;
import screenrecorder.service.SystemUiServiceManager;

import vr.VrDisplayController;
import vr.VrModeUtils;

import java.util.ArrayList;

/**
 * Screen record service
 */
public class ScreenRecordService extends Service {
    /**
     * Read once when the class loads; the same value decides whether onCreate registers the ride
     * mode receiver and whether onDestroy unregisters it, so registration and removal stay paired.
     */
    private static final boolean IS_SUPPORT_RIDE_MODE = SystemPropertiesEx.getBoolean(
            "ro.config.ride_mode", false);

    private static final String TAG = "ScreenRecordService";

    /**
     * Changed only through setVrMode; during display selection in onStartCommand a true value
     * makes a request for another display show the projection toast even when no recording state
     * is active.
     */
    private static boolean sIsVrMode = false;

    /**
     * Cleared for every command that passes the checks in onStartCommand; onFoldDisplayChanged
     * reads it to choose between finishing a paused recording and resuming it.
     */
    private static boolean sIsFoldDisplayMode = false;

    /**
     * Assigned in onCreate; onStartCommand passes it to SystemUiServiceManager when enabling the
     * hidden notification.
     */
    public static ScreenRecordService sInstance;

    /**
     * Created in onCreate; until then getHandler returns null and both kill-process methods do
     * nothing.
     */
    private static Handler sHandler;

    private static StateChangeListener sListener;

    static boolean sIsStopped = false;

    private static final String PC_LOCK_PERMISSION = "com.hihonor.desktop.systemui.permission.LOCK_SCREEN";

    private static final String PAD_PC_SWITCH_PERMISSION = "com.hihonor.permission.pc.CHANGE_STATUS_BAR";

    /**
     * Static, so one receiver object is shared by every service instance; each onCreate registers
     * it and each onDestroy unregisters it.
     */
    private static BroadcastReceiver mShutDownReceiver = new ServiceStateReceiver();

    /**
     * Built at the end of onCreate, posted 3000 ms ahead by scheduleKillProcess and removed by
     * cancelKillProcess, which onStartCommand calls before anything else.
     */
    private Runnable mKillProcessRunnable;

    DisplayStateReceiver mScreenOffReceiver = new DisplayStateReceiver(2, 0);
    PermissionMediaReceiver mPermissionReceiver = new PermissionMediaReceiver(this, 0, 0);
    /*detect Media change or unmount receiver*/
    PermissionMediaReceiver mMediaReceiver = new PermissionMediaReceiver(this, 1, 0);

    private DesktopModeReceiver mDesktopModeReceiver = new DesktopModeReceiver();

    private DisplayStateReceiver mPcLockReceiver = new DisplayStateReceiver(0, 0);

    private DisplayStateReceiver mChangeStatusBarReceiver = new DisplayStateReceiver(1, 0);

    private ScreenRecordLimitPowerReceiver mPowerUpdateReceiver = new ScreenRecordLimitPowerReceiver();

    /**
     * Cleared when a command comes from the collect center and set back to true only by
     * allowStart; onStartCommand never restores it.
     */
    static boolean canStart = true;

    static boolean sIsCollectCenter = false;

    RecordingStateFactory mStateFactory = null;

    private ScreenRecordRideModeReceiver mScreenRecordRideModeReceiver = null;

    /**
     * Guards the display-mode observer so onCreate registers it at most once and onDestroy
     * unregisters it only after onCreate has run that step.
     */
    private boolean mIsDisplayObserverRegist = false;

    boolean start = false;

    /**
     * Kept unchanged while a RecordingActiveState is current, so a later command without the extra
     * does not reset it; cleared in onDestroy.
     */
    private boolean mFromBetaClub = false;

    private ParallelSpaceManager mParallelSpaceManager = null;

    private static boolean sIsCreated = false;

    private static boolean sIsRunning = false;

    private ContentObserver mDisplayModeObserver = new SettingsChangeObserver(this, new Handler(), 1);

    private TelephonyManager mTelephonyManager;

    private PhoneCallListener mPhoneStateListener = new PhoneCallListener();

    private UserSwitchReceiver mUserChangeReceiver = new UserSwitchReceiver();

    private StorageManager mStorageManager = null;

    private StorageStateListener mStorageEventListener = new StorageStateListener();

    public ScreenRecordService() {
        RecorderLog2.debug(TAG, "construct do nothing");
    }

    /**
     * Sets whether VR mode is on.
     *
     * @param vrMount whether VR mode is on.
     */
    public static void setVrMode(boolean vrMount) {
        sIsVrMode = vrMount;
    }

    /**
     * Listener when detect fold display mode changed.
     */
    public static void onFoldDisplayChanged() {
        RecordingState currentState = ScreenRecorderModel.getInstance().getCurrentState();
        // A fold change pauses an active recording. On a paused one it finishes when the fold
        // display flag is set, and otherwise resumes through onPrepare, the same call the Resume
        // command uses. Any other state, null included, is only logged.
        if (currentState instanceof RecordingActiveState) {
            currentState.onPause();
        } else if (currentState instanceof PauseState && sIsFoldDisplayMode) {
            RecorderLog2.info(TAG, "FoldDisplayMode changed ..., will stop");
            currentState.onFinish();
        } else if (currentState instanceof PauseState) {
            currentState.onPrepare();
        } else {
            RecorderLog2.info(TAG, "currentState is illegal;");
        }
    }

    /**
     * Stop current recording.
     */
    public static void stopCurrentState() {
        RecordingState currentState = ScreenRecorderModel.getInstance().getCurrentState();
        // Maps the current state to its ending call: running, cancelling or paused recordings
        // finish, and idle or permission states cancel. Any other non-null state is logged by
        // class name and then finished as well, while a null state is only logged.
        if (currentState instanceof RecordingActiveState ||
                currentState instanceof CancelState || currentState instanceof PauseState) {
            currentState.onFinish();
        } else if (currentState instanceof IdleState
                || currentState instanceof PermissionAndNavState) {
            currentState.onCancel();
        } else {
            RecorderLog2.info(TAG, " currentState is illegal;");
            if (currentState == null) return;
            RecorderLog2.info(TAG, "currentState = "
                    + currentState.getClass().getSimpleName());
            currentState.onFinish();
        }
    }

    /**
     * Start to record.
     */
    final void startRecording() {
        RecordingState currentState = ScreenRecorderModel.getInstance().getCurrentState();
        // Acts as a toggle: a start request while a recording is running, paused or cancelling
        // finishes it, and an idle or permission state is cancelled instead of a new session
        // beginning.
        if (currentState instanceof RecordingActiveState || currentState instanceof PauseState
                || currentState instanceof CancelState) {
            currentState.onFinish();
        } else if (currentState instanceof IdleState || currentState instanceof PermissionAndNavState) {
            currentState.onCancel();
        } else if (currentState instanceof StoppingState &&
                ScreenRecordManager.getCreatedInstance() != null &&
                ScreenRecordManager.getCreatedInstance().isEncodeRunning()) {
                // Reached only when the state is StoppingState and the created manager still
                // reports its encoder running; the fault is reported, a toast is shown on the
                // display context, and no new state is created.
                RecorderLog2.error(TAG, "Last recording remained, preventing another from commencing.");
                ScreenRecordUtil.reportStartingFault(this);
                Toast.makeText(ScreenRecordUtil.getDisplayContext(this),
                    R.string.toast_reject_subsequent_recording, Toast.LENGTH_LONG).show();
        } else {
            boolean configSuccessful = true;
            // With runtime permissions, a missing audio, write-settings or overlay permission
            // diverts to PermissionActivity and returns without changing state; a null
            // PackageManager also returns early.
            if (PermissionUtils.isRuntimePermissionSupported()) {

                // get absent permission
                ArrayList<String> missingPermissions = new ArrayList<>();
                PackageManager pkgManager = getPackageManager();
                if (pkgManager != null) {
                    if (pkgManager.checkPermission("android.permission.RECORD_AUDIO",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add("android.permission.RECORD_AUDIO");
                    }
                    boolean needCheckSettingsPermission = !Settings.System.canWrite(this);
                    boolean needCheckAlertWindowPermission = !Settings.canDrawOverlays(this);

                    // For example, with RECORD_AUDIO granted, write-settings not granted and
                    // overlay granted, the list stays empty but needCheckSettingsPermission is
                    // true, so PermissionActivity opens with an empty permissions array and the
                    // method returns.
                    if (!missingPermissions.isEmpty() || needCheckSettingsPermission || needCheckAlertWindowPermission) {
                        Intent startIntent = new Intent();
                        startIntent.setClass(getApplicationContext(),
                                PermissionActivity.class);
                        String[] permission = new String[missingPermissions.size()];
                        missingPermissions.toArray(permission);
                        startIntent.putExtra("permissions", permission);
                        startIntent.putExtra("needCheckSettingsPermission",
                                needCheckSettingsPermission);
                        startIntent.putExtra("needCheckAlertWindowPermission",
                                needCheckAlertWindowPermission);

                        // Starting an activity from a context that is not an Activity requires
                        // this flag.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Context context = ScreenRecordUtil.getDisplayContext(this);
                        RecordSettings.getInstance().setShowPermissionDialog(false);
                        context.startActivity(startIntent);
                        configSuccessful = false;
                    }
                } else {
                    configSuccessful = false;
                }
                if (!configSuccessful) {
                    return;
                }
            }
            // Depends on onCreate having assigned mStateFactory.
            currentState = mStateFactory.createState(PermissionAndNavState.class);
            // The state becomes current in the model before onStart(0) runs, so getCurrentState,
            // which the other commands use, returns it from then on; visible parallel-space tasks
            // are checked in between.
            ScreenRecorderModel.getInstance().changeState(currentState);
            if (mParallelSpaceManager != null) {
                mParallelSpaceManager.checkVisibleTasks();
            }
            currentState.onStart(0);
        }
    }

    /**
     * get is stopped
     *
     * @return boolean
     */
    protected static boolean isStopped() {
        return sIsStopped;
    }


    public static boolean isFoldDisplayMode() {
        return sIsFoldDisplayMode;
    }

    /**
     * get Instance
     *
     * @return ScreenRecordService
     */
    public static ScreenRecordService getInstance() {
        if (sInstance == null) {
            synchronized (ScreenRecordService.class) {
                if (sInstance == null) {
                    sInstance = new ScreenRecordService();
                }
            }
        }
        return sInstance;
    }


    /**
     * get Handler
     *
     * @return Handler
     */
    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * Getter of flag that identifies if the service was started from the collect center.
     */
    public static boolean isCollectCenter() {
        return sIsCollectCenter;
    }

    public static boolean canStart() {
        return canStart;
    }

    public static boolean isCreated() {
        return sIsCreated;
    }

    public static boolean isRunning() {
        return sIsRunning;
    }

    /**
     * Set by the call listener: the next stop toast is skipped once.
     */
    static void markStopped() {
        sIsStopped = true;
    }

    /**
     * Clear stopped flag
     */
    protected static void clearStopped() {
        sIsStopped = false;
    }

    public static void setListener(StateChangeListener listener) {
        sListener = listener;
    }

    public static void setFoldDisplayMode(boolean foldDisplayMode) {
        sIsFoldDisplayMode = foldDisplayMode;
    }

    /**
     * set can start
     */
    public static void allowStart() {
        canStart = true;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported: a bindService caller receives no binder, and commands arrive
        // through onStartCommand instead.
        RecorderLog2.error("onBind", "the way for start ScreenRecordService error");
        return null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Lets the registered listener react to a configuration change such as rotation; with no
        // listener set, nothing happens.
        if (sListener != null) {
            sListener.onStateChanged();
        }
    }

    @Override
    public final void onCreate() {
        RecorderLog2.info(TAG, "ScreenRecordService onCreate");
        super.onCreate();
        // These flags and sInstance are set first, so static readers see the service as created
        // and running from here on; scheduleKillProcess later clears sIsRunning.
        sIsCreated = true;
        sIsRunning = true;

        sInstance = this;

        // If street mode is on, stop the service
        boolean isStreetModeOn = SystemPropertiesEx.getBoolean("sys.ride_mode", false);
        RecorderLog2.info(TAG, "ScreenRecordService onCreate isStreetModeOn = " + isStreetModeOn);
        // stopSelf only asks the system to stop the service; the rest of onCreate still runs, so
        // the receivers below are registered and are later removed in onDestroy.
        if (isStreetModeOn) {
            this.stopSelf();
        }

        mParallelSpaceManager = ParallelSpaceManager.getInstance();
        mParallelSpaceManager.init(this);
        mScreenRecordRideModeReceiver = new ScreenRecordRideModeReceiver();
        RecorderLog2.info(TAG, "registerHwRideModeListener");
        if (IS_SUPPORT_RIDE_MODE) {
            RecorderLog2.info(TAG, "IS_SUPPORT_RIDE_MODE = " + IS_SUPPORT_RIDE_MODE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("hihonor.intent.action.HWRIDEMODE_CHANGED");
            // Exported, but only senders holding the ride mode access permission can deliver this
            // broadcast.
            registerReceiver(mScreenRecordRideModeReceiver, intentFilter, "com.hihonor.ridemode.ACCESS", null,
                    Context.RECEIVER_EXPORTED);
            RecorderLog2.info(TAG, "registerReceiver = mScreenRecordRideModeReceiver");
        }
        // Set this service instance into notification control util.
        NotificationController.getInstance(this).setService(ScreenRecordService.this);
        // Register phone call listener.
        mTelephonyManager = getSystemService(TelephonyManager.class);
        if (mTelephonyManager != null) {
            // Call state changes reach mPhoneStateListener until onDestroy switches it to
            // LISTEN_NONE.
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // Register screen off event listener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenOffReceiver, intentFilter, Context.RECEIVER_EXPORTED);


        // Register shut down event listener.
        RecorderLog2.debug(TAG, "registerPowerDownListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        registerReceiver(mShutDownReceiver, filter, Context.RECEIVER_EXPORTED);

        // Register sdcard removed event listener.
        RecorderLog2.debug(TAG, "registerSdCardRemovedListener");
        IntentFilter mediaFilter = new IntentFilter();
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // These broadcasts name the volume as a file: URI in their data.
        mediaFilter.addDataScheme("file");
        // A filter with no data scheme matches only intents that carry no data, so without the
        // scheme these volume broadcasts would not arrive.
        registerReceiver(mMediaReceiver, mediaFilter, Context.RECEIVER_EXPORTED);

        IntentFilter filterPermission = new IntentFilter();
        filterPermission.addAction("com.hihonor.screenrecorder.permissionResult");
        // Registered with LocalBroadcastManager, so only broadcasts sent in this process through
        // the same manager reach it; onDestroy unregisters it through that manager too.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPermissionReceiver, filterPermission);

        // Register user switched event listener.
        RecorderLog2.debug(TAG, "registerUserswitchListener");
        IntentFilter userChangeFilter = new IntentFilter();
        userChangeFilter.addAction(IntentExEx.getActionUserSwitched());
        // This receiver and the ones below are exported, but each is limited to senders holding
        // the permission given as the broadcastPermission argument.
        registerReceiver(mUserChangeReceiver, userChangeFilter,
                "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null, Context.RECEIVER_EXPORTED);

        // register for PC change
        RecorderLog2.debug(TAG, "registerDesktopModeChangeListener");
        IntentFilter desktopModeIntentFilter = new IntentFilter();
        desktopModeIntentFilter.addAction("com.android.server.pc.action.desktop_mode");
        registerReceiver(mDesktopModeReceiver,
                desktopModeIntentFilter,
                "com.hihonor.permission.VASSIST_DESKTOP", null, Context.RECEIVER_EXPORTED);
        // register for desktop mode lock screen
        RecorderLog2.debug(TAG, "registerDesktopScreenLockListener");
        IntentFilter pcLockScreenFilter = new IntentFilter();
        pcLockScreenFilter.addAction("action_pc_screen_lock");
        registerReceiver(mPcLockReceiver, pcLockScreenFilter,
                PC_LOCK_PERMISSION,
                null, Context.RECEIVER_EXPORTED);
        // register for padpc change status bar listener
        RecorderLog2.debug(TAG, "registerPadPcSwitchListener");
        IntentFilter changeStatusBarFilter = new IntentFilter();
        changeStatusBarFilter.addAction("com.android.server.pc.action.CHANGE_STATUS_BAR");
        registerReceiver(mChangeStatusBarReceiver, changeStatusBarFilter,
                PAD_PC_SWITCH_PERMISSION, null, Context.RECEIVER_EXPORTED);

        IntentFilter powerFilter = new IntentFilter();
        powerFilter.addAction("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE");
        registerReceiver(mPowerUpdateReceiver, powerFilter,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);
        // The state factory, handler and settings are ready only from here; startRecording relies
        // on mStateFactory, and the kill-process methods rely on sHandler.
        mStateFactory = RecordingStateFactory.getInstance(this);
        sHandler = new Handler();
        RecordSettings.init(this);
        ScreenRecordUtil.initFoldState(this);
        RecorderLog2.debug(TAG, "registerDisplayModeObserver");
        if (mDisplayModeObserver != null && !mIsDisplayObserverRegist) {
            final Uri displayModeUri = Settings.Secure.getUriFor("hn_fold_display_mode");
            if (displayModeUri != null) {
                getContentResolver().registerContentObserver(displayModeUri, false, mDisplayModeObserver);
            }
            mIsDisplayObserverRegist = true;
        }
        ScreenRecordUtil.registerFoldListener();
        mStorageManager = getSystemService(StorageManager.class);
        // Paired with the unregister call in onDestroy, which runs only when mStorageManager is
        // non-null.
        StorageManagerEx.registerStorageEventListener(mStorageManager, mStorageEventListener);
        // Created last, so scheduleKillProcess and cancelKillProcess do nothing until onCreate has
        // finished.
        mKillProcessRunnable = new StateRunnable(3, this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The VR display controller is stopped only when VR mode is reported on.
        if (VrModeUtils.isVrModeOn(TAG)) {
            VrDisplayController.getInstance().stop();
        }
        RecorderLog2.info(TAG, "ScreenRecordService onDestroy");

        if (mStorageManager != null) {
            StorageManagerEx.unregisterStorageEventListener(mStorageManager, mStorageEventListener);
        }
        // Checks the same constant as onCreate, so the ride mode receiver is unregistered only
        // when it was registered; unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        if (IS_SUPPORT_RIDE_MODE) {
            if (mScreenRecordRideModeReceiver != null) {
                unregisterReceiver(mScreenRecordRideModeReceiver);
            }
        }
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Each of these was registered without a condition in onCreate, so they are removed
        // without checks.
        unregisterReceiver(mScreenOffReceiver);
        unregisterReceiver(mShutDownReceiver);
        unregisterReceiver(mMediaReceiver);
        unregisterReceiver(mUserChangeReceiver);
        unregisterReceiver(mDesktopModeReceiver);
        unregisterReceiver(mPcLockReceiver);
        unregisterReceiver(mChangeStatusBarReceiver);
        unregisterReceiver(mPowerUpdateReceiver);

        RecorderLog2.debug(TAG, "unRegisterDisplayModeObserver");
        if (mDisplayModeObserver != null && mIsDisplayObserverRegist) {
            getContentResolver().unregisterContentObserver(mDisplayModeObserver);
            mIsDisplayObserverRegist = false;
        }
        // Balances the route callbacks that onStartCommand registers once a command passes its
        // early checks.
        VideoUtils.unregisterRouteCallbacks(getApplicationContext());
        ScreenRecordUtil.unregisterFoldListener();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPermissionReceiver);
        mFromBetaClub = false;
        sIsCollectCenter = false;

        // If service is going to be destroyed, stop current state.
        stopCurrentState();
        // The parallel space is disconnected only when it reports being visible.
        if (mParallelSpaceManager != null && mParallelSpaceManager.isVisible()) {
            mParallelSpaceManager.disconnect();
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        RecorderLog2.info(TAG, "screenRecorderService onStartCommand");
        // Removes any pending kill runnable first, so every command, even one rejected below,
        // cancels a kill scheduled after the previous recording.
        cancelKillProcess();
        boolean isExtScreen = ScreenRecordUtil.isExternalDisplayActive();
        // An active external display in PC cast mode rejects the command with a toast before the
        // intent is even examined.
        if (isExtScreen && ScreenRecordUtil.isPcCastMode()) {
            // Recording is not supported on the external screen
            Toast.makeText(this, getResources().getString(R.string.external_screen_not_support_recording),
                    Toast.LENGTH_SHORT).show();
            // START_NOT_STICKY here and at every other return means the system does not recreate
            // the service with a null intent after killing it.
            return START_NOT_STICKY;
        }

        if (intent == null || intent.getAction() == null) {
            RecorderLog2.info(TAG, "Can't start as Intent is null!");
            return START_NOT_STICKY;
        }
        // Runs before the state checks and uses the instance published in onCreate.
        SystemUiServiceManager.getInstance(sInstance).enableHideNotification();

        RecordingState currentRecordState = ScreenRecorderModel.getInstance().getCurrentState();
        RecordingState recordingState = RecordingStateFactory.getInstance(this)
                .createState(RecordingActiveState.class);
        // The simple class name of the current state is compared with that of a newly created
        // RecordingActiveState; while recording, the origin flags from the starting command are
        // kept, so a Pause or Stop command without these extras does not clear them.
        if (currentRecordState != null
                && currentRecordState.getClass().getSimpleName().equals(recordingState.getClass()
                .getSimpleName())) {
            RecorderLog2.info(TAG, "currentRecordState:"
                    + currentRecordState.getClass().getSimpleName());
        } else {
            mFromBetaClub = intent.getBooleanExtra("isFromBetaClub", false);
            sIsCollectCenter = intent.getBooleanExtra("isCollectCenter", false);
        }
        // start is not allowed when started from the collect center
        if (sIsCollectCenter) {
            canStart = false;
        }

        RecorderLog2.info(TAG, "fromBetaClub:" + mFromBetaClub);
        RecorderLog2.info(TAG, "onStartCommand sIsCollectCenter:" + sIsCollectCenter);

        //if lockScreen is on, can not recording
        if (ScreenRecorderUtil.isLockScreenOn(this)) {
            RecorderLog2.info(TAG, "Can't start as screenLocked!");
            return START_NOT_STICKY;
        }
        //if OOBEMode is on, stop recording
        boolean isInOOBEMode = false;
        // Setup counts as unfinished only when user_setup_complete and device_provisioned are both
        // 0; device_provisioned is read only if the first is 0. For example, 0 and 1 gives false,
        // and a missing setting leaves the flag false through the catch.
        try {
            isInOOBEMode = Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                    "user_setup_complete") == 0
                    && Settings.Global.getInt(getApplicationContext().getContentResolver(),
                    "device_provisioned") == 0;
        } catch (Settings.SettingNotFoundException e) {
            RecorderLog2.error("ScreenRecorderUtil", "SettingNotFoundException!");
        }
        if (isInOOBEMode) {
            RecorderLog2.info(TAG, "Can't start in OOBEMode");
            this.stopSelf();
            return START_NOT_STICKY;
        }

        // Reset for each accepted command, so onFoldDisplayChanged resumes a paused recording
        // instead of finishing it until setFoldDisplayMode sets the flag again.
        sIsFoldDisplayMode = false;
        start = false;
        VideoUtils.registerRouteCallbacks(getApplicationContext());

        // all files access permission is required before recording
        if (!Environment.isExternalStorageManager()) {
            RecorderLog2.info(TAG, "getManage permission");
            Intent intentAllFile = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            Uri mPackageUri = Uri.parse("package:" + getPackageName());
            intentAllFile.setData(mPackageUri);
            intentAllFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentAllFile);
            this.stopSelf();
            return START_NOT_STICKY;
        }

        // Handle the commands by state
        String action = intent.getAction();
        RecordingState currentState = ScreenRecorderModel.getInstance().getCurrentState();
        RecorderLog2.info(TAG, "onStartCommand current Stats:" +
                (currentState != null ? currentState.getClass().getSimpleName() : null) + " action:" + action);
        if ("com.hihonor.screenrecorder.Start".equals(action)) {
            // A VR display found at start turns the VR controller on with this service's handler;
            // otherwise VR mode is switched off.
            Display display = VrModeUtils.getVrDisplay(this);
            if (display != null) {
                RecorderLog2.info(TAG, "at the beginning of the start function, " +
                        "checked it is vr display, set vr mode to true");
                VrDisplayController.getInstance().start(this, getHandler());
                VrModeUtils.setVrModeOn(getApplicationContext());
            } else {
                RecorderLog2.info(TAG, "checked there's no vr display currently, "
                        + "go on the normal flow, set vr mode to false");
                VrModeUtils.setVrModeOff();
            }
            // Select the display to record.
            boolean showToast = false;
            if (ScreenRecordUtil.isMultiDisplaySupported()
                    && !ScreenRecordUtil.isDisplaySelectionDisabled()) {
                int displayId = 0;
                try {
                    // A failure while reading the extra leaves displayId at 0, the default
                    // display.
                    displayId = intent.getIntExtra("displayId", 0);
                } catch (BadParcelableException ex) {
                    RecorderLog2.error(TAG, "setDisplay getIntExtra BadParcelableException.");
                } catch (Exception ex) {
                    RecorderLog2.error(TAG, "setDisplay getIntExtra Exception.");
                }
                RecorderLog2.info(TAG, "onStartCommand displayId : " + displayId);

                // A different display is refused while a permission, idle, active or paused state
                // exists or VR mode is on. For example, in RecordingActiveState on display 0, a
                // command with displayId 1 sets showToast, shows the toast and ends the command;
                // with no such state and VR off, display 1 becomes the default instead.
                if (ScreenRecordUtil.getDisplayId(this) != displayId) {
                    RecordingState state = ScreenRecorderModel.getInstance().getCurrentState();
                    boolean isRecording =
                            state instanceof PermissionAndNavState
                                    || state instanceof IdleState
                                    || state instanceof RecordingActiveState
                                    || state instanceof PauseState;
                    if (isRecording || sIsVrMode) {
                        showToast = true;
                    }
                }
                if (showToast) {
                    DisplayManager dm = getSystemService(DisplayManager.class);
                    Context context = this;
                    if (dm != null) {
                        // The toast appears on the requested display when it exists; otherwise the
                        // service context is used.
                        Display targetDisplay = dm.getDisplay(displayId);
                        if (targetDisplay != null) {
                            context = createDisplayContext(targetDisplay);
                        }
                        if (context == null) {
                            context = this;
                        }
                    }
                    Toast.makeText(context,
                            getResources().getString(R.string.projection_screen_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ScreenRecordUtil.setDefaultDisplayId(displayId);
                }
            } else {
                // Without multi-display support, or with selection disabled, display 0 is always
                // used.
                ScreenRecordUtil.setDefaultDisplayId(0);
            }
            if (showToast) return START_NOT_STICKY;
            // A second Start while permissions and navigation are being set up cancels that setup;
            // any other state, null included, goes to startRecording, which itself finishes a
            // recording in progress.
            if (currentState == null || !(currentState instanceof PermissionAndNavState)) {
                startRecording();
            } else {
                currentState.onCancel();
            }

        } else if ("com.hihonor.screenrecorder.Pause".equals(action)) {
            if (currentState != null) {
                // Pause, Resume, Cancel and Stop each forward to the current state's matching call
                // and are ignored when there is no state; Resume maps to onPrepare.
                currentState.onPause();
            }

        } else if ("com.hihonor.screenrecorder.Resume".equals(action)) {
            if (currentState != null) {
                currentState.onPrepare();
            }

        } else if ("com.hihonor.screenrecorder.Cancel".equals(action)) {
            if (currentState != null) {
                currentState.onCancel();
            }

        } else if ("com.hihonor.screenrecorder.Stop".equals(action)) {
            if (currentState != null) {
                currentState.onFinish();
            }

        } else if ("com.hihonor.screenrecorder.MIC".equals(action)) {
            // MIC and SUBMIX toggle the timer's audio source through its click handlers, then send
            // a broadcast naming the change.
            RecorderTimer.getInstance(this).onMicClick(true);
            sendBroadcast(new Intent("update_mic_change"));

        } else if ("com.hihonor.screenrecorder.SUBMIX".equals(action)) {
            RecorderTimer.getInstance(this).onSpeakerClick(true);
            sendBroadcast(new Intent("update_submix_change"));

        } else {
            RecorderLog2.debug(TAG, "action is not supported;");
        }

        return START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task ends or cancels the current state through the same mapping that
        // onDestroy uses.
        stopCurrentState();
        super.onTaskRemoved(rootIntent);
    }

    public final boolean isFromBetaClub() {
        return mFromBetaClub;
    }

    public final void scheduleKillProcess() {
        // Marks the service as not running at once, then removes any pending runnable so that only
        // one is queued; it runs 3000 ms later unless onStartCommand or cancelKillProcess removes
        // it first.
        sIsRunning = false;
        cancelKillProcess();
        if (sHandler != null && mKillProcessRunnable != null) {
            RecorderLog2.info(TAG, "start post kill process delayed 3000ms!");
            sHandler.postDelayed(mKillProcessRunnable, 3000L);
        }
    }

    public final void cancelKillProcess() {
        // Does nothing before onCreate has created the handler and the runnable.
        if (sHandler != null && mKillProcessRunnable != null) {
            RecorderLog2.info(TAG, " remove mKillProcessRunnable");
            sHandler.removeCallbacks(mKillProcessRunnable);
        }
    }
}
