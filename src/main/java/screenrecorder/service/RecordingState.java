package screenrecorder.service;

/**
 * One state of a recording session; the service hands its actions to the current state.
 */
public interface RecordingState {
    boolean onStart(int requestCode);

    void onPause();

    void onPrepare();

    void onFinish();

    void onCancel();
}
