/*
 * Lists devices found on the same Wi-Fi for automatic pairing and updates the list from EventBus
 * events delivered on the main thread. NeighborsChangedEvent replaces the neighbor list and, on
 * the first non-empty list, creates the adapter and reveals this device's card.
 * PairingRejectedEvent and the base class's family member hook update single entries. When hosted
 * in ActivityPairingAutomatic, a family member event reveals a pulsing finish button, whose
 * visibility survives recreation through instance state. On newer Android versions it asks for
 * coarse location and refreshes the Wi-Fi texts once it is granted.
 */
package cz.gartelix.annie.ui.pairing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.events.FamilyMemberEvent;
import cz.gartelix.annie.events.NeighborsChangedEvent;
import cz.gartelix.annie.events.PairingRejectedEvent;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.NetworkUtils;
import cz.gartelix.annie.utils.NeighborList;
import cz.gartelix.annie.networking.pairing.models.Neighbor;
import cz.gartelix.annie.ui.adapter.AdapterNeighbors;
import cz.gartelix.annie.ui.landingpage.ActivityMain;
import cz.gartelix.lois.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPairingAutomatic extends PairingBaseFragment implements View.OnClickListener {

    private final static String TAG = FragmentPairingAutomatic.class.getSimpleName();

    @BindView(R.id.pair_auto_finished)      Button finished;
    @BindView(R.id.pair_auto_cant_see)      Button cantSeeButton;
    @BindView(R.id.pair_auto_device_name)   TextView deviceName;
    @BindView(R.id.pair_auto_wifi)          TextView wifiName;
    @BindView(R.id.pair_auto_hint)          TextView hintText;
    @BindView(R.id.pair_auto_list)          RecyclerView recyclerView;
    @BindView(R.id.pair_auto_this_device)   LinearLayout thisDeviceLayout;
    @BindView(R.id.pair_auto_placeholder)   RelativeLayout placeholderLayout;

    /**
     * Null until the first non-empty neighbor list arrives; built once from that list, after which
     * events only notify it.
     */
    private AdapterNeighbors adapter;
    /**
     * Latest list from NeighborsChangedEvent; null until the first event.
     */
    private NeighborList neighbors;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The title depends on the host: the automatic pairing activity gets its own title, any
        // other host the generic one.
        if(getActivity() instanceof ActivityPairingAutomatic) {
            getActivity().setTitle(R.string.automatic_pairing);
        } else {
            getActivity().setTitle(R.string.pairing);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if(!DeviceUtils.isTablet(getContext())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        View view = inflater.inflate(R.layout.fragment_pairing_automatic, container, false);
        ButterKnife.bind(this, view);

        // 545 is the request code of the location permission
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 545);
            }
        }

        cantSeeButton.setOnClickListener(this);
        finished.setOnClickListener(this);

        if(savedInstanceState != null) {
            // Restores the finish button; animations are not restored, so the pulse is restarted.
            finished.setVisibility(savedInstanceState.getBoolean("finishedVisible", false)?View.VISIBLE:View.GONE);
            if(finished.getVisibility() == View.VISIBLE) {
                startPulseAnimation();
            }
        }

        //set wifi name
        if(NetworkUtils.isWifiConnected(getContext())) {
            hintText.setText(String.format(getResources().getString(R.string.connect_all_devices), NetworkUtils.getWifiName(getContext())));
        } else {
            hintText.setText(getResources().getString(R.string.please_connect_wifi));
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Pairs names with results so the lookup does not depend on array order. A cancelled
        // request has empty arrays, giving null, which is treated as denied.
        ArrayMap<String, Integer> perms = new ArrayMap<>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        switch (requestCode) {
            case 545: {
                Integer locationResult = perms.get(Manifest.permission.ACCESS_COARSE_LOCATION);
                if(locationResult != null && locationResult == PackageManager.PERMISSION_GRANTED) {
                    //set wifi name
                    if(NetworkUtils.isWifiConnected(getContext())) {
                        hintText.setText(String.format(getResources().getString(R.string.connect_all_devices), NetworkUtils.getWifiName(getContext())));
                    } else {
                        hintText.setText(getResources().getString(R.string.please_connect_wifi));
                    }
                    // wifiName is set only here and in showDeviceList.
                    wifiName.setText(getString(R.string.wifi, NetworkUtils.getWifiName(getContext())));
                }
                break;
            }
            default:
                Log.w(TAG, "Unknown permissions result " + requestCode);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pair_auto_cant_see:
                // Opens the manual flow on top of this screen without finishing it.
                startActivity(new Intent(getContext(), ActivityPairingManual.class));
                break;

            case R.id.pair_auto_finished:
                // Setup is marked complete before leaving; CLEAR_TOP removes any activities above
                // an existing ActivityMain in the task.
                DeviceUtils.markSetupComplete(AppController.getInstance());
                Intent intent = new Intent(getContext(), ActivityMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NeighborsChangedEvent event){
        Log.d(TAG, "Neighbors list changed, new list size: " + event.neighbors.size());
        neighbors = event.neighbors;

        //create adapter
        if(adapter == null) {
            // While no adapter exists, an empty list is ignored and the placeholder stays. For
            // example, sizes 0 then 2 build the adapter on the second event; after that, even an
            // empty list only triggers a refresh.
            if(neighbors.size()<1) return;
            adapter = new AdapterNeighbors(getContext(), this, neighbors);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            showDeviceList();
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PairingRejectedEvent event){
        // Clears the sent-request flag of the first neighbor whose id matches, refreshes the list
        // and shows a toast; ids not in the list are ignored.
        for(Neighbor n : neighbors) {
            if(n.getDeviceID().equals(event.deviceId)) {
                n.setRequestSended(false);
                adapter.notifyDataSetChanged();
                Toast.makeText(getContext(), R.string.pairing_rejected, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Hide the placeholder and show the found neighbors together with this device
     */
    private void showDeviceList() {
        placeholderLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        deviceName.setText(DeviceUtils.getDeviceName());
        wifiName.setText(getString(R.string.wifi, NetworkUtils.getWifiName(getContext())));
        thisDeviceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFamilyMemberEvent(FamilyMemberEvent e) {
        super.onFamilyMemberEvent(e);
        if(getActivity() instanceof ActivityPairingAutomatic) {
            finished.setVisibility(View.VISIBLE);
            startPulseAnimation();
        }

        String deviceId = DeviceUtils.toDeviceId(e.id);
        Neighbor neighbor = neighbors == null ? null : neighbors.findNeighbor(deviceId);
        if(neighbor != null) {
            neighbor.setMyFamily(true);
        }
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the pulse resource and plays it on the finish button with a decelerating interpolator;
     * onCreateView calls it again after recreation.
     */
    private void startPulseAnimation() {
        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse);
        pulse.setInterpolator(new DecelerateInterpolator());
        finished.startAnimation(pulse);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read in onCreateView to restore the button.
        outState.putBoolean("finishedVisible", finished.getVisibility() == View.VISIBLE);
    }

    @Override
    protected boolean isAutomaticPairing() {
        // Tells PairingBaseFragment that this screen is the automatic flow.
        return true;
    }
}
