/*
 * Keeps the parent-side foreground service and its notifications in step with the monitored peers.
 * Event-bus handlers for heartbeats, activity log entries, disconnects, reconnects and mute,
 * listen and duplex changes update three sets of peer ids. They then call showPeerNotification for
 * that peer's own notification and updateNotification for the grouped summary under id 42. Buttons
 * on the notifications send intents back to onStartCommand with a "peer:<id>" URI, which toggles
 * listening, duplex or mute on that peer's UDP session. A looping alarm plays while a disconnect
 * or low-battery state with its alarm preference is shown, and a repeating poll asks the REST API
 * about the trial.
 */
package cz.gartelix.annie.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.audio.AudioPlayback;
import cz.gartelix.annie.audio.events.AudioStopEvent;
import cz.gartelix.annie.events.ActivityLogEvent;
import cz.gartelix.annie.events.DuplexStateEvent;
import cz.gartelix.annie.events.Heartbeat;
import cz.gartelix.annie.events.ListenStateEvent;
import cz.gartelix.annie.events.MuteStateEvent;
import cz.gartelix.annie.events.PeerDisconnectEvent;
import cz.gartelix.annie.events.PeerEvent;
import cz.gartelix.annie.events.PeerReconnectedEvent;
import cz.gartelix.annie.events.TrialEndedEvent;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.CanUseTrialResponse;
import cz.gartelix.annie.networking.udp.ControlMessages;
import cz.gartelix.annie.networking.udp.NetworkManager;
import cz.gartelix.annie.networking.udp.PeerUdpSession;
import cz.gartelix.annie.ui.monitoringparent.ActivityMonitoringParent;
import cz.gartelix.annie.ui.register.ActivityRegister;
import cz.gartelix.annie.ui.selectchild.ActivityParentSelectChild;
import cz.gartelix.annie.utils.Analytics;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.PurchaseUtils;
import cz.gartelix.lois.R;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParentService extends BaseService {
  private static final String TAG = "ParentService";
  /**
   * 30 000 ms, used as both the first delay and the repeat delay, so the first trial check runs 30
   * s after the poll is scheduled.
   */
  private static final long POLL_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(30);

  /**
   * A peer id may sit in several of these sets at once; showPeerNotification and
   * updateNotification check them in the order disconnected, low battery, awake, so the first set
   * that holds an id decides its notification style.
   */
  private final HashSet<Long> awakePeerIds = new HashSet<>(1);
  private final HashSet<Long> disconnectedPeerIds = new HashSet<>(1);
  private final HashSet<Long> lowBatteryPeerIds = new HashSet<>(1);
  /**
   * Loaded once in onCreate, started from showPeerNotification, stopped when a peer falls back to
   * plain monitoring, and released in onDestroy, after which it cannot be used again.
   */
  private final MediaPlayer alarmPlayer = new MediaPlayer();

  private Bitmap background;
  private PendingIntent contentIntent;
  private SharedPreferences preferences;

  private final Handler handler = new Handler();
  private Runnable pollRunnable;
  private ConnectivityReceiver connectivityReceiver;
  /**
   * Read and written only by the two trial listeners: a null response or an error posts
   * TrialEndedEvent only while this is false, and both then set it false, so after a successful
   * check it takes two failed checks in a row to post the event.
   */
  private boolean trialExpired = true;

  /**
   * Set in onCreate; onDestroy logs the elapsed time in whole seconds, e.g. 90 500 ms gives 90.
   */
  private long startTime;

  @Override public void onCreate() {
    super.onCreate();
    startTime = System.currentTimeMillis();
    // Decoded once and reused as the wearable background of every per-peer notification.
    background = BitmapFactory.decodeResource(getResources(), R.drawable.background);

    // Setup errors are only logged, so the service still starts; prepare is left until the alarm
    // is first played.
    try {
      AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.disconnect);
      alarmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      // setDataSource takes the resource's offset and length inside the package file, and the
      // descriptor may be closed once that call returns.
      afd.close();
      alarmPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
      alarmPlayer.setLooping(true);
    } catch (IllegalStateException e) {
      Log.e(TAG, "Error creating alarm sound (IllegalStateException)");
    } catch (IOException e) {
      Log.e(TAG, "Error creating alarm sound (IOException)");
    }

    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    // The listener is held in a field because SharedPreferences keeps only a weak reference to
    // registered listeners; onDestroy unregisters it.
    preferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

    // The resulting PendingIntent, request code 1, opens ActivityMonitoringParent with the extra
    // "notification" set to true, and the two flags reuse an existing instance instead of stacking
    // a new one; both the summary and the per-peer notifications use it.
    TaskStackBuilder stackBuilder = TaskStackBuilder.a(this);
    stackBuilder.a(ActivityMonitoringParent.class);
    Intent resumeIntent = new Intent(this, ActivityMonitoringParent.class).putExtra("notification", true)
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    stackBuilder.a(resumeIntent);
    contentIntent = stackBuilder.a(1, PendingIntent.FLAG_UPDATE_CURRENT);

    // EventBus throws when the same subscriber is registered twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Registered at most once per instance and cleared in onDestroy so the unregister there runs
    // only when a receiver exists.
    if (connectivityReceiver == null) {
      connectivityReceiver = new ConnectivityReceiver();
      registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * A start without a data URI is a plain start or restart; a start with one comes from a
   * notification button. START_STICKY lets the system recreate the service, which then arrives
   * here with a null intent and takes the plain path.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Uri data = null;
    if (intent != null) {
      intent.getExtras();
      data = intent.getData();
    }

    if (data == null) {
      Crashlytics.log(TAG + " starting");

      // Scheduled only when online at start and not already scheduled, so repeated starts do not
      // stack pollers; the runnable reposts itself every 30 s until onDestroy removes it.
      if (DeviceUtils.isConnected(this) && pollRunnable == null) {
        pollRunnable = new Runnable() {
          @Override public void run() {
            RestApi.requestCanUseTrial(trialResponseListener, trialErrorListener);
            handler.postDelayed(this, POLL_INTERVAL_MILLIS);
          }
        };
        handler.postDelayed(pollRunnable, POLL_INTERVAL_MILLIS);
      }

      // startForeground uses id 42, the same id updateNotification posts under, so later summary
      // updates replace the foreground notification.
      for (Peer peer : CurrentPeerProvider.getInstance().getPeers()) {
        showPeerNotification(peer);
      }
      startForeground(42, updateNotification());

    } else {
      // The URI comes from addPeerActions as "peer:<id>", so the scheme-specific part is the id,
      // e.g. "peer:17" gives 17.
      Peer peer = CurrentPeerProvider.getInstance().getPeer(Long.parseLong(data.getSchemeSpecificPart()));
      if (peer != null && peer.getPeerUdpSession() != null) {
        Log.d(TAG, "Received action " + intent.getAction() + " for peer " + peer.getName());
        // Only passed to analytics; it does not change what the action does.
        boolean awake = awakePeerIds.contains(peer.getId());

        // Each case reads the current state from the session's connection mode, not from
        // SubjectState, and applies its negation to both the subject state and the session.
        switch (intent.getAction()) {
          case "annie.LISTEN": {
            boolean listening = peer.getPeerUdpSession().getConnectionState().getMode()
                == ControlMessages.ConnectionMode.RECEIVING_LISTENING;
            Analytics.logEvent("click_listen_notification", !listening, awake);
            peer.getSubjectState().setListening(!listening);
            peer.getPeerUdpSession().setListening(!listening);
            break;
          }

          case "annie.TALK": {
            boolean duplex = peer.getPeerUdpSession().getConnectionState().getMode()
                == ControlMessages.ConnectionMode.DUPLEX;
            Analytics.logEvent("click_talk_notification", !duplex, awake);
            peer.getSubjectState().setDuplex(!duplex);
            peer.getPeerUdpSession().setDuplex(!duplex);
            break;
          }

          case "annie.MUTE": {
            // Mute changes only local playback, then posts MuteStateEvent, which this service also
            // receives and which refreshes the notifications.
            AudioPlayback command = peer.getPeerUdpSession().getAudioPlayback();
            boolean muted = !command.isMuted();
            Analytics.logEvent("click_mute_notification", muted, awake);
            command.setMuted(muted);
            EventBus.getDefault().post(new MuteStateEvent(peer, muted));
            peer.getSubjectState().setMuted(muted);
            break;
          }

          default:
            Log.w(TAG, "Unknown action " + intent.getAction());
        }

      } else {
        Log.e(TAG, "Peer or PeerUdpSession is null when performing action " + intent.getAction());
      }
    }
    return START_STICKY;
  }

  @Override public void onDestroy() {
    Crashlytics.log(TAG + " stopping");

    // TimeUnit truncates, so a 59 999 ms session is logged as 59 s.
    long millis = System.currentTimeMillis() - startTime;
    Analytics.logEvent("monitoring_length", TimeUnit.MILLISECONDS.toSeconds(millis), null);
    Log.d(TAG, "Parent service stopping");
    EventBus.getDefault().unregister(this);
    preferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);

    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
      connectivityReceiver = null;
    }

    if (pollRunnable != null) {
      handler.removeCallbacks(pollRunnable);
      pollRunnable = null;
    }

    // The REST call, network shutdown and player teardown run on a new thread rather than the main
    // thread; super.onDestroy may return before it finishes. The player is stopped only if playing
    // and then released.
    new Thread(() -> {
      Log.d(TAG, "Sending connectivity type OTHER");
      RestApi.setConnectivityType("other", (Intent) null);

      NetworkManager.getInstance().close();
      awakePeerIds.clear();
      disconnectedPeerIds.clear();
      if (alarmPlayer.isPlaying()) {
        alarmPlayer.stop();
      }
      alarmPlayer.release();
    }).start();

    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Heartbeat event) {
    // Any heartbeat from a disconnected peer clears that state. add and remove return whether the
    // set changed, so notify is true only on a transition and steady heartbeats do not rebuild
    // notifications.
    boolean notify = disconnectedPeerIds.remove(event.peer.getId());
    // Low battery needs a status other than 2 and a level at or below the "batteryAlarm"
    // preference, 10 by default: level 10 counts as low, 11 does not.
    if (event.batteryStatus != 2 && event.batteryLevel <= preferences.getInt("batteryAlarm", 10)) {
      notify |= lowBatteryPeerIds.add(event.peer.getId());
    } else {
      notify |= lowBatteryPeerIds.remove(event.peer.getId());
    }

    if (notify) {
      showPeerNotification(event.peer);
      updateNotification();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ActivityLogEvent event) {
    Peer peer = CurrentPeerProvider.getInstance().getPeer(event.peerId);
    c.a.a_2.a(peer);

    // Each set operation's return value feeds notify, so repeating an entry type that leaves the
    // sets unchanged posts nothing; type 1 drops the peer from the awake set while 0 and 8 add it.
    boolean notify = false;
    if (event.logEntry != null) {
      // type 5 marks a disconnect; 0, 1 and 8 change the sleep state, 1 meaning asleep
      switch (event.logEntry.getType()) {
        case 5:
          notify |= disconnectedPeerIds.add(peer.getId());
          break;

        case 0:
        case 1:
        case 8:
          notify |= disconnectedPeerIds.remove(peer.getId());
          if (event.logEntry.getType() == 1) {
            notify |= awakePeerIds.remove(peer.getId());
            ((AppController) getApplication()).getGaTracker().a(new HitBuilders.EventBuilder("Subject", "Asleep").a());
          } else {
            notify |= awakePeerIds.add(peer.getId());
            ((AppController) getApplication()).getGaTracker().a(new HitBuilders.EventBuilder("Subject", "Awake").a());
          }
          break;

        default:
          Log.d(TAG, "Not giving a fuck about log type " + event.logEntry.getType());
      }
    }

    if (notify) {
      showPeerNotification(peer);
      updateNotification();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PeerDisconnectEvent event) {
    // add returns false when the peer is already marked disconnected, so a repeated disconnect
    // neither re-notifies nor restarts the alarm.
    if (event.peer != null && disconnectedPeerIds.add(event.peer.getId())) {
      showPeerNotification(event.peer);
      updateNotification();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PeerReconnectedEvent event) {
    if (event.peer != null && disconnectedPeerIds.remove(event.peer.getId())) {
      showPeerNotification(event.peer);
      updateNotification();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PeerEvent event) {
    // Type 2 drops the peer from all three sets and cancels its own notification; type 1 posts its
    // notification and refreshes the summary.
    switch (event.type) {
      case 2:
        disconnectedPeerIds.remove(event.peerId);
        awakePeerIds.remove(event.peerId);
        lowBatteryPeerIds.remove(event.peerId);
        NotificationManagerCompat mgr = NotificationManagerCompat.from(this);
        // The cast matches peer.getId().intValue() used when posting, so the cancel hits the same
        // id, e.g. peer 5 uses notification id 5.
        mgr.cancel((int) event.peerId);
        break;

      case 1:
        showPeerNotification(CurrentPeerProvider.getInstance().getPeer(event.peerId));
        updateNotification();
        break;

      default:
        Log.wtf(TAG, "Unknown event type " + (int) event.type);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TrialEndedEvent event) {
    // Posted under id 123, apart from the summary's 42 and the per-peer ids; tapping opens
    // ActivityParentSelectChild and the action opens ActivityRegister. stopSelf then runs
    // onDestroy.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .a(R.drawable.notification)
        .a((CharSequence) getString(R.string.app_name))
        .b((CharSequence) getString(R.string.trial_up))
        .a(false)
        .a(PendingIntent.getActivity(
            this, 1, new Intent(this, ActivityParentSelectChild.class), PendingIntent.FLAG_UPDATE_CURRENT))
        .d(getResources().getColor(R.color.notification_asleep))
        .c(NotificationCompat.PRIORITY_MAX)
        .a("alarm")
        .b(true)
        .c(false)
        .b(-1)
        .a(R.drawable.notification, getString(R.string.buy_acc),
            PendingIntent.getActivity(this, 1, new Intent(this, ActivityRegister.class),
                PendingIntent.FLAG_UPDATE_CURRENT));

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.d("notifications");
    }

    NotificationManagerCompat.from(this).notify(123, builder.b());
    stopSelf();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(AudioStopEvent event) {
    // Stopping audio ends the whole service, not just one peer's stream.
    stopSelf();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(MuteStateEvent event) {
    Log.v(TAG, "Received mute event for " + event.peer.getName());
    showPeerNotification(event.peer);
    updateNotification();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(DuplexStateEvent event) {
    Log.v(TAG, "Received duplex event for " + event.peer.getName());
    showPeerNotification(event.peer);
    updateNotification();

    if (event.enabled) {
      event.peer.getSubjectState().setListening(false);
      event.peer.getUiState().setButtonListen(false, false);
      // The session check guards getAudioPlayback; without a session the muted flag in
      // SubjectState stays set.
      if (event.peer.getSubjectState().isMuted() && event.peer.getPeerUdpSession() != null) {
        event.peer.getSubjectState().setMuted(false);
        event.peer.getUiState().setButtonMute(false, false);
        event.peer.getPeerUdpSession().getAudioPlayback().setMuted(false);
        EventBus.getDefault().post(new MuteStateEvent(event.peer, false));
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ListenStateEvent event) {
    Log.v(TAG, "Received listen event for " + event.peer.getName());
    showPeerNotification(event.peer);
    updateNotification();

    if (event.enabled) {
      event.peer.getSubjectState().setDuplex(false);
      event.peer.getUiState().setButtonDuplex(false, false);
      if (event.peer.getSubjectState().isMuted() && event.peer.getPeerUdpSession() != null) {
        event.peer.getSubjectState().setMuted(false);
        event.peer.getUiState().setButtonMute(false, false);
        event.peer.getPeerUdpSession().getAudioPlayback().setMuted(false);
        EventBus.getDefault().post(new MuteStateEvent(event.peer, false));
      }
    }
  }

  /**
   * Each button is a service PendingIntent carrying an action and the peer URI. PendingIntents
   * compare action and data, so request code 0 still gives a distinct intent per peer and button.
   * Icons and labels name what a tap will do, e.g. a muted peer shows "unmute".
   */
  private void addPeerActions(NotificationCompat.Builder builder, Peer peer) {
    Uri uri = Uri.parse("peer:" + peer.getId());

    PeerUdpSession session = peer.getPeerUdpSession();
    // A peer with no session or playback counts as not muted and shows the mute button.
    boolean muted = (session != null && session.getAudioPlayback() != null && session.getAudioPlayback().isMuted());
    Log.v(TAG, peer.getName() + " muted " + muted);
    int muteIcon = muted ? R.drawable.ic_volume_up_white_36dp : R.drawable.ic_volume_off_white_36dp;
    String muteMsg = getString(muted ? R.string.unmute : R.string.mute);
    PendingIntent mutePendingIntent = PendingIntent.getService(this, 0,
        new Intent("annie.MUTE", uri, this, getClass()), 0);
    builder.a(new NotificationCompat.Action.Builder(muteIcon, muteMsg, mutePendingIntent)
        .a(new NotificationCompat.Action.WearableExtender().a(false).b(true)).b());

    // Listening and talking both come from one connection mode, so at most one of them is true at
    // a time.
    boolean listening = (session != null
        && session.getConnectionState().getMode() == ControlMessages.ConnectionMode.RECEIVING_LISTENING);
    Log.v(TAG, peer.getName() + " listening " + listening);
    int listenIcon = listening ? R.drawable.ic_headset_off_white_36dp : R.drawable.ic_headset_white_36dp;
    String listenMsg = getString(listening ? R.string.stop_listening : R.string.listen);
    PendingIntent listenPendingIntent = PendingIntent.getService(this, 0,
        new Intent("annie.LISTEN", uri, this, getClass()), 0);
    builder.a(new NotificationCompat.Action.Builder(listenIcon, listenMsg, listenPendingIntent)
        .a(new NotificationCompat.Action.WearableExtender().a(false)).b());

    boolean talking = (session != null
        && session.getConnectionState().getMode() == ControlMessages.ConnectionMode.DUPLEX);
    Log.v(TAG, peer.getName() + " talking " + talking);
    int talkIcon = talking ? R.drawable.ic_mic_off_white_36dp : R.drawable.ic_mic_white_36dp;
    String talkMsg = getString(talking ? R.string.stop_talking : R.string.talk);
    PendingIntent talkPendingIntent = PendingIntent.getService(this, 0,
        new Intent("annie.TALK", uri, this, getClass()), 0);
    builder.a(new NotificationCompat.Action.Builder(talkIcon, talkMsg, talkPendingIntent)
        .a(new NotificationCompat.Action.WearableExtender().a(false)).b());
  }

  /**
   * The summary's style follows the most severe non-empty set: disconnected, then low battery,
   * then awake, then none. Disconnected gets the top priority only while "disconnectAlarm" is on,
   * default true, whereas low battery always does.
   */
  private Notification updateNotification() {
    NotificationCompat.Builder groupNotification = new NotificationCompat.Builder(this)
        .a(R.drawable.notification)
        .a((CharSequence) getString(R.string.app_name))
        .a(true)
        .b("ANNIE_GROUP")
        .d(true)
        .a(contentIntent);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      groupNotification.d("notifications");
    }

    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

    if (!disconnectedPeerIds.isEmpty()) {
      groupNotification.d(getResources().getColor(R.color.notification_awake)).a("err");
      if (preferences.getBoolean("disconnectAlarm", true)) {
        groupNotification.c(NotificationCompat.PRIORITY_MAX);
      }
    } else if (!lowBatteryPeerIds.isEmpty()) {
      groupNotification.d(getResources().getColor(R.color.notification_awake)).c(NotificationCompat.PRIORITY_MAX).a("err");
    } else if (!awakePeerIds.isEmpty()) {
      groupNotification.d(getResources().getColor(R.color.notification_awake)).c(NotificationCompat.PRIORITY_HIGH).a("alarm");
    } else {
      groupNotification.d(getResources().getColor(R.color.notification_asleep)).c(NotificationCompat.PRIORITY_MIN).a("service");
    }


    // Inbox lines come per set, so a peer that is both disconnected and awake gets two lines.
    for (Long peerId : disconnectedPeerIds) {
      Peer peer = CurrentPeerProvider.getInstance().getPeer(peerId);
      inboxStyle.a(peer.getName() + " " + getString(R.string.is_disconnected));
    }

    for (Long peerId : lowBatteryPeerIds) {
      Peer peer = CurrentPeerProvider.getInstance().getPeer(peerId);
      inboxStyle.a(String.format(getString(R.string.notification_low_battery), peer.getName()));
    }

    for (Long peerId : awakePeerIds) {
      Peer peer = CurrentPeerProvider.getInstance().getPeer(peerId);
      inboxStyle.a(peer.getName() + " " + getString(R.string.is_awake));
    }

    // Only peers in none of the sets get a monitoring line, e.g. peers A and B with A awake give
    // "A is awake" plus B's monitoring line.
    for (Peer peer : CurrentPeerProvider.getInstance().getPeers()) {
      if (!disconnectedPeerIds.contains(peer.getId()) && !lowBatteryPeerIds.contains(peer.getId()) && !awakePeerIds.contains(peer.getId())) {
        inboxStyle.a(String.format(getString(R.string.notification_monitoring), peer.getName()));
      }
    }

    groupNotification.a(inboxStyle);

    NotificationManagerCompat mgr = NotificationManagerCompat.from(this);
    mgr.notify(42, groupNotification.b());
    // Builds a second copy for the return value; only onStartCommand uses it, for startForeground.
    return groupNotification.b();
  }

  /**
   * Posts the peer's own notification under its id cast to int, grouped with the summary. It picks
   * one of four branches in the summary's order, first with the generic child icon. Each branch
   * also asks ImageLoader for the avatar, and its listener re-posts the same builder with a
   * circular avatar. The listener may run before the final notify if the image is cached.
   */
  private void showPeerNotification(Peer peer) {
    Log.d(TAG, "Creating notification " + peer.getId() + ": " + peer.getName());
    final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .a((CharSequence) peer.getName())
        .a(R.drawable.notification)
        .a(contentIntent)
        .a(createCircularIcon(BitmapFactory.decodeResource(getResources(), R.drawable.child), getResources().getDisplayMetrics()))
        .b("ANNIE_GROUP");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.d("notifications");
    }

    if (disconnectedPeerIds.contains(peer.getId())) {
      // Read on every call, so a preference change takes effect the next time this peer's
      // notification is built.
      boolean alarm = preferences.getBoolean("disconnectAlarm", true);
      builder.c("1" + peer.getName())
          .d(getResources().getColor(R.color.notification_awake))
          .a("err");
      if (alarm) {
        builder.b(6).c(NotificationCompat.PRIORITY_MAX);
      }
      builder.b((CharSequence) (peer.getName() + " " + getString(R.string.is_disconnected)));
      AppController.getInstance().getImageLoader().get(AvatarFiles.getAvatarFile(PurchaseUtils.getCacheDirectory(this), peer.getAvatar()), new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          builder.a(createCircularIcon(response.getBitmap(), getResources().getDisplayMetrics()));
          NotificationManagerCompat.from(ParentService.this).notify(peer.getId().intValue(), builder.b());
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
          Log.e(TAG, volleyError.toString());
        }
      });

      if (alarm && !alarmPlayer.isPlaying()) {
        try {
          // prepare is needed the first time and after every stop(), because a stopped MediaPlayer
          // must be prepared again before start(); the isPlaying check keeps a second disconnected
          // peer from restarting a running alarm.
          alarmPlayer.prepare();
          alarmPlayer.start();
        } catch (IOException e) {
          Log.e(TAG, "Error playing alarm", e);
        }
      }

    } else if (lowBatteryPeerIds.contains(peer.getId())) {
      // Low battery always gets the top priority, while its own preference controls only the sound
      // and the extra builder flag.
      boolean alarm = preferences.getBoolean("lowBatteryAlarm", true);
      builder.c("2" + peer.getName())
          .d(getResources().getColor(R.color.notification_awake))
          .c(NotificationCompat.PRIORITY_MAX)
          .a("err");
      if (alarm) {
        builder.b(6);
      }
      builder.b((CharSequence) String.format(getString(R.string.notification_low_battery), peer.getName()));
      AppController.getInstance().getImageLoader().get(AvatarFiles.getAvatarFile(PurchaseUtils.getCacheDirectory(this), peer.getAvatar()), new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          builder.a(createCircularIcon(response.getBitmap(), getResources().getDisplayMetrics()));
          NotificationManagerCompat.from(ParentService.this).notify(peer.getId().intValue(), builder.b());
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
          Log.e(TAG, volleyError.toString());
        }
      });

      if (alarm && !alarmPlayer.isPlaying()) {
        try {
          alarmPlayer.prepare();
          alarmPlayer.start();
        } catch (IOException e) {
          Log.e(TAG, "Error playing alarm", e);
        }
      }

    } else if (awakePeerIds.contains(peer.getId())) {
      // Awake neither starts nor stops the alarm and, unlike the two error states, carries the
      // mute, listen and talk buttons.
      builder.c("3" + peer.getName())
          .d(getResources().getColor(R.color.notification_awake))
          .b(-1)
          .c(NotificationCompat.PRIORITY_HIGH)
          .a("alarm");
      builder.b((CharSequence) (peer.getName() + " " + getString(R.string.is_awake)));
      addPeerActions(builder, peer);
      AppController.getInstance().getImageLoader().get(AvatarFiles.getAvatarFile(PurchaseUtils.getCacheDirectory(this), peer.getAvatar()), new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          builder.a(createCircularIcon(response.getBitmap(), getResources().getDisplayMetrics()));
          NotificationManagerCompat.from(ParentService.this).notify(peer.getId().intValue(), builder.b());
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
          Log.e(TAG, volleyError.toString());
        }
      });

    } else {
      builder.c("4" + peer.getName())
          .d(getResources().getColor(R.color.notification_asleep))
          .c(NotificationCompat.PRIORITY_MIN)
          .a("service");
      addPeerActions(builder, peer);
      builder.b((CharSequence) String.format(getString(R.string.notification_monitoring), peer.getName()));
      AppController.getInstance().getImageLoader().get(AvatarFiles.getAvatarFile(PurchaseUtils.getCacheDirectory(this), peer.getAvatar()), new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
          // This branch alone catches OutOfMemoryError while building the avatar and reports it
          // with a toast instead of failing.
          try {
            builder.a(createCircularIcon(response.getBitmap(), getResources().getDisplayMetrics()));
            NotificationManagerCompat.from(ParentService.this).notify(peer.getId().intValue(), builder.b());
          } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(ParentService.this, getResources().getString(R.string.error_out_of_memory), Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
          Log.e(TAG, volleyError.toString());
        }
      });

      // Returning to plain monitoring is the only place the alarm stops, and only once no other
      // peer still raises it. Awake does not stop it.
      boolean otherAlarm = (!disconnectedPeerIds.isEmpty() && preferences.getBoolean("disconnectAlarm", true))
          || (!lowBatteryPeerIds.isEmpty() && preferences.getBoolean("lowBatteryAlarm", true));
      if (alarmPlayer.isPlaying() && !otherAlarm) {
        alarmPlayer.stop();
      }
    }

    // Added after every branch so all per-peer notifications share the same wearable settings and
    // background.
    builder.a(new NotificationCompat.WearableExtender()
        .a(R.drawable.notification)
        .a(false)
        .b(true)
        .a(background));

    // Posted right away with the placeholder icon; a later avatar response replaces it under the
    // same id.
    NotificationManagerCompat.from(this).notify(peer.getId().intValue(), builder.b());
  }

  /**
   * Only logs; the alarm preferences are read again each time a notification is built, so nothing
   * else needs to react here.
   */
  private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = (sharedPreferences, key) -> {
    switch (key) {
      case "disconnectAlarm":
      case "lowBatteryAlarm":
        Log.d(TAG, "Alarm changed");
        break;
    }
  };

  /**
   * A usable trial sets the flag true. An explicit refusal always posts TrialEndedEvent. A null
   * payload posts only while the flag is false, e.g. ok, null, null posts on the second null.
   */
  private final Response.Listener<CanUseTrialResponse> trialResponseListener = response -> {
    Log.v("Trial", String.valueOf(response.getData() != null && response.getData().isCanUse()));
    if (response.getData() == null) {
      if (!trialExpired) {
        EventBus.getDefault().post(new TrialEndedEvent());
      }
      trialExpired = false;
    } else {
      if (!response.getData().isCanUse()) {
        EventBus.getDefault().post(new TrialEndedEvent());
        trialExpired = false;
      } else {
        trialExpired = true;
      }
    }
  };

  /**
   * Treated like a null payload: the first error after a successful check only clears the flag,
   * the next one posts TrialEndedEvent.
   */
  private final Response.ErrorListener trialErrorListener = error -> {
    Log.e(TAG, "canUseTrial Volley Error: " + error.getMessage());
    if (!trialExpired) {
      EventBus.getDefault().post(new TrialEndedEvent());
    }
    trialExpired = false;
  };

  /**
   * Returns a 64 dp square bitmap holding the input clipped to a circle, or null for null input.
   * Example: density 2.0 gives 128 px with radius 64. The source is scaled to a square first, so
   * non-square images are stretched, not cropped.
   */
  public static Bitmap createCircularIcon(Bitmap map, DisplayMetrics metrics) {
    if (map != null) {
      int iconSize = (int) (metrics.density * 64);
      Bitmap dstBmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(dstBmp);

      // Starts fully transparent so everything outside the circle stays transparent.
      canvas.drawARGB(0, 0, 0, 0);

      final Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setColor(Color.WHITE);

      // iconSize / 2 is integer division, so an odd size such as 83 gives 41.0 for the centre and
      // radius.
      final float iconSizeHalf = iconSize / 2;
      canvas.drawCircle(iconSizeHalf, iconSizeHalf, iconSizeHalf, paint);

      // SRC_IN keeps the bitmap's pixels only where the white circle was drawn and leaves the
      // corners transparent.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

      canvas.drawBitmap(Bitmap.createScaledBitmap(map, iconSize, iconSize, true), 0, 0, paint);

      return dstBmp;
    }

    return null;
  }
}
