package cz.gartelix.annie.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.gartelix.annie.event.NeighborRequestEvent;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.NeighborList;
import cz.gartelix.annie.networking.pairing.models.Neighbor;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.pairing.PairingBaseFragment;
import cz.gartelix.lois.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Implementation of {@link RecyclerView.Adapter} for neighbors in automatic pairing fragment.
 */
public class AdapterNeighbors extends RecyclerView.Adapter {

    /** TAG constant for logging purpose */
    private static final String TAG = AdapterNeighbors.class.getSimpleName();

    /** Context used for inflating rows and showing toasts */
    private Context context;

    /** Neighbors list */
    private NeighborList neighbors;

    /** Pairing controller for communication with currently used fragment */
    private PairingBaseFragment pairingController;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from inflateViewHolder, which is what makes the cast in
        // onBindViewHolder valid.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds only while onCreateViewHolder returns this class's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Constructor with NeighborList.
     * @param ctx Context of current fragment
     * @param pairingController pairing controller for communication with currently used fragment
     * @param n List of neighbors
     */
    public AdapterNeighbors(Context ctx, PairingBaseFragment pairingController, NeighborList n) {
        this.context = ctx;
        this.pairingController = pairingController;
        neighbors = n;
    }

    /**
     * Creates {@link ViewHolder} for {@link RecyclerView}.
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     *               an adapter position.
     * @param viewType The view type of the new View.
     * @return The newly created ViewHolder.
     * @see #onCreateViewHolder(ViewGroup, int)
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. Passing parent
        // still supplies its layout params.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_neighbor, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Binds {@link ViewHolder} for {@link RecyclerView} at specific position.
     * @param holder The ViewHolder to bind to given position.
     * @param position The position of currently requested data.
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     */
    public void bindViewHolder(ViewHolder holder, final int position) {
        // A position past the end of the list is logged and skipped instead of throwing. The row
        // then keeps whatever it showed before.
        if (position >= neighbors.size()) {
            Log.w(TAG, "Trying to get out of bounds neighbor from index " + position + " (size " + neighbors.size() + "), skipping this item");
            return;
        }

        final Neighbor neighbor = (Neighbor) neighbors.get(position);

        // The icon and name are set for every state, so a reused holder never shows another
        // neighbor's device.
        setDeviceIcon(holder.icon, neighbor.getDeviceType());
        holder.name.setText(neighbor.getDeviceName());

        // The row state is chosen in priority order: a family member first, then a pending
        // request, then the connect button. Only the connect state gets a click listener.
        if (neighbor.isMyFamily()) {
            showMyFamily(holder);
        }  else if (neighbor.isRequestSended()) {
            showPendingState(holder);
        } else {
            showConnectButton(holder);
            holder.connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The flag is set before any request and the list is redrawn, so the row
                    // switches to pending and the button is hidden before a second tap.
                    neighbor.setRequestSended(true);
                    notifyDataSetChanged();

                    // Verification goes through the REST call only when pairing is not local and
                    // the neighbor came from settings. Otherwise a NeighborRequestEvent is posted
                    // on the default EventBus.
                    if (!DeviceUtils.isLocalPairing(context) && neighbor.isFromSettings()) {
                        // The fragment is told about the request before the verification call is
                        // made.
                        pairingController.onRequestSent(neighbor.getDeviceID());

                        Response.Listener<DefaultResponse> responseListener = new Response.Listener<DefaultResponse>() {

                            @Override
                            public void onResponse(DefaultResponse response) {
                                handleVerifyResponse(response);
                            }

                            public void handleVerifyResponse(DefaultResponse response) {
                                // OTP checked
                                if (response.getCode() != 0) {
                                    Log.w(TAG, "Cannot verify neighbor OTP: " + response.getCode() + " : " + response.getData());

                                    neighbor.setRequestSended(false);
                                    notifyDataSetChanged();
                                    Toast.makeText(context, R.string.error_verify_pairing, Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.d(TAG, "OTP verified");
                                }
                            }
                        };

                        Response.ErrorListener el = new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.e(TAG, "verifyOtp Volley Error: " + error.getMessage());

                                neighbor.setRequestSended(false);
                                notifyDataSetChanged();
                                Toast.makeText(context, R.string.error_verify_pairing, Toast.LENGTH_SHORT).show();
                            }
                        };
                        RestApi.verifyOtp(context, neighbor.getOtp(), "typed", responseListener, el);
                    }
                    else {
                        Log.d(TAG, "Sending Request OTP Verification");

                        EventBus.getDefault().post(new NeighborRequestEvent(neighbor));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count reads the live list, so changes to it need a notify call to reach the view.
        return neighbors.size();
    }

    /**
     * Sets proper device image to the neighbor in list according to the his/her device type.
     * @param iconView ImageView for device image
     * @param deviceType of the neighbor's device.
     */
    private void setDeviceIcon(ImageView iconView, @SuppressLint("SupportAnnotationUsage") byte deviceType) {
        // negative device types are shown like type 7
        if (deviceType < 0)
            deviceType = 7;

        // 0 to 5, 7 and negative bytes use device_iphone. 6 uses device_ipad, 8 device_macbook, 9
        // device_androidphone, 10 device_androidtablet and 11 device_notebook. Bytes 12 to 127
        // leave the image unchanged, so a reused row keeps its previous icon.
        switch (deviceType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                iconView.setImageResource(R.drawable.device_iphone);
                break;

            case 6:
                iconView.setImageResource(R.drawable.device_ipad);
                break;

            case 8:
                iconView.setImageResource(R.drawable.device_macbook);
                break;

            case 9:
                iconView.setImageResource(R.drawable.device_androidphone);
                break;

            case 10:
                iconView.setImageResource(R.drawable.device_androidtablet);
                break;

            case 11:
                iconView.setImageResource(R.drawable.device_notebook);
                break;

            default:
                break;
        }
    }

    /**
     * Show "Connect" button in row for neighbor in item list.
     * @param holder ViewHolder of current Row
     */
    private void showConnectButton(ViewHolder holder) {
        // Each state method sets all four views, because a reused holder may carry any other
        // state.
        holder.connect.setVisibility(View.VISIBLE);
        holder.connected.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.otherdevice.setVisibility(View.GONE);
    }

    /**
     * Show "My Family" state in row for neighbor in item list.
     * Hide all other button and progress.
     * @param holder ViewHolder of current Row
     */
    private void showMyFamily(ViewHolder holder) {
        holder.connect.setVisibility(View.GONE);
        holder.connected.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);
        holder.otherdevice.setVisibility(View.GONE);

        if ("lois".equals("wendy")) // build flavor check
            holder.name.setTextColor(context.getResources().getColor(R.color.automatic_pairing_header_background));
    }

