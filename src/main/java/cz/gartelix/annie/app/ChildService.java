/*
 * Foreground service on the child's device. Started without an action, it sets up shake detection,
 * event and connectivity listeners and a monitoring notification. Later "annie.AWAKE" and
 * "annie.ASLEEP" intents become activity log items sent to the peer's recipients. Shakes arrive
 * through the a() callback, which marks the child awake, logs once and notifies each connected
 * parent over UDP. EventBus events stop the service or post a disconnect notification. onDestroy,
 * on a background thread, sends closing log items unless a final exit was requested, then resets
 * role, network and REST state.
 */
package cz.gartelix.annie.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;

import cz.gartelix.annie.app.model.ActivityLogItem;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.audio.events.AudioInitError;
import cz.gartelix.annie.events.ExitEvent;
import cz.gartelix.annie.events.PeerDisconnectEvent;
import cz.gartelix.annie.networking.p2p.NetworkManager;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.monitoringchild.ActivityMonitoringChild;
import cz.gartelix.annie.util.PurchaseUtils;
import cz.gartelix.lois.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildService extends BaseService implements com.a.a.a_2.a_3 {
    private static final String TAG = "ChildService";

    /**
     * Shared by the intent actions and the shake callback, so only changes of state are logged.
     */
    private boolean awake = false;
    private final com.a.a.a_2 shakeDetector = new com.a.a.a_2(this);
    private Peer peer;
    /**
     * Cleared only by a final ExitEvent. While it is true, onDestroy still sends the closing log
     * items.
     */
    private boolean keepAlive = true;
    private PendingIntent pendingIntent;
    /**
     * Filled by the avatar loader callback and reused for the disconnect notification. It stays
     * null until that load has answered.
     */
    private Bitmap avatarBitmap;
    public Peer getPeer() {
        return peer;
    }

    private ConnectivityReceiver connectivityReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Resolved once and kept for the service's lifetime, even across later start commands.
        if (peer == null) peer = CurrentPeerProvider.getInstance().getMe();
        Crashlytics.log(TAG + " onStartCommand " + flags + " " + startId + " " + peer);
        // Nothing below can work without a current peer, so the service stops itself.
        // START_NOT_STICKY keeps the system from restarting it.
        if (CurrentPeerProvider.getInstance().isEmpty() || peer == null || CurrentPeerProvider.getInstance().getMe() == null) {
            Crashlytics.log(Log.ASSERT, TAG, "!!! PEER MANAGER IS EMPTY OR ME IS NULL !!!");
            stopSelf();
            return START_NOT_STICKY;
        }

        // The system also delivers a null intent when it restarts this sticky service, so setup
        // can run more than once. The registration checks below keep listeners from being added
        // twice.
        if (intent == null || intent.getAction() == null) {
            Crashlytics.log(TAG + " starting");
            shakeDetector.a(11);
            shakeDetector.a((SensorManager) getSystemService(SENSOR_SERVICE));

            // Set up the notification
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ActivityMonitoringChild.class);
            stackBuilder.addNextIntent(new Intent(this, ActivityMonitoringChild.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            // FLAG_UPDATE_CURRENT reuses one pending intent for request code 1, and the disconnect
            // notification reuses this same object.
            pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);

            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);

            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver();
                registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            // Minimum priority (-2) keeps the ongoing monitoring notification unobtrusive. The
            // channel id is set only on O and later, where AppController creates that channel.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setColor(getResources().getColor(R.color.primary_dark))
                    .setPriority(-2)
                    .setCategory("service")
                    .setContentIntent(pendingIntent)
                    .b(0)
                    .setContentText(String.format(getString(R.string.notification_monitoring), peer.getName()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId("notifications");
            }

            final NotificationCompat.Builder finalBuilder = notificationBuilder;

            // The avatar loads asynchronously. When this callback runs, the notification is
            // rebuilt with a circular avatar and startForeground is called again with the same id
            // 69, replacing the plain notification posted below.
            AppController.getInstance().getImageLoader().a(AvatarFiles.getAvatarUrl(PurchaseUtils.getBaseUrl(this), peer.getAvatar()), new com.android.a.a.k.d_2() {
                @Override
                public void a(com.android.a.a.k.c_2 response, boolean isImmediate) {
                    avatarBitmap = response.b();
                    finalBuilder.setLargeIcon(ParentService.createCircularIcon(avatarBitmap, ChildService.this.getResources().getDisplayMetrics()));
                    startForeground(69, finalBuilder.build());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error, the notification stays without the avatar.
                    Log.e(TAG, error.toString());
                    //todo? change notification?
                }
            });

            // Start the foreground service
            startForeground(69, notificationBuilder.build());
        } else if ("annie.ASLEEP".equals(intent.getAction())) {
            // Logs only the change from awake to asleep (type 1). Repeated ASLEEP intents do
            // nothing.
            if (awake) {
                awake = false;
                ActivityLogItem activityLogItem = new ActivityLogItem(peer);
                activityLogItem.setType((byte) 1);
                peer.activityLog.addItem(activityLogItem);
                activityLogItem.send(null, peer.activityLog.getRecipients());
            }
        } else if ("annie.AWAKE".equals(intent.getAction())) {
            // Logs type 0 only on the change from asleep to awake. Example: after a shake has set
            // awake to true, an AWAKE intent logs nothing until an ASLEEP intent resets the flag.
            if (!awake) {
                awake = true;
                ActivityLogItem activityLogItem = new ActivityLogItem(peer);
                activityLogItem.setType((byte) 0);
                peer.activityLog.addItem(activityLogItem);
                activityLogItem.send(null, peer.activityLog.getRecipients());
            }
        } else {
            Log.w(TAG, "Unknown action " + intent.getAction());
        }
        // Every case except the missing-peer path asks the system to recreate the service after it
        // is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Crashlytics.log(TAG + " stopping");
        EventBus.getDefault().unregister(this);

        // Nulled after unregistering so that a later start registers a fresh receiver.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        if (peer != null) {
            // The closing work runs on a new thread, so super.onDestroy returns without waiting
            // for the network calls.
            new Thread(() -> {
                shakeDetector.a();
                // Skipped after a final ExitEvent. Otherwise a type 17 item is sent normally and a
                // type 6 item is sent through sendREST.
                if (keepAlive) {
                    ActivityLogItem activityLogItem1 = new ActivityLogItem(peer);
                    activityLogItem1.setType((byte) 17);
                    peer.activityLog.addItem(activityLogItem1);
                    activityLogItem1.send(null, peer.activityLog.getRecipients());

                    ActivityLogItem activityLogItem2 = new ActivityLogItem(peer);
                    activityLogItem2.setType((byte) 6);
                    peer.activityLog.addItem(activityLogItem2);
                    activityLogItem2.sendREST(peer.activityLog.getRecipients());
                }

                // Runs whether or not keepAlive was set: the server role goes back to "other", and
                // network and REST state are torn down.
                RestApi.updateRole("other", (Intent) null);
                NetworkManager.getInstance().close();
                RestApi.reset();
            }).start();
        }

        super.onDestroy();
    }

    private final IBinder binder = new ServiceBinder();

    /**
     * Lets local clients that bind get this service object directly, for example to read its peer.
     */
    public class ServiceBinder extends Binder {
        public ChildService getService() {
            return ChildService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Called by the shake detector when the device is shaken
    @Override
    public void a() {
        Log.v(TAG, "Shaking");
        awake = true;
        // Adds a type 8 log item only when the log's first item is not already type 8, so a burst
        // of shakes yields a single entry.
        if (((ActivityLogItem) peer.activityLog.first()).getType() != 8) {
            ActivityLogItem activityLogItem = new ActivityLogItem(peer);
            activityLogItem.setType((byte) 8);
            peer.activityLog.addItem(activityLogItem);
            activityLogItem.send(null, peer.activityLog.getRecipients());
        }

        // Each parent with a UDP session is told about the shake on its own thread, so the sensor
        // callback does not block on networking. Peers without a session are skipped.
        for (Peer parent : CurrentPeerProvider.getInstance().getPeers()) {
            if (parent.getPeerUdpSession() != null) new Thread(() -> parent.getPeerUdpSession().notifyShake()).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitEvent evt) {
        // Only a final exit stops the service. Clearing keepAlive first makes onDestroy skip the
        // closing log items.
        if (evt.isFinal()) {
            keepAlive = false;
            stopSelf();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AudioInitError evt) {
        // Stopping here runs onDestroy's normal shutdown with keepAlive still true.
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeerDisconnectEvent event) {
        // Posted with id 69, the foreground notification's id, so this high-priority disconnect
        // message replaces the monitoring notification. Its icon comes from the cached avatar
        // bitmap.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(event.peer.getName() + " " + getString(R.string.disconnected))
                .setColor(getResources().getColor(R.color.accent_highlighted))
                .setPriority(2)
                .setCategory("err")
                .setLargeIcon(ParentService.createCircularIcon(avatarBitmap, this.getResources().getDisplayMetrics()))
                .b(0)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("notifications");
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(69, notificationBuilder.build());
    }
}
