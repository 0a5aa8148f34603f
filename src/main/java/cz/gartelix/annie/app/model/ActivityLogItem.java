/*
 * Models one timestamped activity event about a subject and its device, and sends it to the server
 * over REST and to the peer over UDP. The byte type selects a label in getLocalizedType and a case
 * in isVisible, and toString combines the two. equals and hashCode use only type, time, session
 * and subject, and ordering uses the time alone. The device setters keep device and deviceId in
 * step. For the child role, the send methods send a copy with deviceId removed. sendREST tracks
 * delivery in the lock-guarded sent flag, so a resend is logged but not blocked.
 */
package cz.gartelix.annie.app.model;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.support.annotation.IntDef;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.events.OutgoingPacketEvent;
import cz.gartelix.annie.networking.peer.Connection;
import cz.gartelix.annie.networking.peer.ControlMessages;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.lois.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTime;
import org.greenrobot.eventbus.EventBus;

public class ActivityLogItem implements Serializable, Comparable<ActivityLogItem> {
    private static final transient String TAG = ActivityLogItem.class.getSimpleName();

    /**
     * Type codes run from 0 to 17 with no gaps. An unset byte field reads 0, which is
     * TYPE_WOKE_UP.
     */
    public static final transient byte TYPE_WOKE_UP = 0;
    public static final transient byte TYPE_FELL_ASLEEP = 1;
    public static final transient byte TYPE_CONNECTING = 2;
    public static final transient byte TYPE_LIGHT_RECONNECTING = 3;
    public static final transient byte TYPE_HARD_RECONNECTING = 4;
    public static final transient byte TYPE_DISCONNECTED = 5;
    public static final transient byte TYPE_SESSION_ENDED = 6;
    public static final transient byte TYPE_SESSION_STARTED = 7;
    public static final transient byte TYPE_DEVICE_SHOOK = 8;
    public static final transient byte TYPE_CONNECTED = 9;
    public static final transient byte TYPE_NETWORK_CHANGED = 10;
    public static final transient byte TYPE_CHILD_UNIT_NETWORK_CHANGED = 11;
    public static final transient byte TYPE_DEVICE_CHANGED = 12;
    public static final transient byte TYPE_NETWORK_DISCONNECTED = 13;
    public static final transient byte TYPE_CHILD_UNIT_NETWORK_DISCONNECTED = 14;
    public static final transient byte TYPE_LIGHT_RECONNECTED = 15;
    public static final transient byte TYPE_HARD_RECONNECTED = 16;
    public static final transient byte TYPE_CHILD_UNIT_CLOSED = 17;

    /** Serial version UID for {@link java.io.Serializable} */
    static final long serialVersionUID = 1L;

