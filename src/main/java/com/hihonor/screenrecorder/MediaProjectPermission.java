/*
 * Drives the consent step before screen recording: a dialog asking the user to agree, a remembered
 * choice, and a one-time guide screen, after which the recorder moves to its idle state. onStart
 * shows the dialog, or skips straight on if the user has agreed before. Agreeing stores a flag and
 * calls resetToIdle, which opens the guide until the guide has been confirmed once.
 * NavActivityReceiver listens on the local broadcast manager for the guide's confirm action. On
 * that action it either goes idle or clears the state when the guide was not finished. A showing
 * dialog is rebuilt when the navigation bar rotation changes.
 */
package com.hihonor.screenrecorder;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BadParcelableException;
import android.preference.PreferenceManager;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.widget.ListView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.hihonor.screenrecorder.activities.ScreenNavigationActivity;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.ScreenShotUtil;
import com.hihonor.screenrecorder.util.VideoUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import screenrecorder.service.IdleState;
import screenrecorder.service.PermissionAndNavState;
import screenrecorder.service.RecordingState;
import screenrecorder.service.RecordingStateFactory;
import screenrecorder.service.ScreenRecorderModel;
import screenrecorder.service.StateChangeListener;
import vr.VrModeUtils;

import java.util.ArrayList;

public final class MediaProjectPermission implements StateChangeListener {
    
    /**
     * The dialog currently shown; package-visible so the button listeners can dismiss it and set
     * it to null.
     */
    AlertDialog permissionDialog;

    Context context;

    /**
     * Shared singleton state model; both the receiver and the button listeners read and change its
     * state.
     */
    ScreenRecorderModel stateModel;

    private String packageName;
    private SharedPreferences preferences;
    /**
     * Set to null once unregistered, so later unregister calls skip the work.
     */
    private NavActivityReceiver navReceiver;
    /**
     * The navigation bar rotation when onStart ran or the dialog was last rebuilt; onStateChanged
     * compares against it.
     */
    private int lastOrientation;

    public MediaProjectPermission(ScreenRecordService service) {
        context = service;
        packageName = context.getPackageName();
        stateModel = ScreenRecorderModel.getInstance();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        navReceiver = new NavActivityReceiver(this);
        registerNavResult();
    }

    /**
     * Registers only for the guide-confirm action, and through the in-process
     * LocalBroadcastManager, so only broadcasts sent inside this app reach it.
     */
    private void registerNavResult() {
        RecorderLog2.debug("MediaProjectPermission", "registerNavResult");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.navActivity.confirm");
        if (navReceiver != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(navReceiver, intentFilter);
        }
    }

