package screenrecorder.service;

import android.view.View;

import com.hihonor.screenrecorder.RecorderTimerView2;

public final class RecordClickListener implements View.OnClickListener {
    public final RecorderTimerView2 timerView;

    public RecordClickListener(RecorderTimerView2 recorderTimerView2) {
        this.timerView = recorderTimerView2;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored. Every click goes to the timer view's handler.
        RecorderTimerView2.onTimeChangeClick(timerView);
    }
}
