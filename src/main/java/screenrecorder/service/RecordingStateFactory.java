/*
 * Maps a requested state class to a new instance wired to the service; getInstance also builds a
 * new factory on every call, so nothing is cached or shared.
 */
package screenrecorder.service;

import com.hihonor.screenrecorder.CancelState;
import com.hihonor.screenrecorder.PauseState;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.StoppingState;

/**
 * Builds a fresh state object of the asked class for the service.
 */
public final class RecordingStateFactory {
    private final ScreenRecordService service;

    private RecordingStateFactory(ScreenRecordService service) {
        this.service = service;
    }

    public static RecordingStateFactory getInstance(ScreenRecordService service) {
        return new RecordingStateFactory(service);
    }

    /**
     * Classes are compared by identity, so a subclass of a listed state, an unlisted class or null
     * all give null. For CancelState the model's current state is read at creation, so it must be
     * created before the model switches away from the state to return to.
     */
    public RecordingState createState(Class<? extends RecordingState> stateClass) {
        if (stateClass == IdleState.class) {
            return new IdleState(service);
        } else if (stateClass == PermissionAndNavState.class) {
            return new PermissionAndNavState(service);
        } else if (stateClass == RecordingActiveState.class) {
            return new RecordingActiveState(service);
        } else if (stateClass == PauseState.class) {
            return new PauseState(service);
        } else if (stateClass == StoppingState.class) {
            return new StoppingState(service);
        } else if (stateClass == CancelState.class) {
            // The cancel state returns to the state that was current when the discard is declined.
            return new CancelState(service, ScreenRecorderModel.getInstance().getCurrentState());
        }
        return null;
    }
}
