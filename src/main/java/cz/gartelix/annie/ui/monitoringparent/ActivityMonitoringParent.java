/*
 * Runs the parent-side monitoring screen, which shows one to four selected peers, each in its own
 * FragmentMonitoringParent, or a single peer in detail. onCreate restores the detail state and the
 * peers playing video from the saved bundle. It then either lays out the grid from
 * CurrentPeerProvider's selection or reopens the saved detail peer, starts ParentService on a
 * fresh launch, registers for events and starts the recurring buy-me popup. One Handler drives
 * three timed jobs: hiding controls after idle time, refreshing the remaining time, and reshowing
 * the popup. Back returns from detail to the grid only when several children are selected;
 * otherwise it stops the service and exits.
 */
package cz.gartelix.annie.ui.monitoringparent;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import cz.gartelix.annie.event.TrialEndedEvent;
import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.Config;
import cz.gartelix.annie.app.ParentService;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.app.CurrentPeerProvider;
import cz.gartelix.annie.audio.error.AudioInitError;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.BaseActivity2;
import cz.gartelix.annie.ui.dialog.DialogFactory;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.lois.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.joda.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMonitoringParent extends BaseActivity2 {

    private static final String logTag = ActivityMonitoringParent.class.getSimpleName();

    public static final String NOTIFICATION_INTENT = "notification";

    /**
     * Containers filled in order by showChildren, so index i holds the i-th selected peer; only
     * four exist, matching the largest layout setupLayout accepts.
     */
    private static final int[] parentViewIds = new int[]{R.id.parent_1, R.id.parent_2, R.id.parent_3, R.id.parent_4};

    /**
     * 10,000 ms without user interaction before hideControlsRunnable switches the current fragment
     * into video mode.
     */
    private static final long hideControlsDelayMillis = TimeUnit.SECONDS.toMillis(10);

    /**
     * Set by setupLayout from the selection and saved across recreation; onBackPressed uses it to
     * choose between going back to the grid and leaving.
     */
    private int childrenCount = 0;

    private static final String
            STATE_DETAIL_ID = "state_detail_id",
            STATE_IS_DETAIL = "state_is_detail",
            STATE_NUMBER_OF_CHILDREN = "state_number_of_children";

    /**
     * When true, the next back press goes straight to the default handling and resets it;
     * setupLayout also clears it.
     */
    private boolean exitPending = false;

    /**
     * Latest popup returned by DialogFactory, kept so onPause can dismiss it.
     */
    private Dialog buyMeDialog = null;
    /**
     * -1 means no peer is in detail, and onCreate then builds the grid instead.
     */
    private long detailPeerId = -1;
    private boolean detailMode;
    /**
     * Fragment from the latest createChildFragment call, so in the grid it is the last child's
     * fragment; the hide timer, user interaction, saved state and the popup all act on this one
     * fragment.
     */
    private FragmentMonitoringParent monitoringFragment;

    /**
     * Null until the first successful refresh response; only getRemainingTime reads it here.
     */
    private org.joda.time.DateTime remainingTime;

    public org.joda.time.DateTime getRemainingTime() {
        return remainingTime;
    }

    public void setExitPending(boolean exitPending) {
        this.exitPending = exitPending;
    }

    public void setDetailPeerId(long detailPeerId) {
        this.detailPeerId = detailPeerId;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public int getChildrenCount() {
        return childrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.childrenCount = childrenCount;
    }

    private static final String STATE_DETAIL_FRAGMENT_ID = "state_detail_fragment_id";

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the activity; all
     * timed runnables share it so onDestroy can clear them together.
     */
    private final Handler handler = new Handler();
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Video mode is entered only while a stream is actually running, so the controls stay
            // visible while still waiting for video.
            if (monitoringFragment != null && monitoringFragment.streamView != null &&
                    monitoringFragment.streamView.isRunning()) {
                monitoringFragment.setVideoMode(true);
            }
        }
    };

    /**
     * Public and mutable; in this class it is only cleared, refilled from saved state and written
     * back to the bundle.
     */
    public final HashSet<Long> playingPeerIds;
    private static final String STATE_PEER_PLAYING_VIDEO = "state_peer_playing_video";

    public ActivityMonitoringParent() {
        playingPeerIds = new HashSet<>(4);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean isFromNotification = intent.getBooleanExtra(NOTIFICATION_INTENT, false);
        if (savedInstanceState != null) {
            detailPeerId = savedInstanceState.getLong(STATE_DETAIL_ID);
            detailMode = savedInstanceState.getBoolean(STATE_IS_DETAIL);
            childrenCount = savedInstanceState.getInt(STATE_NUMBER_OF_CHILDREN);
            // With saved state, setupLayout(false) creates no new fragments, so monitoringFragment
            // is linked again using the value stored in onSaveInstanceState.
            monitoringFragment = (FragmentMonitoringParent) g()
                    .a(savedInstanceState.getInt(STATE_DETAIL_FRAGMENT_ID));
            long[] ids = savedInstanceState.getLongArray(STATE_PEER_PLAYING_VIDEO);
            if (ids != null) {
                // Cleared first so the restored ids replace the set instead of merging with it.
                playingPeerIds.clear();
                Collections.addAll(playingPeerIds, org.apache.commons.lang3.ArrayUtils.a(ids));
            }
        }

        // Detail is reopened only if the saved peer still exists in CurrentPeerProvider; otherwise
        // the grid is built, creating fragments only on a first launch.
        if (detailPeerId == -1 || CurrentPeerProvider.getInstance().getPeer(detailPeerId) == null) {
            setupLayout(savedInstanceState == null);
        } else {
            showChildDetail(detailPeerId);
        }

        // Only a first launch that did not come from a notification starts the service; recreation
        // and notification launches skip it.
        if (savedInstanceState == null && !isFromNotification) {
            RestApi.startService("parent", new Intent(this, ParentService.class));
        }

        // EventBus throws if the same subscriber registers twice, so the check guards repeated
        // onCreate paths.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        showBuyMePopup();
    }

    /**
     * Posts the first popup instead of showing it at once, so it appears after onCreate returns.
     * Each dismissal reposts the same runnable after Config.SHOWADINTERVAL. The loop ends when
     * DialogFactory returns null or when onDestroy clears the handler.
     */
    private void showBuyMePopup() {
        final Handler handler = ActivityMonitoringParent.this.handler;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("BUYMEPOPUP", "Run called.");
                ActivityMonitoringParent.this.buyMeDialog =
                        DialogFactory.showBuyMeDialog(ActivityMonitoringParent.this);
                // A null dialog schedules nothing more, which is the only place the popup loop
                // stops by itself.
                if (ActivityMonitoringParent.this.buyMeDialog != null) {

                    Log.d("BUYMEPOPUP", "Dialog shown.");
                    if (monitoringFragment != null) {
                        monitoringFragment.setDialog(ActivityMonitoringParent.this.buyMeDialog);
                    }
                    // The runnable keeps a reference to itself so the dismiss listener can post it
                    // again.
                    final Runnable myRunnable = this;

                    // Show the popup again some time after it is dismissed.
                    ActivityMonitoringParent.this.buyMeDialog.setOnDismissListener(di -> {
                        Log.d("BUYMEPOPUP", "Dialog dismissed.");
                        handler.postDelayed(myRunnable, Config.SHOWADINTERVAL);
                    });
                }
            }
        };
        handler.post(runnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong(STATE_DETAIL_ID, detailPeerId);
        outState.putInt(STATE_NUMBER_OF_CHILDREN, childrenCount);
        outState.putBoolean(STATE_IS_DETAIL, detailMode);
        // Stores the value from monitoringFragment.j() that onCreate uses to link
        // monitoringFragment again.
        outState.putInt(STATE_DETAIL_FRAGMENT_ID, monitoringFragment.j());
        // A Bundle has no set type, so the ids go out as a long array in the HashSet's unspecified
        // order.
        outState.putLongArray(STATE_PEER_PLAYING_VIDEO,
                org.apache.commons.lang3.ArrayUtils.a(playingPeerIds.toArray(new Long[playingPeerIds.size()])));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUserInteraction() {
        // Any touch first leaves video mode when monitoringFragment.t() is true.
        if (monitoringFragment.t()) {
            monitoringFragment.setVideoMode(false);
        }
        Log.v(logTag, "User interaction, showing normal layout.");
        // Removing before reposting restarts the ten-second countdown, so the controls hide only
        // after ten seconds with no input.
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, hideControlsDelayMillis);
        if (isFullscreen()) {
            setFullscreen(false);
        }
        super.onUserInteraction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both timers stop while paused. Dismissing the dialog fires its dismiss listener, which
        // schedules the next popup on the activity handler. onDestroy clears that handler.
        handler.removeCallbacks(hideControlsRunnable);
        handler.removeCallbacks(refreshRemainingTimeRunnable);
        if (buyMeDialog != null && buyMeDialog.isShowing()) {
            buyMeDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh starts only on devices with a time limit; post runs it almost at once, and
        // it then reschedules itself.
        if (DeviceUtils.hasTimeLimit(this)) {
            handler.post(refreshRemainingTimeRunnable);
        }
        // Controls get the same ten-second hide timer on resume when shouldAutoHideControls()
        // allows.
        if (shouldAutoHideControls()) {
            handler.postDelayed(hideControlsRunnable, hideControlsDelayMillis);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A null token removes every pending callback, including the popup loop and the refresh
        // loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button stops ParentService before the default handling runs.
        if (item.getItemId() == android.R.id.home) {
            stopParentService();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Payment request code; results with it are forwarded instead of handled here.
     */
    static final int REQUEST_CODE_PAYMENT = 9879;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d(logTag, String.valueOf(requestCode));
        switch (requestCode) {
            // Request code 1: only RESULT_OK rebuilds the grid with new fragments from the current
            // selection; a cancel is just logged and other results are ignored.
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        setupLayout(true);
                        break;
                    case RESULT_CANCELED:
                        Log.d(logTag, "Activity Result is Canceled");
                        break;
                }
                break;
            case REQUEST_CODE_PAYMENT:
                // Forward the result to the fragment tagged "subs".
                g().a("subs").a(requestCode, resultCode, intent);
                break;
            default:
                // Unknown request codes go to the superclass.
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private final Runnable refreshRemainingTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Only code 0 updates remainingTime; errors just log, and the old value stays.
            RestApi.getSubjects(AppController.getInstance(), response -> {
                if (response.getCode() == 0) {
                    Log.d(logTag, "Time remaining: " + response.getData().getTimeRemaining());
                    remainingTime = new org.joda.time.DateTime()
                            .a(Duration.a(response.getData().getTimeRemaining()));
                }

            }, error -> Log.w(logTag, "getSubjects Volley Error: " + error.getMessage()));
            // Reposts every 30 s whether or not the request succeeded, until onPause or onDestroy
            // removes it.
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(30));
        }
    };

    @Override
    public void onBackPressed() {
        Log.i(logTag, "onBackPressed, children count: " + childrenCount);
        if (exitPending) {
            super.onBackPressed();
            exitPending = false;
        } else {
            c.a.a_2.a(0, g().d());
            detailPeerId = -1;
            // Three children in detail go back to the grid. One child (setupLayout forced
            // detailMode) or the grid itself exits instead.
            if (childrenCount > 1 && detailMode) {
                if (detailMode) {
                    detailMode = false;
                    setTitle(R.string.monitoring);
                    setupLayout(true);
                }
            } else {
                // Pending network requests are cancelled before the screen closes.
                AppController.getInstance().cancelPendingRequests();
                stopParentService();
                super.onBackPressed();
            }
        }
    }

    public void setupLayout(boolean showChildren) {
        exitPending = false;
        // Zero or more than four selected peers show a toast and finish; the return keeps
        // showChildren from indexing past parentViewIds.
        childrenCount = CurrentPeerProvider.getInstance().getSelectedCount();
        Log.d(logTag, "Showing all " + childrenCount + " selected children");
        switch (childrenCount) {
            case 0:
                Toast.makeText(this, "No children selected!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            case 1:
                setContentView(R.layout.activity_monitoring_parent_one);
                // A single child counts as detail, so back from it exits directly.
                detailMode = true;
                break;
            case 2:
                setContentView(R.layout.activity_monitoring_parent_two);
                break;
            case 3:
                setContentView(R.layout.activity_monitoring_parent_three);
                break;
            case 4:
                setContentView(R.layout.activity_monitoring_parent_four);
                break;
            default:
                Toast.makeText(this, "Too many children selected!", Toast.LENGTH_SHORT).show();
                finish();
                return;
        }
        // False on recreation, where the existing fragments are linked instead of created.
        if (showChildren) {
            showChildren();
        }

    }

    /**
     * Uses the single layout whatever childrenCount is. One transaction puts a detail fragment
     * (order 0) for peerId in parent_1 and passes every fragment found in parent_2 to parent_4 to
     * the transaction.
     */
    public void showChildDetail(long peerId) {
        setContentView(R.layout.activity_monitoring_parent_one);
        detailMode = true;

        Log.d(logTag, "showChild + number of child:" + childrenCount);

        FragmentManager fm = g();
        FragmentTransaction ft = fm.a();
        ft.b(R.id.parent_1, createChildFragment(peerId, true, 0));
        int[] ids = new int[]{R.id.parent_2, R.id.parent_3, R.id.parent_4};
        for (int id : ids) {
            if (fm.a(id) != null) {
                ft.a(fm.a(id));
            }
        }
        ft.c();
    }

    /**
     * Pairs the i-th selected peer with parentViewIds[i]; getSelectedPeers must hold at least
     * childrenCount entries. Example: three peers fill parent_1 to parent_3 with order 0, 1, 2 and
     * detail false.
     */
    private void showChildren() {
        FragmentTransaction ft = g().a();
        ArrayList<Peer> peers = CurrentPeerProvider.getInstance().getSelectedPeers();
        for (int i = 0; i < childrenCount; ++i) {
            final int viewId = parentViewIds[i];
            final long peerId = peers.get(i).getId();
            ft.b(viewId, createChildFragment(peerId, (childrenCount == 1), i));
        }
        ft.c();
    }

    /**
     * Packs peerId, detail and order as arguments under those keys. Each call overwrites
     * monitoringFragment, so callers that create several fragments leave it on the last.
     */
    private android.support.v4.app.Fragment createChildFragment(long peerId, boolean detail, int order) {
        FragmentMonitoringParent view = new FragmentMonitoringParent();
        Bundle bundle = new Bundle();
        bundle.putLong("peerId", peerId);
        bundle.putBoolean("detail", detail);
        bundle.putInt("order", order);
        view.g(bundle);
        monitoringFragment = view;
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrialEndedEvent e) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioInitError e) {
        // An audio init failure is logged to Crashlytics, shown as a toast, and closes the screen.
        Crashlytics.logException(e);
        Toast.makeText(this, R.string.audio_initialization_error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * stopService returns true only if a matching running service was stopped; callers ignore the
     * result.
     */
    private boolean stopParentService() {
        return stopService(new Intent(this, ParentService.class));
    }

}
