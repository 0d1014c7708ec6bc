/*
 * Shows a full-screen guide over a blurred screenshot and tells local listeners whether the user
 * confirmed it. onCreate makes the window draw edge to edge, including the cutout area, and asks
 * ScreenShotUtil for a screenshot through a ScreenShotCallback. setBlurDrawable stores a drawable
 * and posts a task on the handler, and notifyBlurResult builds the layout once per creation.
 * initView inflates the guide, fills a sample timer, picks the background, and pads the layout
 * around the navigation bar, notch and safe insets for the current rotation. onResume registers a
 * local receiver for the finish action, and onPause unregisters it, sends the confirm broadcasts
 * and finishes, so the guide does not outlive the foreground.
 */
package com.hihonor.screenrecorder.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.screenrecorder.R;
import com.hihonor.screenrecorder.TaskRunnable;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenShotUtil;
import com.hihonor.screenrecorder.util.VideoUtils;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import screenrecorder.service.ClickDispatcher;
import screenshot.ScreenShotCallback;

import java.util.ArrayList;
import java.util.Locale;

public class ScreenNavigationActivity extends Activity {
    private static final String TAG = "ScrNavActivity";

    private HwButton finalButton;

    private RelativeLayout guideView;
    private LinearLayout micChangeView;
    private LinearLayout timeChangeView;
    private LinearLayout popupButtonView;
    private RelativeLayout navigationView;
    private HwTextView timerView;
    private BitmapDrawable blurDrawable;

    /**
     * Set by notifyBlurResult so it builds the layout at most once per creation;
     * onConfigurationChanged rebuilds the layout separately.
     */
    private boolean screenShotCallbackSuccess = false;
    /**
     * Bound to the looper of the thread that constructs the activity; setBlurDrawable posts its
     * task here.
     */
    private Handler handler = new Handler();
    ViewGroup contentView = null;

    int landscapeRotation = 0;

    /**
     * Set by onFinalButtonClicked and read in onPause, which sends the true confirmation once and
     * then clears it.
     */
    private boolean finalButtonClicked = false;

    /**
     * Registered in initView on the navigationbar_is_min global setting and unregistered in
     * onPause.
     */
    private ContentObserver navigationBarObserver = new RotationObserver(this, new Handler());
    private FinishNavReceiver stopStateReceiver = new FinishNavReceiver(this);

    public static void notifyBlurResult(ScreenNavigationActivity activity) {
        RecorderLog2.info(TAG, "notifyBlurResult mIsScreenShotCallbackSuccess = " + activity.screenShotCallbackSuccess);
        // Second and later calls do nothing, so the layout is not inflated twice this way.
        if (activity.screenShotCallbackSuccess == false) {
            activity.screenShotCallbackSuccess = true;
            activity.initView();
        }
    }

    /**
     * The drawable stored here becomes the navigation background in initView, and the posted task
     * runs later on the handler's thread.
     */
    public static void setBlurDrawable(ScreenNavigationActivity activity,BitmapDrawable drawable) {
        activity.blurDrawable = drawable;
        activity.handler.post(new TaskRunnable(3, activity));
    }

    public static void onFinalButtonClicked(ScreenNavigationActivity activity) {
        RecorderLog2.info("ScrNavActivity", "click FinalButton");
        activity.finalButtonClicked = true;

        // If this finishes the activity, onPause sees the flag and sends the true confirmation.
        ScreenRecordUtil.finishActivitySafely(activity);
    }

    private void initView() {
        // Runs again on each configuration change, so every view field is re-read from the fresh
        // layout.
        setContentView(R.layout.activity_screen_guide);
        navigationView = findViewById(R.id.navigation);
        guideView = navigationView.findViewById(R.id.guide);
        micChangeView = navigationView.findViewById(R.id.mic_change_view);
        timeChangeView = navigationView.findViewById(R.id.time_change_view);
        popupButtonView = navigationView.findViewById(R.id.popupwindow_button);
        timerView = navigationView.findViewById(R.id.timer_view);
        HwTextView timeChangeMessage = navigationView.findViewById(R.id.time_change_message);
        HwTextView micChangeMessage = navigationView.findViewById(R.id.mic_change_message);

        // The timer shows a fixed two seconds as sample text.
        timerView.setText( DateUtils.formatElapsedTime(2));

        // Spoken description of the elapsed time, split into hours, minutes and seconds
        int seconds = 2;
        int minutes = 0;
        int hours;
        // Example: 2 seconds is below 3600 and 60, so hours and minutes stay 0 and only a seconds
        // Measure is added. 3725 would give 1 h, 2 min, 5 s.
        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        } else {
            hours = 0;
        }
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        // Zero hours and minutes are left out, but seconds are always added, so formatMeasures
        // never gets an empty array.
        ArrayList<Measure> measures = new ArrayList<>();
        if (hours > 0) {
            measures.add(new Measure(Integer.valueOf(hours), MeasureUnit.HOUR));
        }
        if (minutes > 0) {
            measures.add(new Measure(Integer.valueOf(minutes), MeasureUnit.MINUTE));
        }
        measures.add(new Measure(Integer.valueOf(seconds), MeasureUnit.SECOND));
        timerView.setContentDescription(
                MeasureFormat.getInstance(Locale.getDefault(), MeasureFormat.FormatWidth.WIDE)
                        .formatMeasures(measures.toArray(new Measure[measures.size()])));

