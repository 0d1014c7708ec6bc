package screenrecorder.service;

public interface ChangeListener {
    /**
     * Receives a reason code (the stop code when recording stops) and the number of recorded files.
     */
    void onChange(int reason, int fileCount);
}