    /**
     * Show inactive pairing state in row for neighbor for item list.
     * Hide "Connect" or "Family" Image and show progress.
     * @param holder ViewHolder of current Row
     */
    private void showPendingState(ViewHolder holder) {
        // The pending state shows the progress bar together with the otherdevice text.
        holder.connect.setVisibility(View.GONE);
        holder.connected.setVisibility(View.GONE);
        holder.progress.setVisibility(View.VISIBLE);
        holder.otherdevice.setVisibility(View.VISIBLE);
    }

    /**
     * Custom implementation of {@link RecyclerView.ViewHolder} containing items fo new pairing.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /** Name of the device to be paired */
        @BindView(R.id.pair_auto_row_name)
        public TextView name;

        /** Icon of the device type */
        @BindView(R.id.pair_auto_row_icon)
        public ImageView icon;

        @BindView(R.id.pair_auto_row_progress)
        public ProgressBar progress;
        @BindView(R.id.pair_auto_row_connect)
        public Button connect;
        @BindView(R.id.pair_auto_row_connected)
        public ImageView connected;
        @BindView(R.id.pair_auto_row_otherdevice)
        public TextView otherdevice;

        /**
         * Constructs {@link ViewHolder} for provided view.
         *
         * @param v the view to bind holder to
         */
        public ViewHolder(View v) {
            super(v);
            // super must run first: RecyclerView.ViewHolder requires a non-null item view. The
            // fields are then bound from that same view.
            ButterKnife.bind(this, v);
        }
    }
}
