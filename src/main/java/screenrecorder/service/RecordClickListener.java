package screenrecorder.service;

import android.view.View;

import com.hihonor.screenrecorder.RecorderTimer;

public final class RecordClickListener implements View.OnClickListener {
    public final RecorderTimer timerView;

    public RecordClickListener(RecorderTimer recorderTimerView2) {
        this.timerView = recorderTimerView2;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored. Every click goes to the timer view's handler.
        RecorderTimer.onTimeChangeClick(timerView);
    }
}
