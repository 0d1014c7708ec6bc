package screenrecorder.service;

import android.view.View;

import com.hihonor.screenrecorder.RecorderTimer;

public final class RecordClickListener implements View.OnClickListener {
    public final RecorderTimer timer;

    public RecordClickListener(RecorderTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored. Every click goes to the timer.
        RecorderTimer.onTimeChangeClick(timer);
    }
}
