/*
 * Shows cameras as rows with their title and hostname, and passes the camera of a tapped row to
 * the constructor callback. Submitted lists are diffed with DIFF_UTIL: rows are matched by id and
 * rebound only when the cameras are not equal.
 */
package cz.talsator.monitoring.ui.ipCamera

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.databinding.ItemIpCameraBinding

class IpCameraAdapter(
    private val onCameraSelected: (camera: GenericCamera) -> Unit,
) :
    ListAdapter<GenericCamera, IpCameraAdapter.CameraViewHolder>(DIFF_UTIL) {
    init {
        // With stable ids off, row identity across list updates rests on the diff callback's id
        // comparison.
        setHasStableIds(false)
    }

    override fun onBindViewHolder(holder: CameraViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraViewHolder {
        val binding = ItemIpCameraBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CameraViewHolder(binding)
    }

    inner class CameraViewHolder(private val binding: ItemIpCameraBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(camera: GenericCamera) {
            binding.apply {
                cameraNameText.text = camera.title
                ipAddressText.text = camera.hostname
                // The listener is replaced on each bind, so a recycled row reports the camera
                // bound to it now, not an earlier one.
                root.setOnClickListener {
                    onCameraSelected(camera)
                }
            }
        }
    }

    private companion object {

        private val DIFF_UTIL = object : DiffUtil.ItemCallback<GenericCamera>() {
            override fun areContentsTheSame(
                oldItem: GenericCamera,
                newItem: GenericCamera
            ) = oldItem == newItem

            // Two cameras with the same id count as the same row even if other fields changed.
            // areContentsTheSame then decides whether that row is rebound.
            override fun areItemsTheSame(
                oldItem: GenericCamera,
                newItem: GenericCamera
            ) = oldItem.id == newItem.id
        }
    }
}
