/*
 * Shows devices in a RecyclerView, one row per DeviceWithState, and passes delete taps to the
 * callback supplied by its owner. ListAdapter receives whole lists and diffs them with DIFF_UTIL,
 * so only entries that changed are rebound.
 */
package cz.talsator.monitoring.ui.settings.devices

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemDetailBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.DeviceWithState
import cz.talsator.monitoring.device.models.Platform

class DeviceAdapter(
    private val onDeviceDelete: (DeviceWithState) -> Unit,
) : ListAdapter<DeviceWithState, DeviceAdapter.DeviceViewHolder>(DIFF_UTIL) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            ItemDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class DeviceViewHolder(
        private val viewBinding: ItemDetailBinding,
    ) : RecyclerView.ViewHolder(viewBinding.root) {

        fun bind(deviceWithState: DeviceWithState) {
            viewBinding.apply {
                val deviceName = deviceWithState.deviceName
                subtitleView.text = deviceName // todo udělat pěkně
                valueView.text = deviceWithState.deviceType

                // The end icon is enabled only for an active device. Platforms other than ANDROID
                // and IOS set no image, so the icon keeps whatever it already shows.
                iconEnd.isEnabled = deviceWithState.active
                when (deviceWithState.platform) {
                    Platform.ANDROID -> closeIcon.setImageResource(R.drawable.ic_android_open)
                    Platform.IOS -> closeIcon.setImageResource(R.drawable.ic_ios_open)
                    else -> {
                    }
                }

                // Exactly one of group and titleView is visible: the title for this phone's own
                // device, and the group for every other device.
                group.isVisible = !deviceWithState.isMyDevice
                titleView.isVisible = deviceWithState.isMyDevice

                // The listener is replaced on each bind, so a tap always reports the item last
                // bound to this row.
                iconStart.setOnClickListener {
                    onDeviceDelete.invoke(deviceWithState)
                }
            }
        }
    }

    private companion object {
        private val DIFF_UTIL = object : DiffUtil.ItemCallback<DeviceWithState>() {
            override fun areContentsTheSame(
                old: DeviceWithState,
                new: DeviceWithState,
            ): Boolean {
                return old == new
            }

            // A matching id alone is not enough, because both entries must also be active. A row
            // whose device is or becomes inactive is therefore treated as removed and inserted
            // rather than updated.
            override fun areItemsTheSame(
                old: DeviceWithState,
                new: DeviceWithState,
            ): Boolean {
                // check id
                return old.deviceId == new.deviceId &&
                    old.active && new.active
            }
        }
    }
}