    /**
     * Source-retained lint annotation listing the allowed codes. It has no effect at run time, so
     * any byte value can still be stored.
     */
    @IntDef(flag = true, value = {
            TYPE_WOKE_UP,
            TYPE_FELL_ASLEEP,
            TYPE_CONNECTING,
            TYPE_LIGHT_RECONNECTING,
            TYPE_HARD_RECONNECTING,
            TYPE_DISCONNECTED,
            TYPE_SESSION_ENDED,
            TYPE_SESSION_STARTED,
            TYPE_DEVICE_SHOOK,
            TYPE_CONNECTED,
            TYPE_NETWORK_CHANGED,
            TYPE_CHILD_UNIT_NETWORK_CHANGED,
            TYPE_DEVICE_CHANGED,
            TYPE_NETWORK_DISCONNECTED,
            TYPE_CHILD_UNIT_NETWORK_DISCONNECTED,
            TYPE_LIGHT_RECONNECTED,
            TYPE_HARD_RECONNECTED,
            TYPE_CHILD_UNIT_CLOSED,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeEnum{}

    /**
     * Delivery state of the last REST send: false if never sent or after an error, null while a
     * request is pending, true once a response arrives. Being transient, it is left out of
     * serialization.
     */
    private transient Boolean sent = false;
    private transient final Object restLock = new Object(); // protects "sent" from concurrent write

    @TypeEnum
    @SuppressLint("SupportAnnotationUsage")
    @SerializedName("eventTypeId")
    private byte type;
    /**
     * Every constructor sets this to the current time, except the copy constructor, which reuses
     * the source's value, and the constructor that takes an explicit time.
     */
    private DateTime recordedTime;
    private Long sessionId;

    /**
     * Serialized under the key valueDeviceId. It is the only device data that travels with the
     * item, because device is transient.
     */
    @SerializedName("valueDeviceId")
    private String deviceId;
    /**
     * Local object matching deviceId. The copy constructor does not copy it, so copies and
     * deserialized items hold null here until one of the device setters runs.
     */
    private transient Device device;

    private Long subjectId;

    /**
     * The type stays 0 (TYPE_WOKE_UP) until setType is called.
     */
    public ActivityLogItem() {
        recordedTime = new DateTime();
    }

    public ActivityLogItem(@TypeEnum @SuppressLint("SupportAnnotationUsage") byte type) {
        this.type = type;
        recordedTime = new DateTime();
    }

    /**
     * Copies only the five serialized fields. In the copy, sent starts false, restLock is new and
     * device is null. The DateTime instance is shared, which is harmless because Joda DateTime is
     * immutable.
     */
    public ActivityLogItem(ActivityLogItem activityLogItem) {
        this.type = activityLogItem.type;
        this.recordedTime = activityLogItem.recordedTime;
        this.sessionId = activityLogItem.sessionId;
        this.deviceId = activityLogItem.deviceId;
        this.subjectId = activityLogItem.subjectId;
    }

    /**
     * Java deserialization skips field initializers, so a fresh copy restores restLock and sent.
     */
    private Object readResolve() {
        return new ActivityLogItem(this);
    }

    /**
     * Takes the device and subject id from the peer but leaves type at 0. Callers set the type
     * afterwards, as Peer's disconnect timeout does. A peer with no device gives a null deviceId.
     */
    public ActivityLogItem(Peer peer) {
        recordedTime = new DateTime();
        setDevice(peer.getDevice());
        setSubjectId(peer.getId());
    }

    public ActivityLogItem(DateTime recordedTime, @TypeEnum @SuppressLint("SupportAnnotationUsage") byte type) {
        this.type = type;
        this.recordedTime = recordedTime;
    }

    public Boolean getSent() {
        return sent;
    }

    /**
     * Locks restLock so this write cannot interleave with the check-and-mark sequence inside
     * sendREST.
     */
    public void setSent(Boolean sent) {
        synchronized (restLock) {
            this.sent = sent;
        }
    }

    @TypeEnum
    @SuppressLint("SupportAnnotationUsage")
    public byte getType() {
        return type;
    }

    public void setType(@TypeEnum @SuppressLint("SupportAnnotationUsage") byte type) {
        this.type = type;
    }

    public DateTime getRecordedTime() {
        return recordedTime;
    }

    public void setRecordedTime(DateTime recordedTime) {
        this.recordedTime = recordedTime;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Replaces device with a new Device that holds only this id, so any other device details are
     * dropped. Passing null leaves a Device whose uuid is null, not a null device.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.device = new Device(deviceId);
    }

    public Long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Long subjectId) {
        this.subjectId = subjectId;
    }

    public Device getDevice() {
        return device;
    }

    /**
     * Inverse of setDeviceId: deviceId is taken from the device, or set to null when the device is
     * null.
     */
    public void setDevice(Device device) {
        this.device = device;
        if (device != null){
            this.deviceId = device.getDeviceUuid();
        }
        else {
            this.deviceId = null;
        }
    }

    /**
     * Visible items are uppercase, invisible are lowercase.
     */
    public boolean isVisible() {
        // Six types return false: the connecting, reconnecting and reconnected variants and
        // session-ended. Any code outside 0..17 also ends up false.
        switch (type) {
            case TYPE_WOKE_UP: return true;
            case TYPE_FELL_ASLEEP: return true;
            case TYPE_CONNECTING: return false;
            case TYPE_LIGHT_RECONNECTING: return false;
            case TYPE_HARD_RECONNECTING: return false;
            case TYPE_DISCONNECTED: return true;
            case TYPE_SESSION_ENDED: return false;
            case TYPE_SESSION_STARTED: return true;
            case TYPE_DEVICE_SHOOK: return true;
            case TYPE_CONNECTED: return true;
            case TYPE_NETWORK_CHANGED: return true;
            case TYPE_CHILD_UNIT_NETWORK_CHANGED: return true;
            case TYPE_DEVICE_CHANGED: return true;
            case TYPE_NETWORK_DISCONNECTED: return true;
            case TYPE_CHILD_UNIT_NETWORK_DISCONNECTED: return true;
            case TYPE_LIGHT_RECONNECTED: return false;
            case TYPE_HARD_RECONNECTED: return false;
            case TYPE_CHILD_UNIT_CLOSED: return true;
        }
        return false;
    }

    public boolean isImportant() {
        // The byte type is cast to short to match the element type of the three-code array passed
        // alongside it.
        return ArrayUtils.b(new short[] {TYPE_DISCONNECTED, TYPE_DEVICE_SHOOK, TYPE_WOKE_UP}, (short) type);
    }

    public String getLocalizedType() {
        // Resources are fetched before the switch, so AppController.getInstance() must be
        // available even for the literal cases. The six invisible types return fixed English text
        // instead of string resources. Unknown codes return null, which toString handles.
        Resources resources = AppController.getInstance().getResources();
        switch (type) {
            case TYPE_WOKE_UP: return resources.getString(R.string.woke_up);
            case TYPE_FELL_ASLEEP: return resources.getString(R.string.fell_asleep);
            case TYPE_CONNECTING: return "Connecting";
            case TYPE_LIGHT_RECONNECTING: return "Light reconnecting";
            case TYPE_HARD_RECONNECTING: return "Hard reconnecting";
            case TYPE_DISCONNECTED: return resources.getString(R.string.disconnected);
            case TYPE_SESSION_ENDED: return "Session ended";
            case TYPE_SESSION_STARTED: return resources.getString(R.string.session_started);
            case TYPE_DEVICE_SHOOK: return resources.getString(R.string.device_shook);
            case TYPE_CONNECTED: return resources.getString(R.string.connected);
            case TYPE_NETWORK_CHANGED: return resources.getString(R.string.network_changed);
            case TYPE_CHILD_UNIT_NETWORK_CHANGED: return resources.getString(R.string.childs_network_changed);
            case TYPE_DEVICE_CHANGED: return resources.getString(R.string.device_changed);
            case TYPE_NETWORK_DISCONNECTED: return resources.getString(R.string.network_disconnected);
            case TYPE_CHILD_UNIT_NETWORK_DISCONNECTED: return resources.getString(R.string.childs_network_disconnected);
            case TYPE_LIGHT_RECONNECTED: return "Light reconnected";
            case TYPE_HARD_RECONNECTED: return "Hard reconnected";
            case TYPE_CHILD_UNIT_CLOSED: return resources.getString(R.string.child_unit_closed);
            default: return null;
        }
    }

    @Override
    public String toString() {
        // Example: TYPE_CONNECTING gives "Connecting", which is invisible, so the result is
        // "<time>: connecting". An unknown code such as 42 has no label, so "42" is used instead.
        String localizedType = getLocalizedType();
        if (localizedType == null) {
            localizedType = String.valueOf(type);
        }
        return recordedTime + ": " + (isVisible() ? localizedType.toUpperCase() : localizedType.toLowerCase());
    }

    @Override
    public int compareTo(ActivityLogItem another) {
        // Ordering depends on recordedTime alone; type, session and subject play no part.
        return recordedTime.b(another.getRecordedTime());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ActivityLogItem) {
            ActivityLogItem another = (ActivityLogItem) o;
            // deviceId, device and sent take no part here. This matches hashCode, which uses the
            // same four fields.
            return new org.apache.commons.lang3.builder.EqualsBuilder()
                    .a(type, another.type)
                    .d(recordedTime, another.getRecordedTime())
                    .d(sessionId, another.getSessionId())
                    .d(subjectId, another.getSubjectId())
                    .b();
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .a(type)
                .a(recordedTime)
                .a(sessionId)
                .a(subjectId)
                .a();
    }

    /**
     * Take out the {@link #deviceId} if it's not the parent.
     */
    public void send(Connection connection, String role) {
        // REST goes first, then UDP. Each call makes its own stripped copy for the child role, and
        // only the REST path updates sent.
        sendREST(role);
        sendUDP(connection, role);
    }

    /**
     * Take out the {@link #deviceId} if it's not the parent.
     */
    public void sendREST(String role) {
        c.a.a_2.a(role.equals("child") || role.equals("parent"));
        ActivityLogItem logItem = this;

        // For the child role a copy is sent, so this item keeps its own deviceId. The copy's
        // device becomes a Device with a null uuid.
        if (role.equals("child")) {
            logItem = new ActivityLogItem(this); // create a copy with hidden deviceId
            logItem.setDeviceId(null); // hide the identification of the source device
        }

        // The check, the pending mark and the start of the request all happen under the lock. When
        // sent was already true, a warning is logged and the log is sent again anyway.
        synchronized (restLock) {
            if (Boolean.TRUE.equals(sent)) {
                Log.w(TAG, "Log already sent. Resending.");
            }
            sent = null; // null while the request is pending

            // The callbacks update sent on this item even when a copy is what went out.
            RestApi.sendLog(new ActivityLogItem[]{logItem}, role, new Response.Listener<DefaultResponse>() {
                @Override
                public void onResponse(DefaultResponse response) {
                    sent = true;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    sent = false;
                    Log.e(TAG, "Error sending log!", error);
                }
            });
        }
    }

    /**
     * Take out the {@link #deviceId} if it's not the parent.
     */
    public void sendUDP(Connection connection, String role) {
        c.a.a_2.a(role.equals("child") || role.equals("parent"));
        ActivityLogItem activityLogItem = this;
        // Same child-role copy as in sendREST. The sent flag is not touched on this path.
        if (role.equals("child")) {
            activityLogItem = new ActivityLogItem(this); // create a copy with hidden deviceId
            activityLogItem.setDeviceId(null); // hide the identification of the source device
        }

        String stringLogItem = AppController.GSON.a(activityLogItem);

        // With a connection, the bytes go straight to its sender. Without one, they are wrapped in
        // an OutgoingPacketEvent and handed to EventBus.a().d. Both paths use the EVENT type and
        // GENERAL category ordinals. getBytes() encodes with the platform default charset.
        if (connection != null) {
            connection.getSender().send(
                    stringLogItem.getBytes(),
                    ControlMessages.MessageType.EVENT.ordinal(),
                    ControlMessages.PacketCategory.GENERAL.ordinal());
        }
        else {
            EventBus.a().d(
                    new OutgoingPacketEvent(
                            stringLogItem.getBytes(),
                            ControlMessages.MessageType.EVENT.ordinal(),
                            ControlMessages.PacketCategory.GENERAL.ordinal()));
        }
    }
}
