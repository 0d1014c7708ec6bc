/*
 * Shows the screen-recording settings screen: microphone, speaker, show-touches and
 * hide-notification switches, plus a resolution picker, all loaded from and saved to
 * RecordSettings. onCreate loads the saved values into the switches, then attaches listener
 * objects that share the package-private mic and speaker fields. SettingsReceiver keeps those
 * switches in step with outside changes. The resolution picker is built by showResolutionDialog,
 * which stores the picked index in resolution and saves it. The screen finishes whenever it stops,
 * and on destroy it ends the process if the recording service was never created.
 */
package com.hihonor.screenrecorder.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.screenrecorder.R;
import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import screenrecorder.service.ClickDispatcher;
import screenrecorder.service.SystemUiServiceManager;

import listener.DialogCancelListener;
import listener.SwitchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity {
    /**
     * onCreate treats a screen width equal to this value as unavailable.
     */
    public static final int NONE = 0;

    /**
     * Mirrors the saved sound source. Its listener and SettingsReceiver keep it equal to
     * micSwitch, so their guards can tell real changes from echoes.
     */
    boolean micEnabled;

    /**
     * Plays the same role as micEnabled, but for the speaker switch and its listener.
     */
    boolean speakerEnabled;

    /**
     * Package-visible so the listeners and SettingsReceiver can reset or refresh it.
     */
    HwSwitch micSwitch;

    HwSwitch showTouchesSwitch;

    HwSwitch speakerSwitch;

    // 0 高清，1 清晰，2 流畅
    private int resolution = 1;

    private HwToolbar toolbar;

    private HwTextView resolutionText;

    private LinearLayout resolvingPowerLayout;

    private HwImageView arrowImage;

    /**
     * 分辨率选择框
     */
    private AlertDialog dialog;

    /**
     * Created with the activity, registered in onCreate for three actions and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver receiver = new SettingsReceiver(this);

    /**
     * Any picker still showing is dismissed first, so at most one is open. Rows are always in the
     * order FHD, HD, SD, so a row index equals the saved resolution value.
     */
    public static void showResolutionDialog(SettingActivity activity) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        int checkedItem = activity.resolution;
        List<Map<String, Object>> list = new ArrayList<>();

        HashMap<String, Object> itemFirst = new HashMap<>();
        // Each row label fills the string's number from the enum, e.g. FHD fills in 1080.
        itemFirst.put("definition", activity.getString(R.string.high_definition, Resolution.FHD.size));
        itemFirst.put("checked", checkedItem == 0);
        list.add(itemFirst);

        HashMap<String, Object> itemSecond = new HashMap<>();
        itemSecond.put("definition", activity.getString(R.string.clarity, Resolution.HD.size));
        itemSecond.put("checked", checkedItem == 1);
        list.add(itemSecond);

        HashMap<String, Object> itemThird = new HashMap<>();
        itemThird.put("definition", activity.getString(R.string.fluency, Resolution.SD.size));
        itemThird.put("checked", checkedItem == 2);
        list.add(itemThird);
        // An out-of-range saved value leaves every row's checked flag false but still preselects
        // the middle row; e.g. 5 becomes 1.
        if (checkedItem < 0 || checkedItem >= list.size()) {
            checkedItem = 1;
        }
        // Binds each row's label to R.id.title and its boolean to R.id.radio.
        SimpleAdapter adapter = new SimpleAdapter(activity, list, R.layout.layout_resolving_power_dialog,
                new String[]{"definition", "checked"}, new int[]{R.id.title, R.id.radio});
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.definition));
        // The lambda's dialog parameter is the picker itself, not the field. Steps run in this
        // order: store the index, refresh the label, save, report, toast, close.
        builder.setSingleChoiceItems(adapter, checkedItem, (dialog, which) -> {
            activity.resolution = which;
            switch (which) {
                case 0:
                    activity.resolutionText.setText(activity.getResources()
                            .getString(R.string.high_definition, Resolution.FHD.size));
                    break;
                case 1:
                    activity.resolutionText.setText(activity.getResources()
                            .getString(R.string.clarity, Resolution.HD.size));
                    break;
                case 2:
                    activity.resolutionText.setText(activity.getResources()
                            .getString(R.string.fluency, Resolution.SD.size));
                    break;
                default:
                    break;
            }
            // The choice is saved at once; there is no confirm step, and the negative button only
            // closes the picker.
            RecordSettings.getInstance().setResolvingPowerMode(activity.resolution);
            // The report tag is built from the row index, e.g. picking the third row sends
            // click_2.
            ScreenRecordUtil.reportVideoQuality(activity, "click_" + which, true);
            Toast.makeText(activity, activity.getString(R.string.clarity_modification), Toast.LENGTH_LONG).show();
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogCancelListener());
        activity.dialog = builder.create();
        // The picker is not shown while the activity is finishing.
        if (!activity.dialog.isShowing() && !activity.isFinishing()) {
            activity.dialog.show();
        }
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_setting);
        if (getWindow() != null) {
            getWindow().getDecorView().setBackgroundResource(R.color.magic_color_bg_cardview);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Lets the window lay out into the display cutout on its short edges.
            attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attrs);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_mic_change");
        intentFilter.addAction("update_submix_change");
        intentFilter.addAction("update_record_settings");
        // The three actions match the three branches in SettingsReceiver.onReceive.
        registerReceiver(this.receiver, intentFilter, Context.RECEIVER_EXPORTED);
        toolbar = findViewById(R.id.toolbar);
        arrowImage = findViewById(R.id.iv_arrow_right);
        resolvingPowerLayout = findViewById(R.id.rl_resolving_power);
        resolutionText = findViewById(R.id.tv_resolving_power);
        micSwitch = findViewById(R.id.item_switch_microphone);
        speakerSwitch = findViewById(R.id.item_switch_speaker);
        showTouchesSwitch = findViewById(R.id.item_switch_show_touches);

        if (resolvingPowerLayout == null) {
            RecorderLog2.warn("SettingActivity", "mResolvingPower is null.");
        } else {
            TextView titleView = (HwTextView) resolvingPowerLayout.findViewById(android.R.id.title);
            if (titleView == null) {
                RecorderLog2.warn("SettingActivity", "titleResolvingPower is null.");
            } else {
                DisplayMetrics screenMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
                int screenWidth = screenMetrics.widthPixels;
                if (screenWidth != NONE) {
                    Resources resources = getResources();
                    int rightMargin = resources.getDimensionPixelSize(R.dimen.margin_s);
                    int marginLeft = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
                    // Width left for the resolution title: the screen width minus four middle_2
                    // gaps, both margins, a third of the screen and 12 dp. E.g. on a 1080 px
                    // screen the third alone takes 360 px.
                    int titleMaxWidth = screenWidth
                            - getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2) * 4
                            - marginLeft - rightMargin - screenWidth / 3
                            - ScreenRecorderUtil.dpToPx(this, 12);
                    titleView.setMaxWidth(titleMaxWidth);
                } else {
                    RecorderLog2.warn("SettingActivity", "screenWidth is error.");
                }
            }
        }
        HnListCardLayout notificationItem = findViewById(R.id.item_notification);
        if (notificationItem == null) {
            RecorderLog2.info("SettingActivity", "mNotificationItem is null.");
        } else if (!SystemUiServiceManager.getInstance(this).isSupportHideNotification()) {
            notificationItem.setVisibility(View.GONE);
        } else {
            TextView title = (HwTextView) notificationItem.findViewById(R.id.hwlistpattern_title);
            TextView description = (HwTextView) notificationItem.findViewById(R.id.hwlistpattern_summary);
            HwSwitch selectHideNotification = notificationItem.findViewById(R.id.hwlistpattern_switch);
            title.setText(R.string.recording_hide_notification);
            title.setSingleLine(false);
            description.setText(R.string.recording_hide_notification_description);
            description.setSingleLine(false);
            selectHideNotification.setChecked(RecordSettings.getInstance().isHideNotification());
            // This switch uses SwitchListener with mode 1; the show-touches switch below uses mode
            // 0.
            selectHideNotification.setOnCheckedChangeListener(new SwitchListener(this, 1));
        }
        // The arrow points toward the trailing edge, so it points left in right-to-left layouts.
        if (ScreenRecorderUtil.isLayoutRtl(this)) {
            arrowImage.setImageResource(R.drawable.ic_public_arrow_left);
        } else {
            arrowImage.setImageResource(R.drawable.ic_public_arrow_right);
        }
        if (RecordSettings.getInstance() != null) {
            // 声音来源：0 麦克风，1 扬声器，2 两者，3 无
            micEnabled = RecordSettings.getInstance().getSavedSoundSource() == 2
                    || RecordSettings.getInstance().getSavedSoundSource() == 0;
            speakerEnabled = RecordSettings.getInstance().getSavedSoundSource() == 2
                    || RecordSettings.getInstance().getSavedSoundSource() == 1;
            // Switch states are set before the listeners are attached below, so loading them saves
            // nothing.
            micSwitch.setChecked(micEnabled);
            speakerSwitch.setChecked(speakerEnabled);
            showTouchesSwitch.setChecked(RecordSettings.getInstance().isShowTouch());
            resolution = RecordSettings.getInstance().getResolvingPowerMode();
            // Any other saved value leaves the label as it is laid out.
            if (resolution == 0) {
                resolutionText.setText(getResources().getString(R.string.high_definition, Resolution.FHD.size));
            } else if (resolution == 1) {
                resolutionText.setText(getResources().getString(R.string.clarity, Resolution.HD.size));
            } else if (resolution == 2) {
                resolutionText.setText(getResources().getString(R.string.fluency, Resolution.SD.size));
            }
        }

        // From here on, every switch change goes through the listeners, which write to
        // RecordSettings.
        micSwitch.setOnCheckedChangeListener(new MicCheckListener(this));
        speakerSwitch.setOnCheckedChangeListener(new SpeakerCheckListener(this));
        showTouchesSwitch.setOnCheckedChangeListener(new SwitchListener(this, 0));

        initActionBar();
        this.toolbar.setNavigationOnClickListener(new BackClickListener(this));
        this.resolvingPowerLayout.setOnClickListener(new ClickDispatcher(2, this));
    }

    @Override
    protected final void onDestroy() {
        // An open picker is dismissed before teardown so its window does not outlive the activity.
        boolean isDialogShowing = this.dialog != null && this.dialog.isShowing();
        if (isDialogShowing) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(this.receiver);
        // When ScreenRecordService reports it was never created, this app's own process is ended.
        if (!ScreenRecordService.isCreated()) {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected final void onStop() {
        // The screen finishes whenever it stops, so returning to it always goes through onCreate
        // and reloads the saved settings.
        super.onStop();
        finish();
    }

    /**
     * 初始化标题栏
     */
    private void initActionBar() {
        // The status bar matches the toolbar only when the toolbar background is a plain
        // ColorDrawable; any other drawable leaves the status bar color unchanged.
        HwToolbar toolbar = this.toolbar;
        String title = getResources().getString(R.string.app_name);
        if (toolbar != null && title != null) {
            setActionBar(toolbar);
            Window window = getWindow();
            if (window != null) {
                Drawable drawable = toolbar.getBackground();
                if (drawable instanceof ColorDrawable) {
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    window.setStatusBarColor(colorDrawable.getColor());
                }
            } else {
                RecorderLog2.warn("SettingActivity", "setStatusBarColorByToolbar: null params.");
            }
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(title);
            }
        } else {
            RecorderLog2.warn("SettingActivity", "initActionBar: null params.");
        }
    }

    /**
     * Holds the line counts filled into the picker labels; toString gives e.g. 1080_P.
     */
    public enum Resolution {
        FHD(1080),
        HD(720),
        SD(480);

        public final int size;

        Resolution(int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return size + "_P";
        }
    }
}
