/*
 * Copies a single file into a running parallel user, with user ids 100 to 119, through a remote
 * service bound in that user, and tracks whether such a user shows a visible task. migrateFile
 * checks a secure setting and the user list, binds on demand through connect and bindService, and
 * calls the service. It then blocks on migrateLatch until MigrateCallback answers or 3 s pass. The
 * connection, callback, death listener and visibility checker write back into the package-private
 * fields here. Two latches hand results from other threads to the waiting caller. Call init first:
 * each method that uses the context gives up while it is null.
 */
package screenrecorder.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.content.ContextEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.screenrecorder.util.RecorderLog2;
import fenlabex.MigrateFileCallback;
import fenlabex.MigrateFileManager;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ParallelSpaceManager {
    private static final String TAG = "ParallelSpaceManager";

    /**
     * Wait in milliseconds for onServiceConnected after bindServiceAsUser accepted the bind; the
     * shorter timeout below applies when the bind was refused.
     */
    private static final int BIND_SERVICE_TIMEOUT = 3000;

    private static final int BIND_INVALID_SERVICE_TIMEOUT = 1000;

    private static final String PARALLEL_PKG = "com.hihonor.parallelspace";

    private static final String PARALLEL_SERVICE = "com.hihonor.parallelspace.filemanager.fenlabex.MigrateFileService";

    private static final String PARALLEL_SPACE_STATUS = "parallel_space_status";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile ParallelSpaceManager mParallelSpaceManager = null;

    private final ServiceConnection mConnection = new MigrateServiceConnection(this);

    private MigrateFileCallback mCallback = new MigrateCallback(this);

    private Context mContext;

    /**
     * Remote proxy; null means not bound. It is cleared by disconnect, onServiceDisconnected and
     * binder death.
     */
    MigrateFileManager mMigrateFileService;

    /**
     * Attempts made by the running connect call; reset to 0 when connect ends either way and by
     * disconnect.
     */
    private int mBindServiceCount = 0;

    boolean visible;

    /**
     * 0 when the parallel-space setting is off, 1 when no running parallel user exists, 2 while
     * migrating and on success, 3 on a failed or timed-out migration.
     */
    int mMigrateStatus;

    /**
     * Replaced by each bindService call and counted down by onServiceConnected.
     */
    CountDownLatch bindLatch;

    /**
     * Replaced by each migrateFile call and counted down by MigrateCallback.
     */
    CountDownLatch migrateLatch;

    /**
     * Accepts 100 through 119 and does not read the manager argument; for example 100 and 119
     * pass, while 99 and 120 fail.
     */
    static boolean isParallelUserId(ParallelSpaceManager parallelSpaceManager, int userId) {
        boolean isParallel = true;
        if (userId < 100 || userId >= 120) {
            isParallel = false;
        }
        return isParallel;
    }

    final synchronized void connect() {
        RecorderLog2.info(TAG, "connect start");
        boolean isConnected = false;
        // Counts 0 to 3 allow up to four bindService attempts with no pause between them, and each
        // attempt may block up to 3 s.
        while (!isConnected && this.mBindServiceCount <= 3) {
            isConnected = bindService();
            this.mBindServiceCount++;
        }
        // The proxy check is needed because bindService returns true for an accepted bind even
        // when the latch timed out, which also ends the loop.
        if (isConnected && this.mMigrateFileService != null) {
            this.mBindServiceCount = 0;
            return;
        }
        RecorderLog2.error(TAG, "Bind service error, bind times is " + this.mBindServiceCount);
        this.mBindServiceCount = 0;
    }

    public static ParallelSpaceManager getInstance() {
        // The unlocked read keeps later calls lock-free, and the second check inside the lock
        // stops two racing threads from each creating an instance.
        if (mParallelSpaceManager == null) {
            synchronized (ParallelSpaceManager.class) {
                if (mParallelSpaceManager == null) {
                    mParallelSpaceManager = new ParallelSpaceManager();
                }
            }
        }
        return mParallelSpaceManager;
    }

    private int findParallelUserId() {
        UserManager userManager = UserManagerEx.get(this.mContext);
        if (userManager != null) {
            int parallelUserId = -10000;
            // A matching user that is not running ends the search at once with -10000. Among
            // several running matches the last one listed wins, and no match also gives -10000.
            for (Object user : UserManagerEx.getUsers(userManager)) {
                int id = ((UserInfoEx) user).getUserInfoId();
                if (id >= 100 && id < 120) {
                    if (!userManager.isUserRunning(UserHandleEx.getUserHandle(id))) {
                        RecorderLog2.error("ParallelSpaceManager", "user is not running");
                        return -10000;
                    }
                    parallelUserId = id;
                }
            }
            return parallelUserId;
        }
        RecorderLog2.error("ParallelSpaceManager", "get UserManager failed");
        return -10000;
    }

    private boolean bindService() {
        RecorderLog2.info(TAG, "Start to bind service.");
        // An existing proxy with a binder counts as connected without rebinding.
        if (this.mMigrateFileService != null && this.mMigrateFileService.asBinder() != null) {
            RecorderLog2.info(TAG, "The service has been connected.");
            return true;
        }
        this.mMigrateFileService = null;
        if (this.mContext == null) {
            RecorderLog2.error(TAG, "Context is null.");
            return false;
        }
        // A fresh latch is created before binding so the connection callback counts down this
        // attempt's latch, not an older one.
        this.bindLatch = new CountDownLatch(1);
        Intent intent = new Intent();
        intent.setPackage(PARALLEL_PKG);
        intent.setClassName(PARALLEL_PKG, PARALLEL_SERVICE);
        int userId = findParallelUserId();
        // -10000 means no usable parallel user, which ends this attempt as a refused bind.
        UserHandle userHandle = -10000 != userId ? UserHandleEx.getUserHandle(userId) : null;
        if (userHandle == null) {
            RecorderLog2.error(TAG, "userHandle is null.");
            return false;
        }
        boolean isConnected = false;
        try {
            isConnected = ContextEx.bindServiceAsUser(this.mContext, intent, this.mConnection, 1, userHandle);
        } catch (SecurityException e) {
            RecorderLog2.error(TAG, "Failed to connect to the service.");
        }
        try {
            // Waits up to 3000 ms after an accepted bind and 1000 ms after a refused one; the
            // await result is only logged.
            RecorderLog2.info(TAG, "latch own result is " + this.bindLatch.await(isConnected ? BIND_SERVICE_TIMEOUT : BIND_INVALID_SERVICE_TIMEOUT, TimeUnit.MILLISECONDS));
            // An accepted bind whose service did not arrive in time is unbound here, since
            // disconnect unbinds only a connected service.
            if (isConnected && this.mMigrateFileService == null) {
                this.mContext.unbindService(this.mConnection);
            }
        } catch (InterruptedException e) {
            RecorderLog2.error(TAG, "CountDownLatch InterruptedException.");
        }
        return isConnected;
    }

    /**
     * Unbinds only while a proxy is held, so repeated calls, or a call after the proxy was
     * cleared, do nothing.
     */
    public final synchronized void disconnect() {
        if (this.mContext == null) {
            RecorderLog2.error(TAG, "mContext null");
        } else if (this.mMigrateFileService != null) {
            RecorderLog2.info(TAG, "disconnect start");
            this.mContext.unbindService(this.mConnection);
            this.mMigrateFileService = null;
            this.mBindServiceCount = 0;
        }
    }

    public final boolean migrateFile(Uri uri) {
        boolean isMigrated = false;
        if (this.mContext == null) {
            RecorderLog2.error(TAG, "context is null.");
            return false;
        }
        // Starts at 2, and only the callback or the timeout lowers it to 3, so true is returned
        // only if it stays 2.
        this.mMigrateStatus = 2;
        // Reads the setting for user 0 with default 0; any value other than 1 counts as off.
        if (!(SettingsEx.Secure.getIntForUser(this.mContext.getContentResolver(),
                PARALLEL_SPACE_STATUS, 0, 0) == 1)) {
            this.mMigrateStatus = 0;
            RecorderLog2.error(TAG, "parallelspace is destory");
            return false;
        } else if (findParallelUserId() == -10000) {
            this.mMigrateStatus = 1;
            RecorderLog2.error(TAG, "parallelspace is close");
            return false;
        } else {
            RecorderLog2.info(TAG, "doMigrateFile start");
            // connect can leave the proxy null after four failed attempts or a late service, and
            // that case returns false here.
            if (this.mMigrateFileService == null) {
                connect();
                if (this.mMigrateFileService == null) {
                    RecorderLog2.error(TAG, "mMigrateFileManager is null");
                    return false;
                }
            }
            ArrayList<Uri> fileInfoList = new ArrayList<>();
            fileInfoList.add(uri);
            this.migrateLatch = new CountDownLatch(1);
            try {
                this.mMigrateFileService.migrateFiles(fileInfoList, this.mCallback);
                // Waits at most 3 s; a migration that never answers counts as failed (status 3).
                if (!this.migrateLatch.await(3000, TimeUnit.MILLISECONDS)) {
                    this.mMigrateStatus = 3;
                }
            } catch (RemoteException | InterruptedException ignored) {
                RecorderLog2.error(TAG, "inner callAsync: remote error");
                disconnect();
                return false;
            }
            disconnect();
            if (this.mMigrateStatus == 2) {
                isMigrated = true;
            }
            return isMigrated;
        }
    }

    public final int getMigrateStatus() {
        return this.mMigrateStatus;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * The scan runs on a new thread and this returns at once, so isVisible reads false until that
     * thread sets it. The flag is cleared even when the setting is off.
     */
    public final void checkVisibleTasks() {
        if (this.mContext == null) {
            RecorderLog2.error(TAG, "context is null.");
            return;
        }
        this.visible = false;
        if (!(SettingsEx.Secure.getIntForUser(this.mContext.getContentResolver(), PARALLEL_SPACE_STATUS, 0, 0) == 1)) {
            RecorderLog2.info(TAG, "parallel is destory");
        } else {
            new Thread(new VisibleTaskChecker(this)).start();
        }
    }

    public final void init(Context context) {
        // The singleton keeps the application context, not the caller's.
        this.mContext = context.getApplicationContext();
    }
}
