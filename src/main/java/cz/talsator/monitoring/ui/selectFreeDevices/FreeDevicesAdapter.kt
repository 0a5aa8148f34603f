/*
 * Shows discovered devices as a single-choice list with one radio button per row. ListAdapter
 * matches rows by deviceId and treats a row as unchanged only when the whole device is equal.
 * selectedPosition is shared by every view holder, and each bind checks the row whose adapter
 * position equals it. A radio click toggles that position, reports the device and the new state
 * through onSelectFreeDevice, and then rebinds every row so that the previously checked row is
 * cleared.
 */
package cz.talsator.monitoring.ui.selectFreeDevices

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.databinding.ItemFreeDeviceBinding

class FreeDevicesAdapter(
    private val onSelectFreeDevice: (Boolean, DiscoveryDevice) -> Unit,
) : ListAdapter<DiscoveryDevice, FreeDevicesAdapter.DeviceViewHolder>(DIFF_UTIL) {

    private companion object {
        private val DIFF_UTIL = object : DiffUtil.ItemCallback<DiscoveryDevice>() {
            override fun areContentsTheSame(oldItem: DiscoveryDevice, newItem: DiscoveryDevice): Boolean = oldItem == newItem

            override fun areItemsTheSame(oldItem: DiscoveryDevice, newItem: DiscoveryDevice): Boolean =
                oldItem.deviceId == newItem.deviceId
        }
    }

    /**
     * Stores an adapter position rather than a device, so after a new list is submitted the
     * selection stays on the same index; -1 means no row is selected.
     */
    private var selectedPosition = -1

    init {
        setHasStableIds(false)
    }

    inner class DeviceViewHolder(private val binding: ItemFreeDeviceBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(device: DiscoveryDevice) {
            val isSelected = selectedPosition == getAdapterPosition()
            binding.selectRadio.isChecked = isSelected
            binding.root.isActivated = isSelected

            binding.phoneNameText.text = device.deviceName
            // Devices on any other platform get no icon, and clearing the drawable stops a
            // recycled row from keeping an earlier icon.
            val iconRes = when (device.platform) {
                Platform.ANDROID -> R.drawable.ic_phone_android
                Platform.IOS -> R.drawable.ic_phone_iphone
                else -> null
            }
            if (iconRes != null) binding.platformIcon.setImageResource(iconRes) else binding.platformIcon.setImageDrawable(null)
            binding.selectRadio.setOnClickListener {
                // Tapping the row that is already selected deselects it.
                val shouldSelect = selectedPosition != getAdapterPosition()
                binding.selectRadio.isChecked = shouldSelect
                binding.root.isActivated = shouldSelect
                selectedPosition = getAdapterPosition()

                if (shouldSelect) {
                    onSelectFreeDevice(true, device)
                } else {
                    onSelectFreeDevice(false, device)
                }

                // For example, if row 2 is selected, tapping row 2 reports false and sets -1,
                // while tapping row 3 reports true and sets 3.
                selectedPosition = if (shouldSelect) getAdapterPosition() else -1
                binding.root.isActivated = shouldSelect
                // A full rebind is needed because the row that was checked before is bound to a
                // different holder, which this click handler cannot update.
                notifyDataSetChanged()
            }
        }
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val binding =
            ItemFreeDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return DeviceViewHolder(binding)
    }
}
