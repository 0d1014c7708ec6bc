package screenrecorder.service;

public interface ChangeListener {
    /**
     * Receives a reason code and a media state code together.
     */
    void onChange(int reason, int mediaState);
}
