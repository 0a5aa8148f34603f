/*
 * Shows a bottom sheet where the user picks subjects and cameras and then starts monitoring in the
 * role passed through the arguments. The role, preselected ids and flags are read from the
 * arguments bundle. The selection lists live in an activity-scoped SubjectsVM. The fragment reacts
 * to two LiveData streams: one carries the subject list, active subjects and load errors; the
 * other carries the outcome of a start request. Every resume reloads subjects, and the result
 * refills the adapter and re-applies the preselected ids. A start tap sends the selected ids to
 * the view model, whose answer opens SlaveActivity or MasterActivity, hands subjects to an already
 * open MasterActivity, or shows a dialog.
 */
package cz.talsator.monitoring.ui.subjects

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.dialogs.CallToMonitorDialog
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
import cz.talsator.monitoring.ui.dialogs.KickSlaveDialog
import cz.talsator.monitoring.ui.dialogs.NoGroupErrorDialog
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.databinding.FragmentSelectFreeSubjectsBinding
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.setSafeClickListener
import app.extensions.showBottomSheetOnce
import app.extensions.showErrorDialog
import app.extensions.showNoInternetDialog
import app.mapper2.toGenericSubject
import app.mapper2.toSubject
import cz.talsator.monitoring.device.models.DeviceRole
import app.ui.DeviceRole as UiDeviceRole
import ui.navigation.openCameraDetails
import ui.navigation.showDeleteCameraDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.util2.orFalse

/**
 * The binding is reached through getBinding or withBinding, and getBinding returns a nullable
 * value, so later view updates go through safe calls.
 */