        // Falls back to black when no blurred drawable has been stored, or after onDestroy has
        // cleared it.
        if (blurDrawable == null) {
            navigationView.setBackgroundColor(Color.BLACK);
        } else {
            RecorderLog2.info(TAG, "initView mBlurDrawable = " + blurDrawable);
            navigationView.setBackground(blurDrawable);
        }


        finalButton = findViewById(R.id.final_btn);


        if (finalButton != null) {
            finalButton.setOnClickListener(new ClickDispatcher(1, this));

        }


        int rotation = VideoUtils.getNavigationBarRotation(this);
        // updateGuideMargin is called here only for ROTATION_270.
        if (rotation == Surface.ROTATION_270) {
            updateGuideMargin(rotation);
        }
        updateNavigationPadding(VideoUtils.getNavigationBarRotation(this));
        // Registered on every initView call, including after configuration changes; onPause
        // unregisters it.
        Uri uri = Settings.Global.getUriFor("navigationbar_is_min");
        if (uri != null) {
            getContentResolver().registerContentObserver(uri, true, navigationBarObserver);
        }

        contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            // A new RotationListener is added on each initView call.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new RotationListener(this));
        }

    }

    final void updateNavigationPadding(int rotation) {

        // When the bar is shown, its height comes from the framework dimen
        // navigation_bar_frame_height, or 0 if that identifier is missing. When it is hidden, the
        // app's dock_height is used in pad PC mode, otherwise 0.
        int navBarHeight = 0;
        if (ScreenRecorderUtil.isNavigationBarShown(this)) {
            int navigationHeightId =
                    getResources().getIdentifier("navigation_bar_frame_height", "dimen", "android");
            navBarHeight = navigationHeightId > 0 ?
                    getResources().getDimensionPixelSize(navigationHeightId) : 0;
        } else {
            if(ScreenRecordUtil.isInPadPcMode()) {
                navBarHeight = getResources().getDimensionPixelSize(R.dimen.dock_height);
            }
        }

        int notchOffset = ScreenRecorderUtil.getHwNotchOffset(this);

        Rect displaySafeInsets = ScreenRecorderUtil.getDisplaySafeInsets();


        // setPadding takes left, top, right, bottom. For 90 and 270, large displays put the
        // navigation bar height in the bottom padding and other displays in the right padding.
        // Example: ROTATION_90 on a non-large display gives left notchOffset, right
        // displaySafeInsets.bottom + navBarHeight, bottom 0.
        switch (rotation) {
            case Surface.ROTATION_90:
                RecorderLog2.info(TAG, "   displaySafeInsets.right = " + displaySafeInsets.right);

                navigationView.setPadding(notchOffset, 0, displaySafeInsets.bottom +
                        (ScreenRecorderUtil.isLargeDisplay() ? 0 : navBarHeight),
                        !ScreenRecorderUtil.isLargeDisplay() ? 0 : navBarHeight);
                break;
            // Upside down, the left and right insets swap, top takes the bottom inset, and bottom
            // holds both the navigation bar and the notch offset.
            case Surface.ROTATION_180:
                navigationView.setPadding(displaySafeInsets.right,
                        displaySafeInsets.bottom,
                        displaySafeInsets.left,
                        navBarHeight + notchOffset);
                break;
            case Surface.ROTATION_270:
                navigationView.setPadding(displaySafeInsets.bottom, 0,
                        (ScreenRecorderUtil.isLargeDisplay() ? 0 : navBarHeight) + notchOffset,
                        !ScreenRecorderUtil.isLargeDisplay() ? 0 : navBarHeight);
                break;
            // Portrait: the notch offset pads the top, and the navigation bar adds to the bottom
            // safe inset.
            default:
                navigationView.setPadding(displaySafeInsets.left, notchOffset,
                        displaySafeInsets.right, navBarHeight + displaySafeInsets.bottom);
                break;
        }

        // The three timer segments get left, centre and right backgrounds. If any view is missing,
        // none is set and the three references are logged.
        if (micChangeView != null && timeChangeView != null && popupButtonView != null) {

            micChangeView.setBackground(getResources().getDrawable(R.drawable.timer_left_bg));

            timeChangeView.setBackground(getResources().getDrawable(R.drawable.timer_center_bg));

            popupButtonView.setBackground(getResources().getDrawable(R.drawable.timer_right_bg));
        } else {
            RecorderLog2.error(TAG, "mMicChangeView " + micChangeView + "   mTimeChangeView" + timeChangeView + "   mPopUpWindowButtonView" + popupButtonView);
        }

        if(finalButton != null) {
            // width >> 1 halves the display width in pixels; for example, 1080 gives 540.
            int width = getWindowManager().getDefaultDisplay().getWidth();

            if (finalButton.getText().length() < width) {
                finalButton.setWidth(width >> 1);
            }
        }

    }

    final void updateGuideMargin(int rotation) {
        // Only round-corner screens in 90 or 270 rotation get a new top margin: margin_16dp for
        // 270, guide_margin_default for 90. Start, end and bottom margins are kept.
        if (guideView != null && ScreenRecorderUtil.hasRoundCorner()) {
            if (rotation != Surface.ROTATION_270 && rotation != Surface.ROTATION_90) {
                return;
            }

            int landMargin;
            if (rotation == Surface.ROTATION_270) {
                landMargin = getResources().getDimensionPixelSize(R.dimen.margin_16dp);
            } else {
                landMargin = getResources().getDimensionPixelSize(R.dimen.guide_margin_default);
            }

            ViewGroup.LayoutParams param = guideView.getLayoutParams();
            // The margin changes only when the guide's params are RelativeLayout params; any other
            // params are left alone.
            if (param instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) param;
                lp.setMargins(lp.getMarginStart(), landMargin, lp.getMarginEnd(), lp.bottomMargin);
                guideView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RecorderLog2.info(TAG, "onConfigurationChanged");
        // Rebuilding the layout recomputes the rotation-dependent padding and margins.
        initView();
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecorderLog2.info(TAG, "onCreate");

        // Reset so that the first notifyBlurResult after this creation builds the layout.
        screenShotCallbackSuccess = false;
        ScreenRecorderUtil.collapseStatusBar(this);

        SystemPropertiesEx.getBoolean("msc.config.tint", false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // SHORT_EDGES, together with the layout flags above, lets content extend under the cutout
        // and behind the transparent navigation bar; updateNavigationPadding keeps the controls
        // clear of them.
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        WindowManagerEx.LayoutParamsEx layoutParamsEx =
                new WindowManagerEx.LayoutParamsEx(params);
        layoutParamsEx.setDisplaySideMode(1);
        getWindow().setAttributes(params);
        // onCreate sets no content view itself; one is set only when initView runs from
        // notifyBlurResult or onConfigurationChanged.
        ScreenShotUtil.getInstance(this).getScreenShot(new ScreenShotCallback(this));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        RecorderLog2.info(TAG, "onDestroy");
        if (blurDrawable != null) {
            RecorderLog2.info(TAG, "mBlurDrawable = null");
            blurDrawable = null;
        }
        // Releases the ScreenShotUtil instance used for the screenshot in onCreate.
        ScreenShotUtil.getInstance(this).release();
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected final void onPause() {
        super.onPause();
        RecorderLog2.info(TAG, "onPause");


        // A clicked final button sends a true confirmation first. The false confirmation below is
        // sent on every pause, so after a click receivers get true, then false.
        if (finalButtonClicked) {
            Intent confirmIntent = new Intent("action.navActivity.confirm");
            confirmIntent.putExtra("nav_finish_key", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(confirmIntent);
            RecorderLog2.info("ScreenRecorderUtil", "sendUserBroadCast while click mStartScreen");
            finalButtonClicked = false;
        }
        getContentResolver().unregisterContentObserver(navigationBarObserver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stopStateReceiver);
        Intent finishIntent = new Intent("action.navActivity.confirm");
        finishIntent.putExtra("nav_finish_key", false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(finishIntent);
        // Leaving the foreground always ends the guide.
        ScreenRecordUtil.finishActivitySafely(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        RecorderLog2.debug(TAG, "registerStopStateChangedListener");
        IntentFilter intentFilter = new IntentFilter();
        // Registered in onResume and unregistered in onPause, so finish broadcasts arrive only
        // while the activity is resumed.
        intentFilter.addAction("com.hihonor.screenrecorder.finishNAVActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(
            stopStateReceiver,
            intentFilter
        );


    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

}
