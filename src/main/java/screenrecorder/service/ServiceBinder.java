/*
 * Connection listener for the system UI service: on connect it stores the remote state interface
 * on the owner and pushes the current record state; on disconnect it clears that interface and,
 * while recording, starts reconnecting. A death recipient is registered so an unexpected binder
 * death also clears the interface.
 */
package screenrecorder.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.util.RecorderLog2;

import systemui.ScreenRecordStateStub;

final class ServiceBinder implements ServiceConnection {

    final SystemUiServiceManager owner;

    ServiceBinder(SystemUiServiceManager systemUiServiceManager) {
        this.owner = systemUiServiceManager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        RecorderLog2.info("SystemUIServiceManager", "service connected!");
        if (iBinder == null) {
            RecorderLog2.info("SystemUIServiceManager", "binder is null!");
            // A null binder leaves the owner's interface unchanged.
            return;
        }
        try {
            iBinder.linkToDeath(new ServiceDeathRecipient(this), 0);
        } catch (RemoteException e) {
            // A failed linkToDeath is only logged; the interface is still stored and used.
            RecorderLog2.error("SystemUIServiceManager", "linkToDeath bind fail!");
        }
        owner.mScreenRecordState = ScreenRecordStateStub.asInterface(iBinder);
        // Runs after the interface is set so the update can reach the newly connected service.
        owner.updateRecordState();
    }

    @Override
    public final synchronized void onServiceDisconnected(ComponentName componentName) {
        RecorderLog2.info("SystemUIServiceManager", "service disconnected!");
        owner.mScreenRecordState = null;
        SystemUiServiceManager.handleServiceDisconnected(owner);
        RecordingState currentState = ScreenRecorderModel.getInstance().getCurrentState();
        // Reconnect only while a recording is running or paused
        if (currentState instanceof RecordingActiveState
                || (currentState instanceof PauseState)) {
            RecorderLog2.info("SystemUIServiceManager", "try to connect to the service");
            SystemUiServiceManager.startTask(owner);
        }
    }
}
