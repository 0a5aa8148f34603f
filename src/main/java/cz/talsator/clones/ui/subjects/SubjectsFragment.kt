/*
 * Shows the subjects as a selectable list, pairs each subject with a device found by network
 * discovery, and starts monitoring screens from the selection, with rules that depend on the
 * navigation mode. Two conflated actors, created in onViewCreated, carry the work: one rebuilds
 * the list whenever the subjects or the discovered devices change, and one reloads the subjects on
 * resume, after discovery starts and on swipe-to-refresh. Discovery starts in onStart and stops in
 * onStop under the same tag. The autoStarted flag goes into the saved state and is read back in
 * onCreate, so automatic navigation happens once per fragment across recreation.
 */
package cz.talsator.clones.ui.subjects

import android.annotation.SuppressLint
import android.net.nsd.NsdServiceInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.onNavDestinationSelected
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import cz.gartelix.lois.R
import cz.talsator.annie2.messaging.model.Role
import cz.talsator.annie2.rest.annie2.model.Subject
import cz.talsator.annie2.types.GroupId
import cz.talsator.annie2.types.SubjectId
import cz.talsator.clones.extensions.navigateSafely
import cz.talsator.clones.ui.SubjectsStateHolder
import cz.talsator.clones.ui.widget.SubjectPickerWidget
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.UUID

class SubjectsFragment : Fragment(R.layout.fragment_subjects) {

    /**
     * The mode sets the adapter's mode, the selection limits and the monitor destination: CHILD
     * may open several subjects at once, PARENT opens one, and EDIT never starts monitoring.
     */
    @Keep
    enum class Mode {
        CHILD,
        PARENT,
        EDIT
    }

    private val navArgs by navArgs<SubjectsFragmentArgs>()
    private val viewModel by sharedViewModel<SubjectsViewModel>()
    /**
     * Both view models come from Koin's sharedViewModel, so they are scoped to the hosting
     * activity and not to this fragment.
     */
    private val stateHolder by sharedViewModel<SubjectsStateHolder>()

    /**
     * Set just before an automatic navigation so that later list rebuilds do not navigate again.
     * It is saved only outside EDIT mode.
     */
    private var autoStarted = false

    /**
     * Assigned in onViewCreated; onResume and the onStart coroutine send to it, so they rely on
     * the view having been created first.
     */
    private lateinit var refreshActor: SendChannel<Unit>

    /**
     * Created once per fragment instance and reused when the view is recreated; onDestroyView
     * detaches it from the old list, and each onViewCreated gives it a new selection tracker.
     */
    private val subjectsAdapter: SubjectsAdapter by lazy {
        SubjectsAdapter(navArgs.mode)
    }

    private val pickerWidget: SubjectPickerWidget by inject()

    init {
        // Without this, onCreateOptionsMenu is never called and the add-subject menu does not
        // appear.
        setHasOptionsMenu(true)
    }

    /**
     * Pops the kick dialog off the back stack if it is the current destination.
     */
    private fun popKickDialogIfShown() {
        if (findNavController().currentDestination?.id == R.id.kick_dialog) {
            // The inclusive flag removes the dialog entry itself, not only what lies above it.
            findNavController().popBackStack(R.id.kick_dialog, true)
        }
    }

    /**
     * Checks whether the second `_`-separated part of the service name is contained in the subject id.
     */
    private fun NsdServiceInfo.isServiceMatching(subject: SubjectId?): Boolean {
        // Takes the part after the first underscore. For a service name "x_ab12_y" the part is
        // "ab12", and the match holds when the subject's UUID text contains "ab12". A name without
        // an underscore, or a null subject or UUID, gives false.
        val authorityGroupIdHash = this.serviceName.split('_')
            .getOrNull(1) ?: return false

        return subject?.uuid?.toString()?.contains(authorityGroupIdHash) ?: false
    }