class BottomSheetSelectMonitoringSubjectsFragment :
    BaseExpandedBottomSheetDialogFragment<FragmentSelectFreeSubjectsBinding>() {

    /**
     * Koin scopes this view model to the host activity, so the selectedSubjects and
     * selectedCameras read by both start buttons belong to it rather than to the fragment.
     */
    private val viewModel: SubjectsVM by activityViewModel()
    /**
     * Null until onViewCreated reads "monitor_unit". While null, startSelectedMonitoring does
     * nothing, the adapter hides active selection, and selection changes toggle startAsCamera
     * instead of start.
     */
    private var monitorUnit: DeviceRole? = null
    /**
     * A missing bundle or key gives false through orFalse. The value controls the addSubject
     * button and is passed to every loadSubjects call.
     */
    private val onlySubjects: Boolean by lazy {
        arguments?.getBoolean("only_subjects").orFalse()
    }
    /**
     * Filled from hasPremium in newInstance. When false, picking a camera asks an open
     * MasterActivity for the paywall and closes the sheet instead of selecting it.
     */
    private val allowSelectCamera: Boolean by lazy {
        arguments?.getBoolean("allow_select_camera").orFalse()
    }
    /**
     * Ids the caller had selected. They are re-checked after each load, subtracted from subjects
     * handed to an open MasterActivity, and compared against the current selection to decide
     * whether start is shown.
     */
    private var selectedSubjectIds: List<String>? = null
    private var preventReloadSubjects: Boolean = false

    /**
     * Lazy so the adapter is built on first access in bindViews, which runs after onViewCreated
     * has set monitorUnit; building it earlier would read a null role for showCamera and
     * allowMultiSelect.
     */
    private val adapter by lazy { getAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's own layoutInflater is used with no parent container; the passed inflater
        // and container are ignored.
        val binding = FragmentSelectFreeSubjectsBinding.inflate(layoutInflater)
        return bindViewWithLoading(binding)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so returning from an activity opened here, such as camera
        // details or pairing, reloads the list.
        viewModel.loadSubjects(false, true, onlySubjects)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // API 33 and later use the typed getSerializable overload. Older versions use the
            // untyped call plus a safe cast, which yields null on a wrong type instead of
            // throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(
                    "monitor_unit",
                    DeviceRole::class.java
                )
            } else {
                it.getSerializable("monitor_unit") as? DeviceRole
            }?.let { unit ->
                monitorUnit = unit
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
                // between roles.
                getBinding()?.txtMaster?.visibility = if (unit == DeviceRole.MASTER) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
        }

        // May be null when the caller passed null. In that case no items are preselected, and any
        // non-empty subject selection shows the button.
        selectedSubjectIds = arguments?.getStringArrayList("selected_subject_ids")

        // The view model is activity-scoped and outlives this sheet, so a previous sheet's subject
        // and camera selections are cleared before this one restores its own in applySubjectItems.
        viewModel.selectedSubjects.clear()
        viewModel.selectedCameras.clear()

        observeLiveData(viewModel.state) { handleSubjectsState(it) }
        observeLiveData(viewModel.selectMonitorState) { handleSelectMonitorState(it) }

        // Runs after the observers are registered; bindViews is where the lazy adapter is first
        // created and attached.
        withBinding { bindViews(this) }
    }

    private fun handleSelectMonitorState(state: SubjectsVM.SelectMonitorSubjectState) {
        // The overlay is on only for Loading, so any other state clears it before navigating or
        // showing a dialog.
        setLoadingState(state is SubjectsVM.SelectMonitorSubjectState.Loading, R.string.loading)
        when (state) {
            is SubjectsVM.SelectMonitorSubjectState.DeviceWithSubjectFound -> {
                // The slave screen takes the subject as delivered, while the master screen needs
                // it converted with toGenericSubject. Both branches close the sheet afterwards.
                when (state.mode) {
                    UiDeviceRole.SLAVE -> openActivity(
                        SlaveActivity::class.java,
                        SlaveActivity.createArgs(state.subject)
                    )

                    UiDeviceRole.MASTER -> {
                        openActivity(
                            MasterActivity::class.java,
                            MasterActivity.createArgs(state.subject.toGenericSubject())
                        )
                    }
                }
                dismiss()
            }

            is SubjectsVM.SelectMonitorSubjectState.DevicesWithSubjectsFound -> {
                // When the sheet sits on a MasterActivity, the found subjects go to that screen
                // instead of a new one, minus the ones it already had. For example, preselected
                // [a] and found [a, b] call updateSubjects([b]).
                val masterActivity = activity
                if (masterActivity is MasterActivity) {
                    masterActivity.updateSubjects(state.subjects.filterNot {
                        selectedSubjectIds?.contains(it.id).orFalse()
                    })
                } else {
                    openActivity(
                        MasterActivity::class.java,
                        MasterActivity.createArgsForSubjects(
                            subjects = state.subjects.toTypedArray()
                        )
                    )
                }
                dismiss()
            }

            is SubjectsVM.SelectMonitorSubjectState.CallToMonitorSubjects -> {
                // Dialog outcomes leave the sheet open so the user can pick again.
                showDialog(
                    CallToMonitorDialog(
                        state.subject,
                        state.devices,
                        state.onlyCallToMonitor
                    )
                )
            }

            is SubjectsVM.SelectMonitorSubjectState.SubjectAlreadyInUse -> {
                showDialog(
                    KickSlaveDialog(
                        state.deviceId,
                        state.deviceName,
                        state.subject
                    )
                )
            }

            else -> {
                //NOOP
            }
        }
    }

    private fun handleSubjectsState(state: SubjectsVM.SubjectsState) {
        // Loading is updated before the branch, so the overlay is already hidden when an error
        // dialog appears.
        updateLoadingState(state)
        when (state) {
            is SubjectsVM.SubjectsState.SubjectsFound -> {
                applySubjectItems(state.items)
            }

            is SubjectsVM.SubjectsState.ActiveSubjectsFound -> {
                val activeSubjectIds = state.activeSubjectIds
                // Only the active markers change; the adapter's items stay as last set.
                adapter.updateActiveSubjects(activeSubjectIds.toSet())
            }

            SubjectsVM.SubjectsState.NoGroupError -> {
                showDialog(NoGroupErrorDialog())
            }

            is SubjectsVM.SubjectsState.NoInternetError -> {
                requireBaseActivity().showNoInternetDialog(R.string.no_internet) {
                    // A retry happens only when the failed load was forced, and it calls
                    // loadSubjects with its first two flags swapped relative to onResume.
                    if (state.forceLoadingSubjects) {
                        viewModel.loadSubjects(true, false, onlySubjects)
                    }
                }
            }

            is SubjectsVM.SubjectsState.ErrorState -> {
                // The exception is logged and a generic error dialog is shown; the sheet stays
                // open.
                Logging.logError(
                    BottomSheetSelectMonitoringSubjectsFragment::class.java.simpleName,
                    "Subject state failed due to " + state.exception
                )
                requireBaseActivity().showErrorDialog(
                    R.string.subject_load_failed
                )
            }

            else -> {
                // noop
            }
        }
    }

    /**
     * Items are set first, then the preselection is rebuilt by id from the fresh data. For
     * example, ids [s1, c2] with subjects s1, s3 and camera c2 restore subject s1 and camera c2
     * into both the view model and the adapter.
     */
    private fun applySubjectItems(items: List<SubjectsVM.SubjectAdapterItem>) {
        adapter.setItems(items)
        selectedSubjectIds?.let { ids ->
            val selectedSubjects = items.mapNotNull { it as? SubjectsVM.SubjectAdapterItem.SubjectItem }
                .map { it.subject }
                .filter { ids.contains(it.id) }
            val selectedCameras = items.mapNotNull { it as? SubjectsVM.SubjectAdapterItem.CameraItem }
                .map { it.camera }
                .filter { ids.contains(it.id) }
            viewModel.selectedSubjects.addAll(selectedSubjects)
            viewModel.selectedCameras.addAll(selectedCameras)
            adapter.setSubjects(selectedSubjects)
            adapter.setCameras(selectedCameras)
        }
    }

    private fun bindViews(binding: FragmentSelectFreeSubjectsBinding) {
        // The add-subject button appears only in onlySubjects mode.
        binding.addSubject.visibility = if (onlySubjects) View.VISIBLE else View.GONE

        binding.close.setOnClickListener {
            dismiss()
        }

        binding.addSubject.setSafeClickListener {
            openAddSubject()
        }

        binding.start.setSafeClickListener {
            Logging.logFlow("BottomSheetSelectMonitoringSubjectsFragment\$onViewCreated", "start clicked")
            startSelectedMonitoring()
        }

        binding.startAsCamera.setSafeClickListener {
            // Uses only the first selected subject. With nothing selected, the tap does nothing
            // and the sheet stays open.
            viewModel.selectedSubjects.firstOrNull()?.let { subject ->
                openActivity(
                    SlaveActivity::class.java,
                    SlaveActivity.createArgs(subject.toSubject())
                )
                dismiss()
            }
        }

        binding.subjectList.adapter = adapter
    }

    private fun updateLoadingState(state: SubjectsVM.SubjectsState) {
        // DeletingSubject shows the processing text and LoadingSubjects shows the loading text.
        // Plain Loading shows the overlay with no text resource.
        val isDeleting = state is SubjectsVM.SubjectsState.DeletingSubject
        val isLoadingSubjects = state is SubjectsVM.SubjectsState.LoadingSubjects
        val isLoading = state is SubjectsVM.SubjectsState.Loading
        setLoadingState(
            isLoading = isDeleting || isLoadingSubjects || isLoading,
            loadingTextRes = when {
                isDeleting -> R.string.processing
                isLoadingSubjects -> R.string.loading
                else -> null
            }
        )
    }

    private fun startSelectedMonitoring() {
        // SLAVE sends only the first selected subject's id. MASTER sends subject ids followed by
        // camera ids, so subjects [s1, s2] and camera [c1] give [s1, s2, c1]. A null role sends
        // nothing.
        when (monitorUnit) {
            DeviceRole.SLAVE ->
                viewModel.selectedSubjects.firstOrNull()?.let { viewModel.startMonitoringAsSlave(it.id) }
            DeviceRole.MASTER -> {
                viewModel.startMonitoringAsParent(
                    viewModel.selectedSubjects.map { it.id } +
                        viewModel.selectedCameras.map { it.id }
                )
            }
            else -> {
                // noop
            }
        }
    }

    private fun openAddSubject() {
        preventReloadSubjects = true
        (activity as? BaseActivity<*>)?.showBottomSheetOnce(
            dialogFragment = BottomSheetSubjectFragment.newInstance(
                subject = null,
                titleRes = R.string.add_subject
            ),
        )
    }

    /**
     * The property adapter already compiles to a JVM getter named getAdapter, so this function is
     * renamed to avoid the signature clash.
     */
    @JvmName("createAdapter")
    private fun getAdapter(): SubjectAdapter {
        // Active-subject selection is allowed whenever any role was given, and multi-select only
        // for MASTER.
        val showCamera = monitorUnit != null
        return SubjectAdapter(
            context = requireContext(),
            allowSelect = true,
            allowSelectActive = showCamera,
            onEditSubject = { subject ->
                preventReloadSubjects = true
                (activity as? BaseActivity<*>)?.let {
                    it.showBottomSheetOnce(
                        dialogFragment = BottomSheetSubjectFragment.newInstance(
                            subject = subject,
                            titleRes = R.string.edit_subject
                        ),
                    )
                }
            },
            onDeleteSubject = { subject ->
                showDialog(
                    DeleteSubjectDialog(
                        subject = subject.toSubject(),
                        isFromSubjectBottomSheet = true
                    )
                )
            },
            onPickSubject = { isSelected, subject ->
                updateSubjectSelection(isSelected, subject)
            },
            onEditCamera = { camera ->
                val activity = requireActivity()
                openCameraDetails(
                    activity = activity,
                    camera = camera,
                    result = { intent -> startActivity(intent) }
                )
            },
            onDeleteCamera = { camera ->
                showDeleteCameraDialog(camera)
            },
            onPickCamera = { isSelected, camera ->
                if (allowSelectCamera) {
                    // The else branch below closes the sheet even when the host is not a
                    // MasterActivity.
                    updateCameraSelection(isSelected, camera)
                } else {
                    (activity as? MasterActivity)?.onPaywallRequested(null)
                    dismiss()
                }
            },
            onAddSubjectClicked = {
                openAddSubject()
            },
            onAddCameraClicked = {
                openActivity(
                    PairingActivity::class.java,
                    PairingActivity.createArguments(
                        pairingFragmentType = PairingActivity.PairingFragmentType.PAIR_MY_CAMERA,
                        closePairing = true
                    )
                )
            },
            allowMultiSelect = monitorUnit == DeviceRole.MASTER
        )
    }

    private fun updateSubjectSelection(isSelected: Boolean, subject: SubjectWithState) {
        // MASTER delegates to the view model for multi-select. Any other role keeps a single
        // subject, so picking s2 after s1 leaves only [s2].
        if (isSelected) {
            if (monitorUnit == DeviceRole.MASTER) {
                viewModel.updateMasterSelectedSubjects(subject)
            } else {
                viewModel.selectedSubjects.clear()
                viewModel.selectedSubjects.add(subject)
            }
        } else {
            viewModel.selectedSubjects.remove(subject)
        }

        val selectedIds = viewModel.selectedSubjects.map { it.id } +
            viewModel.selectedCameras.map { it.id }
        // List equality is order-sensitive and includes cameras. With preselected [s1],
        // reselecting only s1 hides the button, but [c1, s1] against [s1, c1] would show it.
        val showButton =
            selectedIds.isNotEmpty() && selectedIds != selectedSubjectIds

        // The start button is used when a monitor unit is set, otherwise the start-as-camera button
        getBinding()?.let { viewBinding ->
            viewBinding.start.takeIf { monitorUnit != null }
                ?.apply {
                    visibility = if (showButton) View.VISIBLE else View.INVISIBLE
                }
                ?: viewBinding.startAsCamera.apply {
                    visibility = if (showButton) View.VISIBLE else View.INVISIBLE
                }
        }
    }

    private fun updateCameraSelection(isSelected: Boolean, camera: GenericCamera) {
        if (isSelected) {
            viewModel.selectedCameras.add(camera)
        } else {
            viewModel.selectedCameras.remove(camera)
        }

        // Unlike the subject path, this ignores selectedSubjectIds, so any non-empty selection
        // shows the button.
        val showButton =
            (viewModel.selectedSubjects + viewModel.selectedCameras).isNotEmpty()
        getBinding()?.let { viewBinding ->
            viewBinding.start.takeIf { monitorUnit != null }
                ?.apply {
                    visibility = if (showButton) View.VISIBLE else View.INVISIBLE
                }
                ?: viewBinding.startAsCamera.apply {
                    visibility = if (showButton) View.VISIBLE else View.INVISIBLE
                }
        }
    }

    private fun requireBaseActivity(): BaseActivity<*> {
        return activity as BaseActivity<*>
    }

    companion object {
        /**
         * The role is stored as a Serializable, which is why onViewCreated reads it back with
         * getSerializable. hasPremium is stored under "allow_select_camera", and a null id list is
         * stored as null.
         */
        fun newInstance(
            monitorUnit: DeviceRole,
            selectedSubjectIds: List<String>?,
            onlySubjects: Boolean,
            hasPremium: Boolean
        ): BottomSheetSelectMonitoringSubjectsFragment {
            return BottomSheetSelectMonitoringSubjectsFragment().apply {
                arguments = bundleOf(
                    "monitor_unit" to monitorUnit,
                    "selected_subject_ids" to selectedSubjectIds,
                    "only_subjects" to onlySubjects,
                    "allow_select_camera" to hasPremium
                )
            }
        }
    }
}
