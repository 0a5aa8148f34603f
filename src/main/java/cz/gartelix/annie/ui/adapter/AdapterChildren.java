/*
 * Shows a list of Peer objects as rows with an avatar, a name and a device name, reusing row views
 * and the ViewHolder stored in each view's tag. getView loads the avatar through the app's shared
 * image loader, from a URL built from the purchase base URL and the peer's thumbnail. It also
 * marks selection on the avatar frame and dims or disables rows as the peer's flags ask. isEnabled
 * and the row's enabled state both follow isSelectable, so unselectable peers cannot be clicked.
 */
package cz.gartelix.annie.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AvatarFiles;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.PurchaseUtils;
import cz.gartelix.annie.ui.view.CircularFrameLayout;
import cz.gartelix.annie.ui.view.FadeInNetworkImageView;
import cz.gartelix.lois.R;

import java.util.List;

/**
 * Simple adapter for children.
 */
public class AdapterChildren extends ArrayAdapter<Peer> {

    /**
     * Tag for logging purposes */
    private static final String TAG = AdapterChildren.class.getSimpleName();

    /**
     * Create a new {@link AdapterChildren} adapter.

     * @param context current context needed for creating an inflater
     * @param resource id of a resource for inflating
     * @param peerList list of peers
     */
    public AdapterChildren(Context context, int resource, List<Peer> peerList) {
        super(context, resource, peerList);
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isSelectable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when the list has no view to reuse. The holder is stored as
        // the tag so later calls skip the id lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.row_child, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


        Peer peer = getItem(position);

        // Without a remote thumbnail, a null URL is set instead, replacing whatever URL a reused
        // row had from an earlier peer.
        if (peer.getAvatarThumb() != null) { //has some remote avatar
            String title = PurchaseUtils.getBaseUrl(getContext());
            String avatarFileName = AvatarFiles.getAvatarUrl(title, peer.getAvatarThumb());

            holder.avatar.setImageUrl(avatarFileName, AppController.getInstance().getImageLoader());

        } else
            holder.avatar.setImageUrl(null, AppController.getInstance().getImageLoader());


        holder.avatarLayout.setSelected(peer.isSelected());

        convertView.setEnabled(peer.isSelectable());
        // Grayed-out peers are drawn at half opacity and all others fully opaque. Both cases are
        // set every time because rows are reused.
        convertView.setAlpha(peer.isGrayedOut() ? 0.5f : 1);

        holder.childName.setText(peer.getName());

        // Both branches show the this_device string when the device name equals the local device
        // name, the raw name otherwise, and empty text when the name is null. The empty text means
        // a reused row loses its old name.
        if (peer.isAssociatedLast() && peer.getDevice().isActiveTcp()) {
            if (peer.getDevice().getName() != null){
                if (peer.getDevice().getName().equals(DeviceUtils.getDeviceName()))
                    holder.deviceName.setText(R.string.this_device);
                else
                    holder.deviceName.setText(peer.getDevice().getName());
            }
            else
                holder.deviceName.setText("");

        } else {
            // In this branch a peer with no device at all also gets empty text.
            if (peer.getDevice() != null && peer.getDevice().getName() != null)
                if (peer.getDevice().getName().equals(DeviceUtils.getDeviceName()))
                    holder.deviceName.setText(R.string.this_device);
                else
                    holder.deviceName.setText(peer.getDevice().getName());
            else
                holder.deviceName.setText("");
        }

        return convertView;
    }

    /**
     * The views inside of a row.
     */
    static class ViewHolder {
        @BindView(R.id.tv_child_name)
        public TextView childName;

        @BindView(R.id.tv_device_name)
        public TextView deviceName;

        @BindView(R.id.avatar)
        public FadeInNetworkImageView avatar;

        @BindView(R.id.avatar_layout)
        public CircularFrameLayout avatarLayout;

        /**
         * Constructs ViewHolder for provided view.
         *
         * @param view the view to bind holder to
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
