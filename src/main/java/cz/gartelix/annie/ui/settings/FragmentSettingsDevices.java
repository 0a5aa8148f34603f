/*
 * Shows the account's devices in a list. The view is built and bound, and the list gets item
 * spacing and a long-press handler; then RestApi.getDevices fills it asynchronously. Only the
 * success callback sets devices and adapter, and the long-press dialog later reads both fields.
 * The progress bar is hidden on success, on a non-zero code and on a request error. The floating
 * button opens manual pairing.
 */
package cz.gartelix.annie.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.model.Device;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.adapter.DevicesAdapter;
import cz.gartelix.annie.ui.pairing.ActivityPairingManual;
import cz.gartelix.lois.R;

import java.util.ArrayList;

public class FragmentSettingsDevices extends Fragment {

    public static final String TAG = FragmentSettingsDevices.class.getSimpleName();
    //UI
    @BindView(R.id.fab_add_device)
    FloatingActionButton addDevice;
    @BindView(R.id.device_list)
    RecyclerView deviceRecycleView;
    @BindView(R.id.devices_progress)
    ProgressBar progress;

    //data
    private DevicesAdapter adapter;
    /**
     * Set only in the getDevices success callback; a long press looks up the device name in it by
     * the pressed position.
     */
    private ArrayList<Device> devices;

    @Override
    public void a(Context context) {
        super.a(context);
        o().setTitle(R.string.device_settings);
    }

    /**
     * Returns the view at once. The list gets its adapter and layout manager only later, when the
     * getDevices success callback runs.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppController.getInstance().firebaseAnalytics.setCurrentScreen(o(), "settings_devices", null);

        final View rootView = inflater.inflate(R.layout.fragment_settings_devices, container, false);
        ButterKnife.a(this, rootView);

        deviceRecycleView.setItemAnimator(new DefaultItemAnimator());

        //set divider between item in list
        deviceRecycleView.a(new RecyclerView.h() {
            @Override
            public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.u state) {
                super.a(outRect, view, parent, state);
                // Adds the pairing_divider dimension, in pixels, below every item, which spaces
                // the rows; the dimension is read again on each call.
                outRect.bottom = p().getDimensionPixelSize(R.dimen.pairing_divider);
            }
        });

        deviceRecycleView.a(new RecyclerClickListener(o(), new RecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //not used
            }

            @Override
            public void onItemLongClick(View itemView, final int position) {
                Log.d(TAG, "Long press on index " + position);
                // Yes passes the pressed position and its row view, cast to SwipeLayout, to the
                // adapter, so the row layout must be a SwipeLayout or the cast throws when Yes is
                // tapped.
                DialogInterface.OnClickListener onSure = (dialog, which) -> adapter.removeDevice(position,
                        (SwipeLayout) itemView);

                // The message inserts the name of the device at the pressed position into the
                // want_remove format; the No button has no listener.
                new AlertDialog.a_2(o())
                        .a(true)
                        .b(String.format(p().getString(R.string.want_remove), devices.get(position).getName()))
                        .a(R.string.yes, onSure)
                        .b(R.string.no, null)
                        .c();
            }
        }));


        RestApi.getDevices(getDevicesResponse -> {
            progress.setVisibility(View.GONE);
            // Any non-zero code counts as failure: the data is only logged, no adapter is attached
            // and something_wrong is shown.
            if (getDevicesResponse.getCode() != 0) {
                Log.w(TAG, "getDevices ERROR: CODE " + getDevicesResponse.getCode() + ", " + getDevicesResponse.getData());
                progress.setVisibility(View.GONE);
                if (o() != null) {
                    Toast.makeText(o(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.d(TAG, "Devices in family account: " + getDevicesResponse.getData());
                devices = getDevicesResponse.getData();
                // The adapter is built even for a null list. It is attached, together with a
                // vertical LinearLayoutManager, only when the list is non-null and o() returns
                // non-null.
                adapter = new DevicesAdapter(o(), devices);
                if (devices != null && o() != null) {
                    deviceRecycleView.setAdapter(adapter);

                    deviceRecycleView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
                }
            }
        }, error -> {
            // A failure reported by the request layer itself shows could_not_connect, unlike the
            // something_wrong message for a non-zero code.
            Log.w(TAG, "getDevices Volley Error: " + error.getMessage());
            progress.setVisibility(View.GONE);
            if (o() != null) {
                Toast.makeText(o(), R.string.could_not_connect, Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }


    /**
     * Bound to the floating button by the generated binding. The extra is put as a byte, so the
     * pairing activity must read it as a byte extra to get 2.
     */
    @OnClick(R.id.fab_add_device)
    void addDevice() {
        Intent intent;
        intent = new Intent(m(), ActivityPairingManual.class);
        intent.putExtra("actualFragmentType", (byte) 2);
        a(intent);
    }


}
