/*
 * Shows the records screen as Compose content fed by flows from RecordsVM, with a toolbar whose
 * title and overflow button follow the selected subject. onViewCreated registers the view model as
 * a lifecycle observer and wires the toolbar and overflow button. It then subscribes to view-model
 * state and events before it sets the Compose content. Callbacks from RecordsContent and the popup
 * menu go straight to view-model methods. Share and delete requests come back as LiveData events
 * that open the share sheet or a confirmation dialog.
 */
package cz.talsator.monitoring.ui.main.fragments.records

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.lifecycle.asLiveData
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.CustomAlertDialogBuilder
import cz.talsator.monitoring.ui.main.BaseMainFragment
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsContent
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsContentActions
import app.ui.binding.ComposeButtonBarBinding
import app.extensions.observeLiveData
import app.extensions.observeLiveDataValues
import app.extensions.shareFiles
import org.koin.androidx.viewmodel.ext.android.viewModel
import playback2.PlaybackUIModel
import app.util2.orFalse

class RecordsFragment : BaseMainFragment<ComposeButtonBarBinding>() {

    /**
     * Read once from the arguments set by newInstance; missing arguments or a missing key give
     * false. handleBackPressed uses it to restore the up arrow after a selection is cleared.
     */
    private val showBackArrow: Boolean by lazy {
        arguments?.getBoolean("show_back_arrow").orFalse()
    }

    private val viewModel: RecordsVM by viewModel()

    companion object {
        // The flag is stored under the same key that showBackArrow reads.
        fun newInstance(showToolbar: Boolean) = RecordsFragment().apply {
            arguments = bundleOf("show_back_arrow" to showToolbar)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result of the started intent sender is not used.
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and not attached to container;
        // setupLoadingView wraps it and sets the records toolbar title.
        val binding = ComposeButtonBarBinding.inflate(layoutInflater)
        return setupLoadingView(binding, R.string.toolbar_records)
    }

    /**
     * Returns false when the view model reports no back action (null counts as false), so the
     * caller handles back itself. Otherwise it clears the selection, sets the up arrow back to
     * showBackArrow and returns true to consume the press. Example: tapping a section forces the
     * arrow on, and back from a fragment made with newInstance(false) hides it again.
     */
    fun handleBackPressed(): Boolean {
        return if (!viewModel.hasBackAction().orFalse()) {
            false
        } else {
            viewModel.clearSelection()
            (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(
                showBackArrow
            )
            true
        }
    }

    fun reloadRecords() {
        viewModel.reloadRecords()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the view model receive this fragment's lifecycle callbacks; the observer is added
        // again each time the view is created.
        lifecycle.addObserver(viewModel)

        withBinding {
            getToolbar()?.setNavigationOnClickListener {
                handleBackPress()
            }

            imageButton.setOnClickListener {
                showPopupMenu(it)
            }


            setObservers(this)
            setupComposeContent(this)
        }
    }

    private fun setObservers(it: ComposeButtonBarBinding) {
        // A null subject falls back to the default records title.
        observeLiveDataValues(viewModel.selectedSubject.asLiveData()) { subject ->
            getToolbar()?.title = subject?.subjectName ?: getString(R.string.toolbar_records)
        }

        observeLiveData(viewModel.isLoading) { loading ->
            loading(loading)
        }

        // The overflow button shows only while a subject is selected, since its menu acts on that
        // subject's current playback.
        observeLiveDataValues(viewModel.selectedSubject.asLiveData()) { subject ->
            it.imageButton.visibility =
                if (subject != null) View.VISIBLE else View.GONE
        }
        // Each event shares one item as MP4 video.
        observeLiveData(viewModel.shareEvent) {
            requireActivity().shareFiles(listOf(it), "video/mp4")
        }

        // In the pair, first tells whether to delete all records and second is the count shown in
        // the message.
        observeLiveData(viewModel.deleteEvent) {
            showDeleteConfirmation(it.first, it.second)
        }

    }


    private fun setupComposeContent(
        binding: ComposeButtonBarBinding,
    ) {
        binding.composeView.setContent {

            val subjects by viewModel.subjects.collectAsState(initial = emptyList())
            val selectedSubject by viewModel.selectedSubject.collectAsState(initial = null)
            val videos by viewModel.videos.collectAsState(initial = emptyList())
            // Collected without an initial value, so selectedDate must already hold a current
            // value.
            val selectedDate by viewModel.selectedDate.collectAsState()
            // Placeholder with null fields and an empty list, shown until the flow first emits.
            val uiModel by viewModel.playbackUiModel.collectAsState(
                initial = PlaybackUIModel(null, null, null, emptyList(), null)
            )

            RecordsContent(
                subjects, selectedSubject, videos, selectedDate, uiModel, RecordsContentActions(
                    onSectionClicked = {
                        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                        viewModel.selectSubject(it)
                    },
                    onBackBtnClicked = {
                        handleBackPress()
                    },
                    onPreviousWeekClicked = {
                        viewModel.previousWeek()
                    },
                    onNextWeekClicked = {
                        viewModel.nextWeek()
                    },
                    onDateSelected = viewModel::selectDate,
                    playSegment = viewModel::setStatus,
                    onSegmentClicked = { segment ->
                        viewModel.setStatus(segment)
                    },
                    onPreviewRequested = viewModel::requestPreview,
                    onDurationObtained = viewModel::updateDuration,
                    onPositionUpdated = viewModel::updatePosition,
                    onShareClicked = viewModel::share,
                    onDeleteClicked = viewModel::showDeleteDialog
                )
            )
        }


    }

    /**
     * No record id is passed, so the confirm calls act on whatever pending deletion the view model
     * holds.
     */
    private fun showDeleteConfirmation(all: Boolean, number: Int) {
        CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.alert_record_delete_title)
            .setMessage(getString(R.string.alert_records_delete_message, number.toString()))
            .setPositiveButtonRes(R.string.all_delete) {
                if (all) {
                    viewModel.confirmDeleteAll()
                } else {
                    viewModel.confirmDeleteOne()
                }
            }
            .setNegativeButtonRes(R.string.all_cancel)
            .show()


    }

    private fun showPopupMenu(view: View) {
        val popup = PopupMenu(requireContext(), view)
        popup.menuInflater.inflate(R.menu.records_dropwdown, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.remove_selection -> {
                    viewModel.resetFilters()
                }

                R.id.delete -> {
                    // Delete and share use the uuid of the current playback status; with no status
                    // or uuid the item does nothing.
                    viewModel.playbackStatus.value?.uuid?.let {
                        viewModel.showDeleteDialog(it)
                    }
                }

                R.id.share -> {
                    viewModel.playbackStatus.value?.uuid?.let {
                        viewModel.share(it)
                    }
                }
            }
            // Every click is reported as handled, including ids that match no branch.
            true
        }
        popup.show()
    }
}
