/*
 * Base list screen of children (Peer objects), fetched from the server on each z() call and shown
 * through AdapterChildren. After a successful fetch the fragment joins the EventBus and handles
 * PeerEvent actions. These mark devices active or inactive, or refetch one child to update, add or
 * remove it. saveChildPositions records row positions before each event, and animateMovedChildren
 * then slides the visible rows from there to their new places. markAssociatedLast runs after each
 * change. Subclasses supply isCreateAllowed and may override the click and fab hooks.
 */
package cz.gartelix.annie.ui.selectchild;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ListFragment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.CurrentPeerProvider;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.event.PeerEvent;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.adapter.AdapterChildren;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.PurchaseUtils;
import cz.gartelix.lois.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FragmentChildSelector extends ListFragment {
    private static final String TAG = FragmentChildSelector.class.getSimpleName();
    /**
     * One interpolator instance is shared by every row animation.
     */
    private static final android.support.v4.view.b.b_2 interpolator =
            new android.support.v4.view.b.b_2();

    /**
     * Replaced in full on each successful fetch, and edited in place by onEventMainThread.
     */
    protected final ArrayList<Peer> subjects = new ArrayList<>(4);
    /**
     * Set by hideFab so later taps do nothing until z() resets it.
     */
    protected boolean animating = false;

    @BindView(R.id.fab_create_child)
    protected FloatingActionButton fab;
    @BindView(R.id.children_progress)
    ProgressBar progress;

    /**
     * Row positions from before a change, keyed by Peer. saveChildPositions fills this map and
     * animateMovedChildren reads it, so lookups rely on Peer's equals and hashCode.
     */
    private final Map<Peer, Point> previousPositions = new ArrayMap<>(4);


    /**
     * Parsed from the subjects response; it stays null until the first successful fetch.
     */
    protected Duration timeRemaining;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (!DeviceUtils.isTablet(o())) {
            o().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        View root = inflater.inflate(R.layout.fragment_select_child, container, false);
        ButterKnife.bind(this, root);
        // Tapping the fab only runs hideFab, which subclasses may override.
        fab.setOnClickListener(v -> hideFab());
        fab.setColorFilter(p().getColor(R.color.fab_icon));
        c.a.a_2.a(o());

        return root;
    }

    protected abstract boolean isCreateAllowed(final Context context);

    @Override
    public void g() {
        super.g();
        // onChildLongClicked returns true, which consumes the long press so a normal click does
        // not also fire.
        c().setOnItemLongClickListener(
                (p, v, i, id) -> onChildLongClicked((Peer) p.getItemAtPosition(i),i, v));
    }

    @Override
    public void z() {
        // Resets the fab guard before the list is fetched again.
        animating = false;
        isCreateAllowed(m());

        // The progress bar hides on any reply or error. Only a zero code replaces the list, and a
        // null subject list leaves it empty.
        RestApi.getSubjects(o(), response -> {
            progress.setVisibility(View.GONE);
            if(response.getCode() != 0) {
                Log.d(TAG, "ERROR: CODE " + response.getCode() + ", " + response.getData());
                Toast.makeText(AppController.getInstance(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }
            else {
                Log.d(TAG, "Data: " + response.getData().getSubjects());
                Log.d(TAG, "Time remaining: " + response.getData().getTimeRemaining());
                timeRemaining = Duration.a(response.getData().getTimeRemaining());
                subjects.clear();
                if (response.getData().getSubjects() != null)
                    subjects.addAll(response.getData().getSubjects());
                updateList();
            }
        }, error -> {
            Log.w(TAG, "getSubjects Volley Error: " + error.getMessage());
            progress.setVisibility(View.GONE);
            Toast.makeText(AppController.getInstance(), R.string.could_not_connect,
                    Toast.LENGTH_SHORT)
                    .show();
        });

        super.z();
    }

    @Override
    public void A() {
        EventBus.a().c(this);

        super.A();
    }

    protected void updateList() {
        if (!subjects.isEmpty()) {
            markAssociatedLast(subjects);
        }
        // The reply may arrive after the fragment has lost its host. The adapter is therefore set,
        // and the bus joined, only while o() is non-null.
        if (o() != null) {
            a(new AdapterChildren(o(), -1, subjects));
            if (!EventBus.a().b(this)) {
                EventBus.a().a(this);
            }
        }
    }

    @Override
    public void a(final AbsListView parent, View view, int position, long id) {
        // The subclass hook runs before the adapter is told to refresh, so any change it makes to
        // the child shows up.
        onChildClicked((Peer) parent.getItemAtPosition(position), position, view);
        ((BaseAdapter) d()).notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PeerEvent event) {
        // Positions must be saved before anything changes, so the rows can slide from where they
        // were.
        saveChildPositions();
        switch (event.action) {
            case 0:
                // Action 0 marks the event's device active. It also marks active any child device
                // whose UUID passes StringUtils.a against the event's device, and moves the child
                // with event.peerId onto this device, stamping the current time.
                event.device.setActiveTcp(true);
                for (Peer subject : subjects) {
                    if (subject.getDevice() != null &&
                            StringUtils.a((CharSequence) subject.getDevice().getDeviceUuid(),
                                    (CharSequence) event.device.getDeviceUuid())) {
                        subject.getDevice().setActiveTcp(true);
                    }
                    if (subject.getId() == event.peerId) {
                        subject.setDevice(event.device);
                        subject.setLastAssociatedTime(new org.joda.time.DateTime());
                        Log.d(TAG, subject.getName() +
                                " associated with device " + event.device.getName());
                    }
                }
                break;
            case 1:
                // Action 1 marks matching devices inactive but leaves each child attached to its
                // device.
                for (Peer subject : subjects) {
                    if (subject.getDevice() != null &&
                            StringUtils.a((CharSequence) subject.getDevice().getDeviceUuid(),
                                    (CharSequence) event.device.getDeviceUuid())) {
                        subject.getDevice().setActiveTcp(false);
                        Log.d(TAG, subject.getName() +
                                " disassociated from device " + event.device.getName());
                    }
                }
                break;
            case 2:
                // Action 2 changes the list only inside these asynchronous callbacks. Each
                // callback therefore repeats the marking, refresh and animation itself.
                RestApi.getSubject(event.peerId, response -> {
                    if (response.getCode() == 0) {
                        Peer subject = response.getData();
                        boolean foundChange = false;
                        for (Peer iter : subjects) {
                            // A known id is updated in place with replaceWith, keeping its
                            // position; an unknown id is appended at the end.
                            if (iter.getId() == event.peerId) {
                                Log.d(TAG, "Editing child item " + subject);
                                foundChange = true;
                                iter.replaceWith(subject);
                                break;
                            }
                        }
                        if (!foundChange) {
                            Log.d(TAG, "Adding new child item " + subject);
                            subjects.add(subject);
                        }

                        markAssociatedLast(subjects);
                        ((AdapterChildren) d()).notifyDataSetChanged();
                        animateMovedChildren();
                    } else {
                        Log.e(TAG, "getSubject onResponse Error: JSON CODE " +
                                response.getCode() + ", DATA " + response.getData());
                    }
                }, error -> {
                    // An error with nested code 51006 removes the child with that id. Returning
                    // right after remove stops the for-each loop from going on over the changed
                    // list. Any other error, or an id not in the list, is only logged.
                    if (error.a != null && error.a.a == 51006) {
                        for (Peer iter : subjects) {
                            if (iter.getId() == event.peerId) {
                                Log.d(TAG, "Deleting child item " + iter);
                                subjects.remove(iter);

                                markAssociatedLast(subjects);
                                ((AdapterChildren) d()).notifyDataSetChanged();
                                animateMovedChildren();
                                return;
                            }
                        }
                    }
                    Log.w(TAG, "getSubject Volley Error: " + error.getMessage());
                });
                break;
            default:
                Log.w(TAG, "Action " + (int) event.action + " not yet implemented!");
                break;
        }
        // These run right away for every action. For action 2 nothing has changed yet at this
        // point.
        markAssociatedLast(subjects);
        ((AdapterChildren) d()).notifyDataSetChanged();
        animateMovedChildren();
    }

    /**
     * Marks, for each device, the child that was last associated with it
     */
    protected void markAssociatedLast(final ArrayList<Peer> children) {
        // This device is not shown as actively connected
        for (Peer peer : children) {
            if (peer.getDevice() != null &&
                    StringUtils.a((CharSequence) peer.getDevice().getDeviceUuid(),
                            (CharSequence) PurchaseUtils.getDeviceUuid(AppController.getInstance()))) {
                peer.getDevice().setActiveTcp(false);
            }
        }

        // Get last associations
        ArrayMap<String, Peer> lastAssociatedDevice = new ArrayMap<>(children.size());
        // Every flag is cleared first, so a child that lost its device, or was overtaken by a
        // later one, keeps no stale mark.
        for (Peer peer : children) {
            peer.setAssociatedLast(false);
            if (peer.getDevice() != null) {
                String deviceName = peer.getDevice().getName();
                // Children are grouped by device name, not by UUID. The first child seen for a
                // name is stored, and a later child replaces it only if its association time
                // passes c() against the stored time.
                if (!lastAssociatedDevice.containsKey(deviceName)) {
                    lastAssociatedDevice.put(deviceName, peer);
                }
                else {
                    org.joda.time.DateTime alreadyStoredAssocTime =
                            lastAssociatedDevice.get(deviceName).getLastAssociatedTime();
                    if (peer.getLastAssociatedTime().c(alreadyStoredAssocTime)) {
                        lastAssociatedDevice.put(deviceName, peer);
                    }
                }
            }
        }
        // Each child with a device is compared by name with its group's winner. For example, with
        // A and B on device "Tab" and B the winner, only B is marked. Two children with the same
        // name on one device would both be marked.
        for (Peer peer : children) {
            if (peer.getDevice() != null &&
                    lastAssociatedDevice.get(peer.getDevice().getName()).getName()
                            .equals(peer.getName())) {
                peer.setAssociatedLast(true);
            }
        }
    }

    protected void onChildClicked(final Peer child, final int position, View view) {
        // The base hooks only clear the shared CurrentPeerProvider list. An override can call
        // super to keep that clearing.
        CurrentPeerProvider.getPeers().clear();
    }

    protected void hideFab() {
        if (!animating) {
            fab.b();
            animating = true;
            CurrentPeerProvider.getPeers().clear();
        }
    }

    protected boolean onChildLongClicked(final Peer peer, final int position, View view) {
        CurrentPeerProvider.getPeers().clear();
        return true;
    }

    /**
     * Saves and remembers the position of the child list items
     */
    private void saveChildPositions() {
        // Rows above the visible range start half a list height above the list's top, and rows
        // below it start half a height past its bottom, so they slide in from off screen. For
        // example, with top 0 and height 800, a hidden upper row starts at y -400.
        previousPositions.clear();
        AbsListView listView = c();
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        for (int i = 0; i < subjects.size(); i++) {
            if (i >= start && i <= end) { // visible
                View view = listView.getChildAt(i - start);
                previousPositions.put(subjects.get(i), new Point(view.getLeft(), view.getTop()));
            }
            else {
                if (i < start) { // above
                    int position = listView.getTop() - listView.getHeight() / 2;
                    previousPositions.put(subjects.get(i), new Point(0, position));
                }
                else if (i > end) { // below
                    int position = listView.getBottom() + listView.getHeight() / 2;
                    previousPositions.put(subjects.get(i), new Point(0, position));
                }
            }
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            previousPositions.put(subjects.get(start + i), new Point(view.getLeft(), view.getTop()));
        }
    }

    /**
     * Slides the children in the list to their updated position
     */
    private void animateMovedChildren() {
        AbsListView listView;
        // The catch covers the case where the content view does not exist yet when an event
        // arrives; no animation runs then.
        try {
            listView = c();
        }
        catch (IllegalStateException ex) {
            Log.w(TAG, "IllegalStateException: Content view not yet created - skipping animations");
            return;
        }

        int first = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            int position = first + i;
            // Skips rows whose position is past the end of the list, for example after a removal
            // shortened it.
            if (position < subjects.size()) {
                Peer item = subjects.get(position);

                // Only items recorded before the change are animated; a newly added child has no
                // entry and simply appears.
                if (previousPositions.containsKey(item)) {
                    View view = listView.getChildAt(i);
                    Point lastPosition = previousPositions.get(item);

                    // Each row starts at its old offset and moves to zero over 500 ms. For
                    // example, a row whose top went from 100 to 300 starts translated by -200 and
                    // slides down.
                    int newY = view.getTop() - lastPosition.y;
                    int newX = view.getLeft() - lastPosition.x;

                    TranslateAnimation animation =
                            new TranslateAnimation(
                                    -newX, 0,
                                    -newY, 0
                            );


                    animation.setInterpolator(interpolator);
                    animation.setDuration(500);

                    view.startAnimation(animation);
                }
            }
        }
    }
}
