/*
 * Base activity that gives its subclasses connectivity tracking, an agreement bottom sheet,
 * edge-to-edge margins and lifecycle bookkeeping. onResume registers a ConnectivityReceiver and
 * onPause unregisters it, so broadcasts arrive only while the activity is resumed. Each broadcast
 * except the first after a resume posts a NetworkChangeEvent and may refresh VIP state. Every
 * broadcast then queues a TaskExecutor task that reads NetworkUtils and passes the result to
 * onConnectivityChanged. The activity registers itself on the EventDispatcher in onCreate and
 * unregisters in onDestroy.
 */
package androidx.core.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import bus.EventDispatcher;
import event.NetworkChangeEvent;
import network.NetworkUtils;
import report.CrashReporter;
import task.TaskExecutor;
import utils.Analytics;
import app.download.util.AppSettings;
import utils.Config;
import utils.MessageUtils;
import utils.ThemeUtils;
import utils.VipUtils;
import vip.VipManager;

/********************************************************************
 *
 * activities has some common feature
 *
 ********************************************************************/

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every BaseActivity instance: any instance's onResume sets
     * it true and any instance's onPause sets it false.
     */
    public static boolean isResumed = false;
    public boolean paused=false;
    /**
     * Set in onResume just before registering and cleared by the next onReceive; while it is true,
     * that broadcast neither posts an event nor triggers a VIP refresh.
     */
    private boolean pendingConnectivityCheck = false;
    /**
     * Created lazily and reused, so onPause unregisters the same instance that onResume
     * registered.
     */
    ConnectivityReceiver connectivityReceiver;

    // ------------------------------------------------------------------
    // Broadcast receiver for network connectivity changes
    // ------------------------------------------------------------------
    public class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Runs inside the task queued by onReceive, so onConnectivityChanged is called from that
         * task rather than from onReceive itself.
         */
        private void refreshNetworkState() {

            boolean usingNetwork = NetworkUtils.isConnected(BaseActivity.this);
            onConnectivityChanged(usingNetwork);

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // the first broadcast after registering is skipped
            if (!pendingConnectivityCheck) {
                EventDispatcher.getDefault().post(new NetworkChangeEvent());
                if (VipUtils.needsRefresh(context)) {
                    VipManager.getInstance().refresh(context);
                }
            }
            // Cleared on every broadcast, so only the first one after each registration is
            // skipped; the state refresh below runs for skipped broadcasts too.
            pendingConnectivityCheck = false;
            TaskExecutor.getInstance().execute(() -> refreshNetworkState());

        }
    }

    public void onConnectivityChanged(boolean usingNetwork) {

    }

    /**
     * The receiver object is reused, but a new filter is built on each call.
     */
    public void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    public void showMessage(String msg, int count) {
        MessageUtils.show(this, msg, count);
    }

    // ------------------------------------------------------------------
    // Callback interface for the agreement sheet
    // ------------------------------------------------------------------
    public interface PrivacyCallback {
        /**
         * Also called directly, without showing the sheet, when the agreement is disabled, already
         * accepted or the user is VIP.
         */
        void onAccepted();
        void onDeclined();
    }

    /**
     * Chooses margin sides by display rotation: value 1 adds the right inset of the second set,
     * value 3 adds its left inset, and any other value adds neither. A null display counts as 0.
     * The top always comes from the first set and the bottom from the second. Returning CONSUMED
     * keeps the insets from reaching the target's children.
     */
    private WindowInsetsCompat applyInsetsMargins(View target, View source, WindowInsetsCompat insets) {
        Insets systemBars = insets.f(WindowInsetsCompat.Type.f());
        Insets display = insets.f(WindowInsetsCompat.Type.d());

        int rotation = getDisplay() != null ? getDisplay().getRotation() : 0;
        if (rotation == 1) {
            ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(0,systemBars.top,display.right,display.bottom);
        } else if (rotation == 3) {
            ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(display.left,systemBars.top,0,display.bottom);
        } else {
            ((ViewGroup.MarginLayoutParams) target.getLayoutParams()).setMargins(0,systemBars.top,0,display.bottom);
        }

        return WindowInsetsCompat.CONSUMED;
    }

    // ------------------------------------------------------------------
    // Show the agreement bottom sheet
    // ------------------------------------------------------------------
    public void showAgreementSheet(PrivacyCallback callback) {
        // Skip if not enabled, already agreed, or VIP
        if (!Config.isAgreementEnabled(this)
                || AppSettings.getInstance(this).isPrivacyAccepted()
                || VipUtils.isVip(this)) {
            if (callback != null) callback.onAccepted();
            return;
        }

        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_agreement, null);

        // Dark mode: swap the image and use white text
        if (ThemeUtils.isDarkMode(this)) {
            ((ImageView) view.findViewById(R.id.iv_agreement))
                    .setImageResource(R.drawable.ic_agreement_dark);
            ((TextView) view.findViewById(R.id.tv_agreement_title))
                    .setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.tv_agreement_content))
                    .setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Accept button
        view.findViewById(R.id.btn_agree)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is saved before the callback runs, so later calls take the skip
                        // branch at the top.
                        AppSettings.getInstance(BaseActivity.this).setPrivacyAccepted(true);
                        AppSettings.getInstance(BaseActivity.this).save(BaseActivity.this);
                        if (callback != null) callback.onAccepted();
                        sheet.cancel();
                    }
                });

        // Decline button
        view.findViewById(R.id.btn_decline)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining stores nothing, so the sheet appears again on the next call.
                        if (callback != null) callback.onDeclined();
                        sheet.cancel();
                    }
                });

        sheet.setContentView(view);
        // The parent exists only after setContentView has placed the view in the sheet's
        // container, so this order is required.
        final View parentView = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parentView);
        // Zero measure specs are unspecified, so the view reports its natural content height, and
        // that height is handed to the behavior.
        view.measure(0, 0);
        behavior.Q(view.getMeasuredHeight());
        behavior.S(BottomSheetBehavior.STATE_EXPANDED);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
        // Anchors the sheet container to the top centre of the coordinator.
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parentView.setLayoutParams(params);
        sheet.show();
    }

    public void edgeToEdge(View target) {
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(target, (v, insets) ->
                    applyInsetsMargins(target, v, insets));
        }
    }

    // ------------------------------------------------------------------
    // Lifecycle: event bus registration, screen logging
    // ------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventDispatcher.getDefault().isRegistered(this)) {
            EventDispatcher.getDefault().register(this);
        }
        // Logs the concrete subclass's full class name, so each screen is reported separately.
        Analytics.logScreen(this, this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getDefault().unregister(this);
    }

    // ------------------------------------------------------------------
    // Lifecycle: pause/resume
    // ------------------------------------------------------------------
    @Override
    protected void onPause() {
        // A failure in the superclass pause is reported to CrashReporter instead of crashing, and
        // the cleanup below still runs.
        try{
            super.onPause();
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().report(this,e);
        }

        try {
            isResumed = false;
            paused = true;
            // Throws if the receiver is not registered, for example after a failed onResume; the
            // catch reports it, and the flags above are already updated.
            unregisterReceiver(connectivityReceiver);
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().report(this,e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e );
        }
        try {
            isResumed = true;
            // Must be set before registering, so that the first broadcast delivered after
            // registration is the one skipped.
            pendingConnectivityCheck = true;
            paused = false;
            registerConnectivityReceiver();
        } catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().report(this, e);
        }
    }

}
