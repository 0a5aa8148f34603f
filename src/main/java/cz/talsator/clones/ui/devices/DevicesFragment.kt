/*
 * Shows the signed-in user's devices in a swipe-to-refresh list and moves to the device or welcome
 * screen when the view model asks. onStart connects the client for the current group, while
 * onViewCreated builds the list and two conflated actors inside a view-lifecycle coroutine. One
 * actor writes new device lists into the adapter on the main thread, and the other runs view model
 * refreshes. Refreshes come from swipes and from onResume. Both device-list changes and client
 * device updates feed the first actor.
 */
package cz.talsator.clones.ui.devices

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.onNavDestinationSelected
import androidx.recyclerview.widget.DividerItemDecoration
import cz.gartelix.lois.R
import cz.talsator.annie2.types.GroupId
import kotlinx.android.synthetic.main.fragment_devices.*
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class DevicesFragment : Fragment(R.layout.fragment_devices) {
    lateinit var devicesAdapter: DevicesAdapter

    /**
     * Without this the fragment's options menu is never built, so onCreateOptionsMenu is never
     * called.
     */
    init {
        setHasOptionsMenu(true)
    }

    private val viewModel: DeleteViewModel by viewModel()

    private lateinit var refreshActor: SendChannel<Unit>

    /**
     * A menu item whose id matches a navigation destination navigates there; any other item falls
     * back to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        item.onNavDestinationSelected(findNavController()) || super.onOptionsItemSelected(item)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_device, menu)
    }

    override fun onResume() {
        super.onResume()
        viewLifecycleOwner.lifecycleScope.launch {
            // The actor only exists once the view setup coroutine has created it
            if (::refreshActor.isInitialized) {
                refreshActor.offer(Unit)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewLifecycleOwner.lifecycleScope.launch {
            if (viewModel.isSignedIn()) {
                // Two awaits unwrap the nested Deferred values; the group id passed on may be
                // null.
                viewModel.client().await().await().connect(
                    "devices", context,
                    get<Deferred<GroupId?>>(GroupId.qualifier()).await()
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The adapter exists only once this coroutine runs, so nothing outside it should read
            // devicesAdapter before then.
            devicesAdapter = DevicesAdapter(
                requireContext(),
                viewModel.deviceId()
            ) {
                viewModel.onDeviceClicked(it)
            }

            with(devices) {
                setHasFixedSize(true)
                adapter = devicesAdapter
                addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                    .apply {
                        setDrawable(
                            ResourcesCompat.getDrawable(resources, R.drawable.divider, null)!!
                        )
                    })
            }

            // With a CONFLATED channel only the newest list is kept, so a burst of updates leads
            // to one redraw of the latest list.
            val devicesActor = viewLifecycleOwner.lifecycleScope.actor<List<DeviceItem>>(
                CoroutineName("DevicesActor"), Channel.CONFLATED
            ) {
                for (devices in channel)
                    // The actor runs in lifecycleScope, and this switch makes sure the adapter is
                    // always changed on the main thread.
                    withContext(Dispatchers.Main) {
                        devicesAdapter.devices = devices
                        devicesAdapter.notifyDataSetChanged()
                    }
            }

            // Conflation keeps at most one pending request, so three swipes during a running
            // refresh cause just one more refresh.
            refreshActor = viewLifecycleOwner.lifecycleScope
                .actor<Unit>(CoroutineName("Refresh"), Channel.CONFLATED) {
                    for (unit in channel)
                        viewModel.refresh()
                }
            viewModel.deviceList()
                .observe(viewLifecycleOwner, Observer {
                    devicesActor.offer(it)
                })

            swipeRefresh.setOnRefreshListener {
                refreshActor.offer(Unit)
            }

            viewModel.client().await().await()
                .devices()
                .observe(viewLifecycleOwner, Observer {
                    // The client's own value is ignored, and the current list is sent again to
                    // force a redraw; nothing is sent while the list value is still null.
                    viewModel.deviceList().value?.let { devicesActor.offer(it) }
                })
        }
        // These observers are registered outside the coroutine, so they are active even before the
        // suspended setup finishes.
        viewModel.refreshing().observe(viewLifecycleOwner, Observer {
            swipeRefresh.isRefreshing = it
        })
        viewModel
            .navigateToDevice()
            .observe(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope)
            { deviceId: String ->
                findNavController().navigate(
                    DevicesFragmentDirections
                        .actionDevicesToDevice(deviceId)
                )
            }
        viewModel
            .navigateToWelcome()
            .observe(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) {
                findNavController().navigate(DevicesFragmentDirections.actionGlobalWelcome())
            }
    }
}
