/*
 * Shows one subject's monitoring history in a bottom sheet: overall time totals, a row of category
 * tabs, a paged event timeline and a live noise chart. The subject comes in through the arguments
 * that newInstance sets, and onViewCreated starts the view model's load, then wires the observers,
 * the category grid and the timeline. Each state emission runs renderState, which shows current or
 * previous events depending on the view model's selected category. A download event from the view
 * model carries a file path and a MIME type, and the file is handed to a share chooser through a
 * FileProvider URI. The noise chart binds to the hosting MasterActivity's local state for this
 * subject, polling until that state exists.
 */
package cz.talsator.monitoring.ui.monitoring.history

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.views.HorizontalSpacingItemDecoration
import cz.talsator.monitoring.databinding.FragmentMonitoringHistoryBinding
import app.extensions.getDimenPixels
import app.extensions.observeLiveData
import app.extensions.setupLoadMore
import app.extensions.showErrorDialog
import java.io.File
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel

class MonitoringHistoryBottomSheetFragment : BaseExpandedBottomSheetDialogFragment<FragmentMonitoringHistoryBinding>() {

    /**
     * The key is named subjectUuid but holds the whole parcelled Subject written by newInstance;
     * the !! throws on first access if the argument is missing.
     */
    private val subject: Subject by lazy {
        val bundle = requireArguments()
        // The typed getParcelable overload exists from API 33; older versions fall back to the
        // deprecated untyped call.
        val serializable = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("subjectUuid", Subject::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Subject>("subjectUuid")
        }
        serializable!!
    }
    private val viewModel: MonitoringHistoryVM by viewModel()
    private lateinit var categoriesAdapter: CategoryAdapter
    private lateinit var timelineAdapter: MonitoringTimelineAdapter
    /**
     * Recomputed on every read; null when the host is not a MasterActivity or has no state yet for
     * this subject id.
     */
    private val localState: LocalMasterSubjectState?
        get() = (activity as? MasterActivity)?.getLocalSubjectState(subject.id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return bindView(FragmentMonitoringHistoryBinding.inflate(layoutInflater))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model outlives the view, so the stored subjectUuid makes the load run only once
        // per view model, not again when the view is recreated.
        if (viewModel.subjectUuid == null) {
            viewModel.subjectUuid = subject.id
            viewModel.load(subject.id)
        }

        withBinding {
            imgClose.setOnClickListener { dismiss() }
        }

        // The observer lambdas use the lateinit adapters that the two setup calls below assign, so
        // they must not run before those calls finish.
        observeViewModel()
        setupCategories()
        setupTimeline()
    }

    private fun setupCategories() {
        withBinding {
            val categoryList = HistoryCategory.entries
            // One column per category keeps every tab on a single row, for example two categories
            // give two columns.
            categories.layoutManager = GridLayoutManager(requireContext(), categoryList.size)
            val padding = requireContext().getDimenPixels(R.dimen.margin_small)
            categories.addItemDecoration(HorizontalSpacingItemDecoration(end = padding))
            categoriesAdapter = CategoryAdapter(categoryList) { viewModel.setCategory(it) }
            categories.adapter = categoriesAdapter
        }
    }

    private fun observeViewModel() {
        observeLiveData(viewModel.category) { categoriesAdapter.setSelectedCategory(it) }
        observeLiveData(viewModel.state) { renderState(it) }
        observeLiveData(viewModel.event) {
            // The event's first value is the file path and its second the MIME type; the provider
            // authority is the package name plus .provider.
            val fileUri = FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".provider", File(it.first))

            ShareCompat.IntentBuilder(requireContext())
                .addStream(fileUri)
                .setType(it.second)
                .startChooser()
        }
        tryObserveLocalState()
    }

    private fun setupTimeline() {
        withBinding {
            timelineAdapter = MonitoringTimelineAdapter(
                subject.name,
                ::playVideo,
                ::showImage,
                viewModel::download)
            recyclerTimeline.adapter = timelineAdapter
            // The cast requires the layout to give recyclerTimeline a LinearLayoutManager; paging
            // asks canLoadMore before each loadNextPage.
            recyclerTimeline.setupLoadMore(recyclerTimeline.layoutManager as LinearLayoutManager, viewModel::canLoadMore, viewModel::loadNextPage)
        }
    }

    private fun renderState(state: MonitoringHistoryState) {
        withBinding {
            when (state) {
                MonitoringHistoryState.Loading -> {
                    loading.isVisible = true
                }
                is MonitoringHistoryState.ErrorState -> {
                    hideLoading()
                    // The failure is logged, and the error dialog appears only if the host is a
                    // BaseActivity.
                    Logging.logError(MonitoringHistoryBottomSheetFragment::class.java.simpleName, "State failed due to ${state.exception}")
                    (activity as? BaseActivity<*>)?.showErrorDialog(R.string.common_unexpectedError)
                }
                is MonitoringHistoryState.LoadedState -> {
                    hideLoading()
                    txtMonitoringTimeValue.text = TimeHelper.formatDuration(state.monitoringHistory.monitoringOverallTime)
                    txtTimeInactiveValue.text = TimeHelper.formatDuration(state.monitoringHistory.childOverallSleepingTime)
                    txtTimeActiveValue.text = TimeHelper.formatDuration(state.monitoringHistory.childOverallAwakeTime)
                    // Current events are used only when the selected category is CURRENT; any
                    // other category, or none yet, falls through to previousEvents.
                    val current = state.monitoringHistory.currentEvents.takeIf { viewModel.category.value == HistoryCategory.CURRENT }
                    val events = current ?: state.monitoringHistory.previousEvents
                    timelineAdapter.updateEvents(events)
                }
            }
        }
    }

    private fun tryObserveLocalState() {
        val state = localState
        if (state != null) {
            // The nullable binding means an emission that arrives while there is no view does
            // nothing.
            observeLiveData(state.audioLevelHistory) { getBinding()?.mainNoiseChart?.setData(it) }
        } else {
            // Local state is not available yet, try again shortly
            launch {
                // Retries every 100 ms with no limit until the host exposes the local state for
                // this subject.
                delay(100)
                tryObserveLocalState()
            }
        }
    }

    private fun hideLoading() {
        withBinding {
            loading.isVisible = false
        }
    }

    private fun showImage(uri: Uri) {
        val context = requireContext()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // setDataAndType replaces the data given to the constructor and fixes the type to
        // image/jpeg.
        intent.setDataAndType(uri, "image/jpeg")
        context.startActivity(intent)
    }

    private fun playVideo(uri: Uri) {
        val context = requireContext()
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The type is fixed to video/mp4 whatever the file holds.
        intent.setDataAndType(uri, "video/mp4")
        context.startActivity(intent)
    }

    companion object {
        fun newInstance(subject: Subject): MonitoringHistoryBottomSheetFragment {
            val fragment = MonitoringHistoryBottomSheetFragment()
            // Stored under the same key the subject getter reads.
            fragment.arguments = bundleOf("subjectUuid" to subject)
            return fragment
        }
    }
}
