/*
 * Holds a subject's server-side profile together with the local, transient networking and UI state
 * that goes with it. Server data comes from RestApi.getSubject and is merged by replaceWith, which
 * leaves transient counters and sessions alone. updatePeer only merges the new data. resetNetwork
 * also closes the UDP session, counts a hard reconnect, clears transient state and re-runs
 * NetworkManager init on a new thread. Each merge is followed by a PeerChangedEvent. A disconnect
 * Runnable, exposed through a getter, announces a PeerDisconnectEvent and records and sends a
 * DISCONNECTED log item.
 */
package cz.gartelix.annie.app.model;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import cz.gartelix.annie.app.ActivityLog;
import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.events.Heartbeat;
import cz.gartelix.annie.events.PeerChangedEvent;
import cz.gartelix.annie.events.PeerDisconnectEvent;
import cz.gartelix.annie.networking.pairing.PairingUdpSession;
import cz.gartelix.annie.networking.peer.NetworkManager;
import cz.gartelix.annie.networking.peer.PeerUdpSession;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.GetSubjectResponse;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ScheduledFuture;

import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class Peer {
    private static final transient String TAG = Peer.class.getSimpleName();

    /**
     * Applied only by the no-argument constructor and by the Device and String constructors that
     * chain to it.
     */
    private static final int DEFAULT_THRESHOLD = 50;
    private static final int DEFAULT_ASLEEP_TIME = 10;

    /** The ID of the subject. */
    private Long id;
    private String name;
    private String lastName;
    private String avatar;
    @SerializedName("avatarThumbnail")
    private String avatarThumb;
    private Integer threshold;
    private Integer asleepTime;
    /**
     * Filled from the lastDevice JSON key. replaceWith swaps in the whole object rather than
     * copying individual fields.
     */
    @SerializedName("lastDevice")
    private Device device;
    private Long sessionId;
    private String subjectType;
    /**
     * The transient flags are local UI and session state. They are left out of serialization, and
     * replaceWith does not change them.
     */
    private transient boolean me;
    private transient boolean selected = false;
    private DateTime lastAssociatedTime;
    private transient boolean associatedLast = false;
    private transient boolean selectable = false;
    private transient boolean grayedOut = false;
    private transient boolean suspended = false;

    /**
     * Built while the Peer is being constructed, so AppController.getInstance() must already
     * exist. The role is read once, at that moment.
     */
    public final transient ActivityLog activityLog = new ActivityLog(AppController.getInstance().getRole());
    private transient UIState uiState;
    private transient PeerUdpSession peerUdpSession;
    private transient PairingUdpSession pairingUdpSession;
    private transient PeerUdpSession secondarySession;
    private transient Heartbeat lastHeartbeat;
    private transient DateTime lastHB;
    /**
     * clearTransientVariables replaces this object rather than resetting it in place.
     */
    private transient SubjectState subjectState = new SubjectState();
    /**
     * Counts the resets done by resetNetworkFinish; replaceWith and clearTransientVariables leave
     * it unchanged.
     */
    private transient int hardReconnects = 0;
    /**
     * Handle for a pending run of subjectDisconnectTimeout. This class only stores it and never
     * schedules or cancels it.
     */
    private ScheduledFuture<?> futureSubjectDisconnect;

    /**
     * On timeout, announces the disconnect with the time of the last heartbeat. It then builds a
     * DISCONNECTED item with this peer's device and id, keeps it in the local log, and sends it
     * over REST only, using the log's own role.
     */
    private final Runnable subjectDisconnectTimeout = new Runnable() {
        // Shadows Peer.TAG so these messages carry their own tag.
        private static final String TAG = "SubjDisconnectTimeout";

        /**
         * Informs about the disconnection of this peer and logs it.
         */
        @Override
        public void run() {
            Log.w(TAG, Peer.this + " DISCONNECTED - BEEPING");
            EventBus.a().d(new PeerDisconnectEvent(Peer.this, lastHB));
            ActivityLogItem activityLogItem = new ActivityLogItem(Peer.this);
            activityLogItem.setType(ActivityLogItem.TYPE_DISCONNECTED);
            activityLog.add(activityLogItem);
            activityLogItem.sendREST(activityLog.getRole());
        }

        // Gives the Runnable a readable name wherever it is printed.
        @Override
        public String toString() {
            return "Peer.subjectDisconnectTimeout";
        }
    };

    public Peer() {
        threshold = DEFAULT_THRESHOLD;
        asleepTime = DEFAULT_ASLEEP_TIME;
    }

    /**
     * The port and address constructors do not chain to this(), so threshold and asleepTime stay
     * null.
     */
    public Peer(int port) {
        setPeerUdpSession(new PeerUdpSession(this, port));
    }

    public Peer(InetAddress address) {
        setPeerUdpSession(new PeerUdpSession(this, address));
    }

    public Peer(InetAddress address, int localPort, int remotePort) {
        setPeerUdpSession(new PeerUdpSession(this, localPort, address, remotePort));
    }

    /**
     * Chains to the no-argument constructor, so the default threshold and asleep time apply.
     */
    public Peer(Device device) {
        this();
        this.device = device;
    }

    public Peer(String name) {
        this();
        this.name = name;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarThumb() {
        return avatarThumb;
    }

    public void setAvatarThumb(String avatarThumb) {
        this.avatarThumb = avatarThumb;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public Integer getAsleepTime() {
        return asleepTime;
    }

    public void setAsleepTime(Integer asleepTime) {
        this.asleepTime = asleepTime;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public DateTime getLastAssociatedTime() {
        return lastAssociatedTime;
    }

    public void setLastAssociatedTime(DateTime lastAssociatedTime) {
        this.lastAssociatedTime = lastAssociatedTime;
    }

    public boolean isAssociatedLast() {
        return associatedLast;
    }

    public void setAssociatedLast(boolean associatedLast) {
        this.associatedLast = associatedLast;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isGrayedOut() {
        return grayedOut;
    }

    public void setGrayedOut(boolean grayedOut) {
        this.grayedOut = grayedOut;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public PeerUdpSession getPeerUdpSession() {
        return peerUdpSession;
    }

    public void setPeerUdpSession(PeerUdpSession peerUdpSession) {
        this.peerUdpSession = peerUdpSession;
    }

    public PeerUdpSession getSecondarySession() {
        return secondarySession;
    }

    public void setSecondarySession(PeerUdpSession secondarySession) {
        this.secondarySession = secondarySession;
    }

    public Heartbeat getLastHeartbeat() {
        return lastHeartbeat;
    }

    public void setLastHeartbeat(Heartbeat lastHeartbeat) {
        this.lastHeartbeat = lastHeartbeat;
    }

    public SubjectState getSubjectState() {
        return subjectState;
    }

    public void setSubjectState(SubjectState subjectState) {
        this.subjectState = subjectState;
    }

    public int getHardReconnects() {
        return hardReconnects;
    }

    public void setHardReconnects(int hardReconnects) {
        this.hardReconnects = hardReconnects;
    }

    public DateTime getLastHB() {
        return lastHB;
    }

    public void setLastHB(DateTime lastHB) {
        this.lastHB = lastHB;
    }

    public ScheduledFuture<?> getFutureSubjectDisconnect() {
        return futureSubjectDisconnect;
    }

    public void setFutureSubjectDisconnect(ScheduledFuture<?> futureSubjectDisconnect) {
        this.futureSubjectDisconnect = futureSubjectDisconnect;
    }

    /** @see #subjectDisconnectTimeout */
    public Runnable getSubjectDisconnectTimeout() {
        return subjectDisconnectTimeout;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public PairingUdpSession getPairingUdpSession() {
        return pairingUdpSession;
    }

    public void setPairingUdpSession(PairingUdpSession pairingUdpSession) {
        this.pairingUdpSession = pairingUdpSession;
    }

    public void setUiState(UIState uiState) {
        this.uiState = uiState;
    }

    public UIState getUiState() {
        // Created lazily from the id present at the first call. A later setId does not rebuild it.
        if (uiState == null) {
            uiState = new UIState(id);
        }
        return uiState;
    }

    @Override
    public String toString() {
        // Example: no name and no device gives "unnamed (device is null)". A device without a name
        // adds " (null)".
        return (name != null ? name : "unnamed") + (device != null ? " (" + device.getName() + ")" : " (device is null)");
    }


    /**
     * Replace data of this peer with data of {@code peer}.
     */
    public void replaceWith(Peer peer) {
        // do not replace transient variables counting events
        setId(peer.getId());
        setName(peer.getName());
        setLastName(peer.getLastName());
        setAvatar(peer.getAvatar());
        setAvatarThumb(peer.getAvatarThumb());
        setThreshold(peer.getThreshold());
        setAsleepTime(peer.getAsleepTime());
        setSessionId(peer.getSessionId());
        setSubjectType(peer.getSubjectType());
        setLastAssociatedTime(peer.getLastAssociatedTime());
        // The device reference is taken over as is, so both peers share one Device object
        // afterwards.
        setDevice(peer.getDevice());
    }

    /**
     * Drops the UDP session reference without closing it, so callers close it first, as
     * resetNetworkFinish does. Pairing and secondary sessions, lastHB and hardReconnects are kept.
     */
    public void clearTransientVariables() {
        peerUdpSession = null;
        subjectState = new SubjectState();
        lastHeartbeat = null;
    }

    public void updatePeer() {
        // Only a response code of 0 is merged; other codes are just logged. No error listener is
        // passed.
        RestApi.getSubject(this.getId(), new Response.Listener<GetSubjectResponse>() {
            @Override
            public void onResponse(GetSubjectResponse response) {
                if (response.getCode() == 0) {
                    Peer newPeer = response.getData();
                    replaceWith(newPeer);
                    EventBus.a().d(new PeerChangedEvent(Peer.this));
                }
                else {
                    Log.w(TAG, "getSubject onResponse Error: JSON CODE " + response.getCode() + ", DATA " + response.getData());
                }
            }
        }, null);
    }

    /**
     * Downloads the subject again and restarts its networking.
     */
    public void resetNetwork() {

        // A network error still completes the reset with the current data. A non-zero response
        // code is logged and nothing more happens, so no reset takes place.
        RestApi.getSubject(this.getId(), new Response.Listener<GetSubjectResponse>() {
            @Override
            public void onResponse(GetSubjectResponse response) {

                if (response.getCode() == 0) {
                    Log.d(TAG, "getSubject onResponse: new Peer downloaded, going to init!");
                    resetNetworkFinish(response.getData());
                } else {
                    Log.w(TAG, "getSubject onResponse Error: JSON CODE " + response.getCode() + ", DATA " + response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "getSubject Volley Error: " + error.getMessage());

                resetNetworkFinish(null);
            }
        });
    }

    /**
     * The session is closed before clearTransientVariables, which only clears the reference. The
     * PeerChangedEvent goes out before init starts, and init runs on a new thread instead of the
     * thread that delivered the REST callback.
     */
    private void resetNetworkFinish(Peer newPeer) {

        // close the current session
        try {
            if (getPeerUdpSession() != null) {
                getPeerUdpSession().close();
            }
        } catch (IOException e) {
            // A close failure is only printed; the reset carries on.
            e.printStackTrace();
        }

        if (newPeer != null) {
            // update the current peer with values from the server
            replaceWith(newPeer);
        }

        // Counts each completed reset, e.g. 0 becomes 1 after the first one.
        hardReconnects++;

        clearTransientVariables();

        EventBus.a().d(new PeerChangedEvent(this));

        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkManager.getInstance().init(Peer.this);
            }
        }).start();
    }
}
