/*
 * Reports the current recording state, as a small integer, to a service in the system UI package
 * that is bound in the foreground user. The constructor checks once whether that service is
 * installed. enableHideNotification reads the user setting and starts a TaskRunnable thread.
 * updateRecordState maps the model's state to 0, 1, 2 or 3 and sends it through the proxy. connect
 * retries binding with pauses, and a stopping state sends one last report and unbinds. The context
 * and both notification flags are static and shared by the single instance.
 */
package screenrecorder.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.StoppingState;
import com.hihonor.screenrecorder.TaskRunnable;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import systemui.ScreenRecordStateProxy;

/*****
 * Class : SystemUIServiceManager
 *
 * Description : SystemUIServiceManager
 *
 ******/
public final class SystemUiServiceManager {
    private static final String TAG = "SystemUIServiceManager";

    /**
     * connect allows counts 0 through 3, which gives up to four bind attempts.
     */
    private static final int BIND_STATUS_BAR_SERVICE_COUNT_MAX = 3;

    private static final String DEFAULT_SYSTEM_UI_PACKAGE = "com.android.systemui";

    private static final String DEFAULT_SYSTEM_UI_SERVICE = "com.android.systemui.statusbar.notification.ScreenRecordManagerService";

    private static final String ACTION_HIDE_STATUS_BAR_RECORDER_ICON = "com.hihonor.action.REPORT_SCREEN_RECODER_STATE";

    private static Context mContext = null;

    /**
     * Set only by enableHideNotification; until that reads a true setting, updateRecordState sends
     * nothing.
     */
    private static boolean mIsHideNotification = false;

    /**
     * Fixed by the constructor's package lookup; false when the component is not installed or the
     * context is null.
     */
    private static boolean mIsSupportHideNotification = false;

    /**
     * Cleared by disconnect and by a failed connect; bindService treats a non-null proxy with a
     * binder as already connected.
     */
    ScreenRecordStateProxy mScreenRecordState;

    /**
     * True once bindServiceAsUser accepted a bind, which can be before the proxy is set.
     */
    boolean mIsConnected;

    private int mBindStatusBarServiceTimes = 0;

    private static volatile SystemUiServiceManager systemUiServiceManager = null;

    private final ServiceConnection mConnection = new ServiceBinder(this);

    private SystemUiServiceManager(Context context) {
        // A null application context leaves support off and skips the package lookup.
        mContext = context.getApplicationContext();
        if (mContext == null) {
            RecorderLog2.error(TAG, "isExistSystemUIService mContext null");
            mIsSupportHideNotification = false;
            return;
        }
        ComponentName componentName = new ComponentName(DEFAULT_SYSTEM_UI_PACKAGE, DEFAULT_SYSTEM_UI_SERVICE);
        PackageManager packageMgr = mContext.getPackageManager();
        try {
            // Only existence matters: the result is discarded, and NameNotFoundException means
            // unsupported.
            packageMgr.getServiceInfo(componentName, PackageManager.GET_META_DATA);
            mIsSupportHideNotification = true;
        } catch (PackageManager.NameNotFoundException e) {
            mIsSupportHideNotification = false;
        }
    }

    public static void connect(SystemUiServiceManager systemUiServiceManager) {
        synchronized (systemUiServiceManager) {
            RecorderLog2.info(TAG, "connect start");
            // Attempts run with counts 0, 1, 2 and 3, and each after the first sleeps 1 s. Four
            // refusals therefore spend about 3 s asleep while holding this object's lock.
            while (!systemUiServiceManager.mIsConnected
                    && systemUiServiceManager.mBindStatusBarServiceTimes <= BIND_STATUS_BAR_SERVICE_COUNT_MAX) {
                if (systemUiServiceManager.mBindStatusBarServiceTimes > 0) {
                    SystemClock.sleep(1000L);
                }
                systemUiServiceManager.mIsConnected = systemUiServiceManager.bindService();
                systemUiServiceManager.mBindStatusBarServiceTimes++;
            }
            // A refused bind drops any stale proxy, and the counter is reset either way so the
            // next connect gets all its attempts.
            if (!systemUiServiceManager.mIsConnected) {
                RecorderLog2.error(TAG, "Bind service error, bind times is " + systemUiServiceManager.mBindStatusBarServiceTimes);
                systemUiServiceManager.mScreenRecordState = null;
            }
            systemUiServiceManager.mBindStatusBarServiceTimes = 0;
        }
    }

    /**
     * The system UI service went away: a later connect binds again.
     */
    static void handleServiceDisconnected(SystemUiServiceManager systemUiServiceManager) {
        synchronized (systemUiServiceManager) {
            systemUiServiceManager.mIsConnected = false;
        }
    }

    static void startTask(SystemUiServiceManager systemUiServiceManager) {
        synchronized (systemUiServiceManager) {
            // The thread starts under the lock but runs after it is released, doing the work of
            // TaskRunnable with code 1.
            new Thread(new TaskRunnable(1, systemUiServiceManager)).start();
        }
    }

