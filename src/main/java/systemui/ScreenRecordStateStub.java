/*
 * Constants and factory for the system UI record-state service; asInterface wraps a bound binder
 * in a ScreenRecordStateProxy, which sends DESCRIPTOR as the interface token and
 * TRANSACTION_reportRecordState as the code.
 */
package systemui;

import android.os.IBinder;

/**
 * The system UI's screen-record state interface (its service lives in the system UI): the
 * descriptor, the transaction code and the wrapping of the bound binder.
 */
public final class ScreenRecordStateStub {
    /**
     * Must equal, character for character, the descriptor the remote side checks, or it refuses
     * the call.
     */
    public static final String DESCRIPTOR = "com.android.systemui.statusbar.notification.IScreenRecordState";

    public static final int TRANSACTION_reportRecordState = IBinder.FIRST_CALL_TRANSACTION;

    private ScreenRecordStateStub() {
    }

    /**
     * Null binder gives null; anything else is wrapped in a proxy.
     */
    public static ScreenRecordStateProxy asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new ScreenRecordStateProxy(binder);
    }
}