    /**
     * Errors from unregistering are logged, and navReceiver then stays set, so a later call tries
     * again.
     */
    final void unregisterNavResult() {
        RecorderLog2.info("MediaProjectPermission", "unregisterNavResult");
        if (navReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(navReceiver);
                navReceiver = null;
            } catch (IllegalArgumentException e) {
                RecorderLog2.error("MediaProjectPermission", "IllegalArgumentException ");
            } catch (Exception e) {
                RecorderLog2.error("MediaProjectPermission", "Exception in unregisterNavResult for unregisterReceiver mNavReceiver ");
            }
        }
    }

    /**
     * Records that the user agreed; later onStart calls read this key and skip the dialog.
     */
    public final synchronized void setPermissionShowAgain() {
        RecorderLog2.debug("MediaProjectPermission", "setPermissionShowAgain , isNeedShowAgain = true");
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("permission_show_again_key", true);
        edit.apply();
    }

    /**
     * Records that the guide finished; resetToIdle reads this key and no longer launches the
     * guide.
     */
    public final synchronized void setNavActivityShown() {
        RecorderLog2.debug("MediaProjectPermission", "setNavActivityShow , value = true");
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("navigation_acitivity_temp_key_new", true);
        edit.apply();
    }

    /**
     * Unregisters the receiver, then moves the model to a fresh IdleState and starts it with 0,
     * unless the model is already idle. The state is created only when the given context is a
     * ScreenRecordService; any other context leaves the state unchanged.
     */
    final void gotoIdleState(Context context) {
        if (navReceiver != null) {
            String str = "Exception in gotoIdleState for unregisterReceiver mNavReceiver";
            try {
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(navReceiver);
                navReceiver = null;
            } catch (IllegalArgumentException e) {
                str = "IllegalArgumentException ";
                RecorderLog2.error("MediaProjectPermission", str);
            } catch (Exception e) {
                RecorderLog2.error("MediaProjectPermission", str);
            }
        }
        if (stateModel.getCurrentState() instanceof IdleState) {
            RecorderLog2.info("MediaProjectPermission", "It has already bean the IdleState");
        } else if (context instanceof ScreenRecordService) {
            RecordingState currentRecordingState = RecordingStateFactory.getInstance(
                    (ScreenRecordService) context).createState(IdleState.class);
            stateModel.changeState(currentRecordingState);
            currentRecordingState.onStart(0);
        }
    }

    /**
     * Builds one of two dialog layouts. If isChinaRegion is false and the package probed below is
     * installed, the dialog is a titled text message. Otherwise it inflates a list with two
     * permission rows, a description header and a warning footer. Both layouts get cancel and
     * agree buttons wired to the permission listeners.
     */
    private void showPermissionDialog(Context context) {
        int gmsFound;
        boolean hasGms = false;
        if (context == null) {
            RecorderLog2.error("MediaProjectPermission", "showUserPermissionHint context == null");
            return;
        }
        Context displayContext = ScreenRecordUtil.getDisplayContext(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(displayContext);
        if (!RecordSettings.isChinaRegion) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    // Only the presence of the package matters here; NameNotFoundException means
                    // it is absent.
                    packageManager.getPackageInfo("com.google.android.gms", PackageManager.GET_META_DATA);
                    gmsFound = 1;
                } catch (PackageManager.NameNotFoundException e) {
                    gmsFound = 0;
                }
            } else {
                gmsFound = 0;
            }
            if (gmsFound != 0) {
                hasGms = true;
            }
        }
        RecorderLog2.info("MediaProjectPermission", "device has gms oversea: " + hasGms);
        if (hasGms) {
            if (this.context != null) {
                // The two placeholders are filled with the numbers 1 and 2, formatted by
                // ScreenRecorderUtil.
                String format = this.context.getResources().getString(
                        R.string.media_projection_dialog_text_new_3,
                        ScreenRecorderUtil.formatNumber(1),
                        ScreenRecorderUtil.formatNumber(2));
                SpannableStringBuilder spannableStringBuilder;
                if (TextUtils.isEmpty(format)) {
                    spannableStringBuilder = new SpannableStringBuilder();
                } else {
                    spannableStringBuilder = new SpannableStringBuilder(format);
                    // The bold span covers the last line. For
                    // example, "ab\ncd" is bold from 2 to 5. If there is no newline, or it is at
                    // index 0, the whole text is bold.
                    int lastIndexOf = format.lastIndexOf('\n');
                    if (lastIndexOf <= 0) {
                        lastIndexOf = 0;
                    }
                    spannableStringBuilder.setSpan(
                            new StyleSpan(Typeface.BOLD), lastIndexOf,
                            format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setTitle(R.string.app_name);
                builder.setMessage(spannableStringBuilder);
            }
        } else if (displayContext != null && this.context != null) {
            View dialogView = LayoutInflater.from(displayContext).inflate(
                    R.layout.pre_authorization_dialog_layout, null);
            if (dialogView != null) {
                ListView listView = (ListView) dialogView.findViewById(R.id.pre_authorization_list);
                if (listView != null) {
                    // Capacity 2 matches the two rows added below: microphone first, then storage.
                    ArrayList arrayList = new ArrayList(2);
                    arrayList.add(new PermissionItem(this.context.getResources().getString(
                            R.string.pre_authorization_dialog_mic_permission),
                            this.context.getResources().getString(
                                    R.string.pre_authorization_dialog_mic_description)));
                    arrayList.add(new PermissionItem(this.context.getResources().getString(
                            R.string.pre_authorization_dialog_storage_permission),
                            this.context.getResources().getString(
                                    R.string.pre_authorization_dialog_storage_description)));
                    listView.setAdapter(new PermissionListAdapter(displayContext, arrayList));
                    View headerView = LayoutInflater.from(displayContext)
                            .inflate(R.layout.pre_authorization_dialog_description, null);
                    if (headerView != null) {
                        HwTextView hwTextView = (HwTextView) headerView.findViewById(
                                R.id.pre_authorization_description);
                        if (hwTextView != null) {
                            // Quantity 2 both picks the plural form and fills its count
                            // placeholder.
                            hwTextView.setText(this.context.getResources().getQuantityString(
                                    R.plurals.pre_authorization_dialog_description,
                                    2,
                                    2));
                        }
                        listView.addHeaderView(headerView);
                    }
                    View footerView = LayoutInflater.from(displayContext).inflate(
                            R.layout.pre_authorization_dialog_warn, null);
                    if (footerView != null) {
                        listView.addFooterView(footerView);
                    }
                }
                builder.setView(dialogView);
            }
        }
        // Only the button labels depend on hasGms; the same listeners are used in both layouts.
        builder.setNegativeButton(hasGms ?
                android.R.string.cancel : R.string.pre_authorization_dialog_cancel,
                new PermissionNegativeListener(this));
        builder.setPositiveButton(hasGms ?
                R.string.positive_ok : R.string.pre_authorization_dialog_agree,
                new PermissionPositiveListener(this));
        permissionDialog = builder.create();
        // The application overlay window type lets the dialog show from the service context.
        permissionDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        try {
            permissionDialog.show();
            ScreenRecorderUtil.collapseStatusBar(this.context);
            RecorderLog2.info("MediaProjectPermission", "mPermissionDialog show and closeStatusBar");
            // These are set after show(), so the user can leave the dialog only through its
            // buttons.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.setCancelable(false);
        } catch (WindowManager.InvalidDisplayException e) {
            RecorderLog2.error("MediaProjectPermission", "showUserPermissionHint InvalidDisplayException");
        }
    }

    /**
     * Unregisters first, then goes idle. Used by the agree button and by onStart. Until the guide
     * has been confirmed once, the guide screen is shown instead; its confirm broadcast goes idle.
     */
    static void resetToIdle(MediaProjectPermission mediaProjectPermission,
        Context context) {
        // The key defaults to false. Until it is set, this call launches ScreenNavigationActivity
        // as a new task on the display context and returns, leaving the receiver registered for
        // the guide's confirm broadcast.
        if (!mediaProjectPermission.preferences.getBoolean("navigation_acitivity_temp_key_new", false)) {
            Intent intent = new Intent(context, ScreenNavigationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ScreenRecordUtil.startActivitySafely(ScreenRecordUtil.getDisplayContext(context), intent);
            return;
        }
        mediaProjectPermission.unregisterNavResult();
        mediaProjectPermission.gotoIdleState(context);
        RecorderLog2.info("MediaProjectPermission",
                "go to IdleState while click setPositiveButton of AlertDialog");
    }

    /**
     * Unregisters the receiver first, then returns whether a showing dialog was dismissed; a null
     * packageName also returns true.
     */
    final public boolean hideDialogIfShowing() {
        unregisterNavResult();
        if (packageName == null) {
            RecorderLog2.error("MediaProjectPermission", "mPackageName is null");
            return true;
        } else if (permissionDialog == null || !permissionDialog.isShowing()) {
            return false;
        } else {
            permissionDialog.dismiss();
            permissionDialog = null;
            return true;
        }
    }

    /**
     * Records the rotation, registers this as the service's state listener, then reads the agreed
     * flag under the same lock the setters use. If the user has agreed and VR mode is on, it goes
     * idle directly and skips the guide. If the user has agreed otherwise, it goes through
     * resetToIdle. If not, it shows the dialog.
     */
    public final void onStart() {
        lastOrientation = VideoUtils.getNavigationBarRotation(context);
        if (context instanceof ScreenRecordService) {
            ScreenRecordService.setListener(this);
        }
        boolean showAgain;
        synchronized (this) {
            showAgain = this.preferences.getBoolean("permission_show_again_key", false);
        }
        if (showAgain) {
            if (VrModeUtils.isInVrMode("MediaProjectPermission", true)) {
                RecorderLog2.info("MediaProjectPermission", "is in VR mode, so go to IdleState immediately from onStart");
                this.gotoIdleState(this.context);
                return;
            }
            resetToIdle(this, this.context);
            RecorderLog2.info("MediaProjectPermission", "go to IdleState from onStart");
            return;
        }
        showPermissionDialog(this.context);
        RecorderLog2.debug("MediaProjectPermission", "onStart , end");
    }

    /**
     * A showing dialog is rebuilt only when the rotation differs from the recorded one; for
     * example, recorded 0 and current 1 dismisses and reshows the dialog, then records 1. With no
     * dialog showing, lastOrientation is left unchanged.
     */
    @Override
    public final void onStateChanged() {
        int currentOrient = VideoUtils.getNavigationBarRotation(this.context);
        RecorderLog2.info("MediaProjectPermission",
                "onConfigurationChanged mLastOrientation:" + this.lastOrientation
                        + " currentOrient:" + currentOrient);
        if (permissionDialog != null && permissionDialog.isShowing() && lastOrientation != currentOrient) {
            permissionDialog.dismiss();
            permissionDialog = null;
            showPermissionDialog(context);
            lastOrientation = currentOrient;
        }
    }

    /**
     * Acts only on the confirm action, and only while the model's state is a
     * PermissionAndNavState. In any other state it returns without unregistering.
     */
    static final class NavActivityReceiver extends BroadcastReceiver {
        final MediaProjectPermission permission;

        NavActivityReceiver(MediaProjectPermission permission) {
            this.permission = permission;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String logMsg;
            if (intent != null && intent.getAction() != null) {
                RecorderLog2.info("MediaProjectPermission", "go to IdleState while action = " + intent.getAction());
                if ("action.navActivity.confirm".equals(intent.getAction())) {
                    if (!(this.permission.stateModel.getCurrentState() instanceof PermissionAndNavState)) {
                        return;
                    }
                    this.permission.unregisterNavResult();
                    logMsg = "onReceive getBooleanExtra Exception.";
                    // A missing extra, or one that throws while being read, counts as false.
                    boolean isNavFinish = false;
                    try {
                        isNavFinish = intent.getBooleanExtra("nav_finish_key", false);
                    } catch (BadParcelableException e) {
                        logMsg = "onReceive getBooleanExtra BadParcelableException.";
                        RecorderLog2.error("MediaProjectPermission", logMsg);
                    } catch (Exception e) {
                        RecorderLog2.error("MediaProjectPermission", logMsg);
                    }
                    // Guide not finished: the state becomes null and the screenshot helper is
                    // released, and the shown flag stays unset, so the guide appears again next
                    // time.
                    if (!isNavFinish) {
                        RecorderLog2.debug("MediaProjectPermission", "NAV_FINISH_KEY is false, will set state to null and return");
                        this.permission.stateModel.changeState(null);
                        ScreenShotUtil.getInstance(this.permission.context).release();
                        return;
                    }
                    // Guide finished: release the helper, remember that the guide was shown, then
                    // go idle. The unregister inside gotoIdleState is skipped because navReceiver
                    // is already null.
                    ScreenShotUtil.getInstance(this.permission.context).release();
                    this.permission.setNavActivityShown();
                    this.permission.gotoIdleState(this.permission.context);
                }
            }
        }
    }
}