    private fun openKickDialog(subject: SubjectDevice) {
        r.a.d.i("openKickDialog($subject)")
        // When the subject has no device, the second argument is the string "null", because
        // toString is called on a nullable value.
        findNavController().navigate(
            MobileNavigationDirections.actionGlobalToKickDialog(
                subject.subject,
                subject.device?.authorityGroupIdHash.toString()
            )
        )
    }

    private fun startMonitoring() {
        // Stays true only when neither the permission branch nor the kick dialog branch applies.
        // Only then is the monitor screen opened.
        var canOpen = true
        viewLifecycleOwner.lifecycleScope.launch {
            if (!viewModel.canStartMonitoring()) {
                findNavController().navigate(SubjectsFragmentDirections.actionSubjectsToRequirements())
                return@launch
            }

            // In PARENT mode, with monitoring not yet allowed, this call never opens the screen,
            // even if the permission request succeeds; a refusal also shows the denied message.
            if (navArgs.mode == Mode.PARENT && !viewModel.isMonitoringAllowed()) {
                if (!viewModel.requestMonitoringPermission()) {
                    stateHolder.showMonitoringDenied()
                }
                canOpen = false
            } else if (navArgs.mode == Mode.CHILD) {
                // Reads the first selected subject. The button that calls this is enabled only
                // while the tracker has a selection. A SLAVE device makes the button toggle the
                // kick dialog: it closes the dialog if it is showing and opens it if not.
                if (subjectsAdapter.selectedSubjects.first().device?.role == Role.SLAVE) {
                    if (findNavController().currentDestination?.id == R.id.kick_dialog) {
                        popKickDialogIfShown()
                    } else {
                        openKickDialog(subjectsAdapter.selectedSubjects.first())
                    }
                    canOpen = false
                }
            }

            if (canOpen) {
                viewModel.pendingSubject = null
                openActivity()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A menu item navigates to the destination whose id equals the item's id; other items fall
        // back to the default handling.
        return item.onNavDestinationSelected(findNavController()) || super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Stops the kick dialog from staying on top while this screen is not in the foreground.
        popKickDialogIfShown()
    }

    override fun onResume() {
        super.onResume()

        // The channel is conflated, so this offer merges with one from onStart into a single
        // pending refresh.
        refreshActor.offer(Unit)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (navArgs.mode != Mode.EDIT) {
            try {
                // The tracker is a lateinit set in onViewCreated, so saving before the view exists
                // throws; the exception is logged and the autoStarted flag is still stored.
                subjectsAdapter.selectionTracker.onSaveInstanceState(outState)
            } catch (e: UninitializedPropertyAccessException) {
                r.a.d.m(e)
            }
            outState.putBoolean(KEY_AUTOSTARTED, autoStarted)
        }
    }

    override fun onStart() {
        super.onStart()

        viewLifecycleOwner.lifecycleScope.launch {
            // The discovery object sits behind two nested Deferreds, so it is awaited twice. The
            // class name is the tag that onStop passes to stopDiscovery, and the group id comes
            // from a Deferred that Koin provides under GroupId.SCOPE.
            viewModel
                .deviceDiscovery
                .await()
                .await()
                .startDiscovery(
                    SubjectsFragment::class.simpleName!!,
                    context,
                    get<Deferred<GroupId?>>(GroupId.SCOPE).await()
                )

            // The subjects are refreshed only after discovery has started, so the rebuild that
            // follows can pair devices as they appear.
            refreshActor.offer(Unit)
        }
    }

    override fun onStop() {
        // Runs in the view's lifecycle scope and uses the same tag as onStart, so the discovery
        // started there is the one stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .deviceDiscovery
                .await()
                .await()
                .stopDiscovery(SubjectsFragment::class.simpleName!!)
        }

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.list).let { list ->
            list.setHasFixedSize(true)
            list.adapter = subjectsAdapter

            val decoration = DividerItemDecoration(list.context, DividerItemDecoration.VERTICAL)
            decoration.setDrawable(
                ResourcesCompat.getDrawable(
                    list.resources,
                    R.drawable.divider,
                    null
                )!!
            )

            list.addItemDecoration(decoration)

            // Keys are the adapter's stable item ids. The mapped key scope means getPosition
            // resolves only view holders that are currently attached and returns NO_POSITION for
            // the rest. Long storage lets the selection be written to and read from a Bundle.
            subjectsAdapter.selectionTracker = SelectionTracker.Builder(
                "subSelection",
                list,
                object : ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {
                    override fun getKey(position: Int): Long? {
                        return list.adapter?.getItemId(position)
                    }

                    override fun getPosition(key: Long): Int {
                        return list.findViewHolderForItemId(key)?.layoutPosition ?: RecyclerView.NO_POSITION
                    }
                },
                object : ItemDetailsLookup<Long>() {
                    @SuppressLint("BinaryOperationInTimber")
                    override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
                        // A touch that lands on no child returns null, so the tracker treats it as
                        // outside any item.
                        val child = list.findChildViewUnder(e.x, e.y) ?: return null
                        val details = (list.getChildViewHolder(child) as SubjectsAdapter.DeviceViewHolder)
                            .getItemDetails()
                        r.a.d.a(
                            "getItemDetails (selectionKey = " + details.selectionKey +
                                ",position = " + details.position + ")"
                        )
                        return details
                    }
                },
                StorageStrategy.createLongStorage()
            ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<Long>() {
                // Since && binds tighter than ||, EDIT always allows multiple selection, PARENT
                // allows it only when the children resource is above 1, and CHILD never does.
                override fun canSelectMultiple(): Boolean {
                    val children = resources.getInteger(R.integer.children)
                    return navArgs.mode == Mode.EDIT || navArgs.mode == Mode.PARENT && children > 1
                }

                override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
                    val children = resources.getInteger(R.integer.children)
                    // Deselection is always allowed and EDIT has no limit. Otherwise an item can
                    // be selected only while the selection is below the limit: with a limit of 2,
                    // a second item can be added but not a third.
                    return !nextState || navArgs.mode == Mode.EDIT ||
                        subjectsAdapter.selectionTracker.selection.size() < children
                }

                override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
                    val children = resources.getInteger(R.integer.children)
                    return !nextState || navArgs.mode == Mode.EDIT ||
                        subjectsAdapter.selectionTracker.selection.size() < children
                }
            }).build().also { tracker ->
                tracker.addObserver(
                    object : SelectionTracker.SelectionObserver<Long>() {
                        override fun onSelectionChanged() {
                            // Keeps the start button enabled only while something is selected.
                            requireView().findViewById<MaterialButton>(R.id.start_monitoring).isEnabled =
                                tracker.hasSelection()
                        }
                    }
                )
            }
        }

        if (navArgs.mode != Mode.EDIT) {
            // Must run after the tracker is built, and only outside EDIT, to match what
            // onSaveInstanceState writes.
            subjectsAdapter.selectionTracker.onRestoreInstanceState(savedInstanceState)
        }

        // Rebuilds the list of subjects with their devices and auto-starts monitoring if possible.
        val actor = viewLifecycleOwner.lifecycleScope.actor<Unit>(
            CoroutineName("SubjectsActor"),
            Channel.CONFLATED
        ) {
            consumeEach {
                // Each rebuild first closes the kick dialog, because the device it refers to may
                // have changed.
                popKickDialogIfShown()
                subjectsAdapter.submitList(
                    viewModel.subjects.value
                        ?.map { subject ->
                            val devices = viewModel.deviceDiscovery.await().await().devices.value
                            r.a.d.i(devices.toString())
                            // Each subject is paired with the first device that lists its UUID or
                            // whose service name matches. The two sorts are stable, so subjects
                            // with a device come first and each group stays in name order: B
                            // without a device and A and C with devices become A, C, B.
                            SubjectDevice(
                                subject,
                                devices?.firstOrNull { device ->
                                    subject.uuid in device.subjects ||
                                        device.serviceInfo?.isServiceMatching(subject.uuid) == true
                                }
                            )
                        }
                        ?.sortedBy { it.subject.name }
                        ?.sortedByDescending { it.device != null }
                        ?.also { items ->
                            r.a.d.a(items.toString())

                            // A pending subject is cleared once it appears in the list. The screen
                            // opens only when the subject now has no device and is also the first
                            // selected subject. A pending subject missing from the list stays
                            // pending for the next rebuild.
                            viewModel.pendingSubject?.let { pendingSubject ->
                                items.firstOrNull { it.subject.uuid == pendingSubject.uuid }?.let { item ->
                                    if (item.device == null &&
                                        subjectsAdapter.selectedSubjects.isNotEmpty() &&
                                        subjectsAdapter.selectedSubjects.first().subject == pendingSubject
                                    ) {
                                        popKickDialogIfShown()
                                        openActivity()
                                    }
                                    viewModel.pendingSubject = null
                                }
                            }

                            // Automatic start needs exactly one subject. PARENT also needs a SLAVE
                            // device and monitoring to be allowed. CHILD needs a device role other
                            // than SLAVE, and a subject without any device also counts.
                            if (items.size == 1 && !autoStarted) {
                                if (navArgs.mode == Mode.PARENT &&
                                    items.first().device?.role == Role.SLAVE &&
                                    viewModel.isMonitoringAllowed() ||
                                    navArgs.mode == Mode.CHILD &&
                                    items.first().device?.role != Role.SLAVE
                                ) {
                                    val subject = items.first().subject
                                    // Set before navigating, so a rebuild that runs during the
                                    // navigation cannot start the screen a second time.
                                    autoStarted = true
                                    findNavController().navigateSafely(
                                        when (navArgs.mode) {
                                            Mode.CHILD -> {
                                                // Repeats the device match used to build the items
                                                // and takes its id for the monitor screen, or a
                                                // random UUID when none matches.
                                                val device = viewModel.deviceDiscovery.await().await()
                                                    .devices.value
                                                    ?.firstOrNull { device ->
                                                        subject.uuid!! in device.subjects ||
                                                            device.serviceInfo?.isServiceMatching(subject.uuid) == true
                                                    }
                                                SubjectsFragmentDirections.actionSubjectsToChildMonitor(
                                                    arrayOf(subject),
                                                    arrayOf((device?.deviceId?.uuid ?: UUID.randomUUID()).toString())
                                                )
                                            }
                                            // The outer condition admits only CHILD or PARENT, so
                                            // the else branch is reached only for EDIT, which that
                                            // condition already rules out.
                                            Mode.PARENT -> SubjectsFragmentDirections.actionSubjectsToParentMonitor(subject)
                                            else -> throw RuntimeException(
                                                "This should never happen with mode ${navArgs.mode}."
                                            )
                                        }
                                    )
                                }
                            }
                        }
                )
            }
        }

        // Each change to the subjects only wakes the rebuild actor, which then reads the current
        // value itself.
        viewModel.subjects.observe(viewLifecycleOwner, SubjectsObserver(actor = actor))

        viewModel.startRequested.observe(viewLifecycleOwner) {
            if (it) {
                // Opens the monitor screen for the current selection, then tells the view model
                // the request was handled.
                viewLifecycleOwner.lifecycleScope.launch {
                    openActivity()
                }
                viewModel.onStartHandled()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.start_monitoring).let { button ->
            button.setOnClickListener {
                startMonitoring()
            }
        }

        // Shows the refresh spinner while the subjects reload. After that, outside EDIT mode, the
        // subject picker is shown when there are two or more subjects.
        refreshActor = viewLifecycleOwner.lifecycleScope.actor(
            CoroutineName("Refresh"),
            Channel.CONFLATED
        ) {
            consumeEach {
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
                viewModel.refreshSubjects()
                requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false

                val hasMultipleSubjects = viewModel.subjects.value!!.size >= 2
                if (viewModel.subjects.value.isNullOrEmpty()) {
                    r.a.d.o("There should always be at least one child!")
                } else if (navArgs.mode != Mode.EDIT && hasMultipleSubjects) {
                    pickerWidget.show(
                        requireContext(),
                        resources.getString(R.string.subject_picker_button_label_clone)
                    )
                }
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).let { refreshLayout ->
            refreshLayout.setOnRefreshListener {
                // A swipe only sends to the conflated channel, so swipes during a running refresh
                // collapse into one more refresh.
                refreshActor.offer(Unit)
            }
        }

        // The devices LiveData is reachable only after both awaits, so its observer is registered
        // from a coroutine. Each change in discovered devices triggers a list rebuild.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel
                .deviceDiscovery
                .await()
                .await()
                .devices
                .observe(
                    viewLifecycleOwner,
                    Observer { actor.offer(Unit) }
                )
        }

        // Both events navigate with the fragment's view lifecycle owner and scope: detail takes
        // the emitted value, and setup opens the setup screen.
        viewModel.detailEvent.observe(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) { value ->
            findNavController().navigate(SubjectsFragmentDirections.actionSubjectsToDetail(value))
        }

        viewModel.setupEvent.observe(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) {
            findNavController().navigate(SubjectsFragmentDirections.actionSubjectsToSetup())
        }
    }

    /**
     * In CHILD mode it builds two arrays in the same order: the selected subjects and, for each
     * one, the id of its first matching device, or a random UUID when nothing matches or the
     * subject has no UUID. In PARENT mode only the first selected subject is passed. In EDIT mode
     * it throws IllegalStateException.
     */
    private suspend fun openActivity() {
        val direction = when (navArgs.mode) {
            Mode.CHILD -> SubjectsFragmentDirections.actionSubjectsToChildMonitor(
                subjectsAdapter.selectedSubjects.map { it.subject }.toTypedArray(),
                subjectsAdapter.selectedSubjects.map { item ->
                    val devices = viewModel.deviceDiscovery.await().await().devices.value
                    (devices?.firstOrNull { device ->
                        item.subject.uuid?.let { subjectId ->
                            device.subjects.contains(subjectId) ||
                                device.serviceInfo?.isServiceMatching(subjectId) == true
                        } ?: false
                    }?.deviceId?.uuid ?: UUID.randomUUID()).toString()
                }.toTypedArray()
            )
            Mode.PARENT -> subjectsAdapter.selectedSubjects
                .map { it.subject }
                .let {
                    SubjectsFragmentDirections.actionSubjectsToParentMonitor(it.first())
                }
            Mode.EDIT -> error("WTF! You should not be able to click on start monitoring " +
                "button in edit mode.")
        }

        findNavController().navigate(direction)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.add_subject, menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // Restores the flag so that a recreated fragment does not automatically navigate a
            // second time.
            autoStarted = savedInstanceState.getBoolean(KEY_AUTOSTARTED)
        }
    }

    override fun onDestroyView() {
        // The adapter belongs to the fragment and outlives the view, so it is detached here from
        // the list that is being destroyed.
        requireView().findViewById<RecyclerView>(R.id.list).let { list ->
            list.adapter = null
        }

        super.onDestroyView()
    }

    /**
     * Ignores the value it receives; any change, null included, just wakes the rebuild actor.
     */
    private class SubjectsObserver(

        private val actor: SendChannel<Unit>,

        ) : Observer<List<Subject>> {

        override fun onChanged(value: List<Subject>?) {
            actor.offer(Unit)
        }
    }

    companion object {

        /**
         * Bundle key for autoStarted, written in onSaveInstanceState and read in onCreate.
         */
        const val KEY_AUTOSTARTED = "autostarted"
    }
}