    private void sendRecordState(int recorderState) {
        ScreenRecordStateProxy screenRecordState = this.mScreenRecordState;
        // A missing proxy only logs, and the report is dropped, not queued.
        if (screenRecordState == null) {
            RecorderLog2.info(TAG, "mScreenRecordState is null");
            return;
        }
        try {
            screenRecordState.reportRecordState(recorderState);
        } catch (RemoteException e) {
            RecorderLog2.error(TAG, "Failed to call state to, e : " + e);
            disconnect();
        }
    }

    private synchronized void disconnect() {
        RecorderLog2.info(TAG, "disconnect start");
        // Every branch breaks, so this runs once. It unbinds only when connected and a context is
        // present, then clears both state fields; a proxy cleared by binder death still unbinds.
        while (true) {
            if (!this.mIsConnected) {
                RecorderLog2.error(TAG, "The service already unbindService");
                break;
            } else if (mContext == null) {
                RecorderLog2.error(TAG, "mContext null");
                break;
            } else if (this.mScreenRecordState == null) {
                RecorderLog2.error(TAG, "mScreenRecordState is null");
                mContext.unbindService(this.mConnection);
                this.mIsConnected = false;
                break;
            } else {
                mContext.unbindService(this.mConnection);
                this.mScreenRecordState = null;
                this.mIsConnected = false;
                break;
            }
        }
    }

    /**
     * Only the first call creates the instance; later calls ignore their context and return the
     * same object.
     */
    public static SystemUiServiceManager getInstance(Context context) {
        synchronized (SystemUiServiceManager.class) {
            synchronized (SystemUiServiceManager.class) {
                if (systemUiServiceManager == null) {
                    systemUiServiceManager = new SystemUiServiceManager(context);
                }
            }
            return systemUiServiceManager;
        }
    }

    private boolean bindService() {
        RecorderLog2.info(TAG, "Start to bind service.");
        if (this.mScreenRecordState != null && this.mScreenRecordState.asBinder() != null) {
            RecorderLog2.info(TAG, "The service has been connected.");
            return true;
        }
        this.mScreenRecordState = null;
        if (mContext == null) {
            RecorderLog2.error(TAG, "mContext is null.");
            return false;
        }
        Intent intent = new Intent();
        intent.setPackage(DEFAULT_SYSTEM_UI_PACKAGE);
        intent.setClassName(DEFAULT_SYSTEM_UI_PACKAGE, DEFAULT_SYSTEM_UI_SERVICE);
        intent.setAction(ACTION_HIDE_STATUS_BAR_RECORDER_ICON);
        // Binds in the user the activity manager reports as current, which need not be this
        // process's user.
        UserHandle userHandle = UserHandleEx.getUserHandle(ActivityManagerEx.getCurrentUser());
        if (userHandle == null) {
            RecorderLog2.error(TAG, "userHandle is null.");
            return false;
        }
        boolean isBind = false;
        try {
            isBind = ContextEx.bindServiceAsUser(mContext, intent, this.mConnection, 1, userHandle);
            RecorderLog2.info(TAG, "bindServiceAsUser isConnected : " + isBind);
        } catch (SecurityException e) {
            RecorderLog2.error(TAG, "Failed to connect to the service.");
        }
        // True only means the bind was accepted; this method does not set the proxy.
        return isBind;
    }

    public synchronized boolean isSupportHideNotification() {
        return mIsSupportHideNotification;
    }

    public void enableHideNotification() {
        synchronized (this) {
            // Each call rereads the setting, so turning it off silences later updateRecordState
            // calls even while bound.
            if (!mIsSupportHideNotification) {
                RecorderLog2.info(TAG, "mIsSupportHideNotification is false");
                return;
            }
            mIsHideNotification = RecordSettings.getInstance().isHideNotification();
            if (!mIsHideNotification) {
                RecorderLog2.info(TAG, "mIsHideNotification is false");
                return;
            }
            startTask(this);
        }
    }

    public synchronized void updateRecordState() {
        int newRecorderState = 0;
        if (!mIsSupportHideNotification) {
            RecorderLog2.info(TAG, "mIsSupportHideNotification is false");
            return;
        }
        if (!mIsHideNotification) {
            RecorderLog2.info(TAG, "mIsHideNotification is false");
            return;
        }
        if (!this.mIsConnected) {
            RecorderLog2.info(TAG, "mIsConnected is false");
            return;
        }
        // An active recording sends 1, a pause sends 3, and any other state, null included, sends
        // 0. A stopping state sends 2 and then unbinds, so no further report goes out until
        // connect runs again.
        RecordingState state = ScreenRecorderModel.getInstance().getCurrentState();
        RecorderLog2.info(TAG, "updateRecordState state : " + state);
        if (state instanceof RecordingActiveState) {
            newRecorderState = 1;
        } else if (state instanceof StoppingState) {
            sendRecordState(2);
            disconnect();
            return;
        } else {
            if (state instanceof PauseState) {
                newRecorderState = 3;
            } else {
                newRecorderState = 0;
            }
        }
        sendRecordState(newRecorderState);
    }
}
