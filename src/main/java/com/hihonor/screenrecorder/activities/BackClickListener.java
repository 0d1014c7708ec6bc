/*
 * Closes the settings screen when its toolbar navigation button is tapped, by finishing the held
 * SettingActivity.
 */
package com.hihonor.screenrecorder.activities;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SettingActivity activity;

    BackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
