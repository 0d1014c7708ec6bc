/*
 * Routes a view click to one of two static activity handlers, picked by the type code fixed at
 * construction.
 */
package screenrecorder.service;

import android.view.View;

import com.hihonor.screenrecorder.activities.ScreenNavigationActivity;
import com.hihonor.screenrecorder.activities.SettingActivity;

/**
 * Click handler of the screens: type 1 is the guide's final button, type 2 the settings
 * resolution row.
 */
public final class ClickDispatcher implements View.OnClickListener {
    private final int type;
    private final Object target;

    public ClickDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // target must be the activity that matches type, or the cast throws ClassCastException;
        // any other type makes the click do nothing.
        if (type == 1) {
            ScreenNavigationActivity.onFinalButtonClicked((ScreenNavigationActivity) target);
        } else if (type == 2) {
            SettingActivity.showResolutionDialog((SettingActivity) target);
        }
    }
}
