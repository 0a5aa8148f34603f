/*
 * Builds the master monitoring screen in one of two modes: a detail view for one subject or
 * camera, or a grid of all of them. setSubjects and setSelectedSubject both run updateView. It
 * shows the detail when a selection exists or exactly one subject is listed. Otherwise it lays out
 * the grid and hands the item bindings to a multi-subject observer through subjectViews, keyed by
 * subject id. setMasterService has to be called first, because every monitoring start returns
 * early while no service is set.
 */
package cz.talsator.monitoring.ui.monitoring.master

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.databinding.ItemMultiSubjectBinding
import cz.talsator.monitoring.databinding.LayoutMasterCameraBinding
import cz.talsator.monitoring.databinding.LayoutMasterSingleSubjectBinding
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import app.extensions.getDimenPixels
import cz.talsator.monitoring.extensions.isTablet
import cz.talsator.monitoring.ui.master.observers.CameraDetailMonitoringObserver
import cz.talsator.monitoring.ui.monitoring.master.observers.MultiSubjectMonitoringStateObserver
import cz.talsator.monitoring.ui.monitoring.master.observers.SubjectDetailMonitoringStateObserver
import kotlin.math.ceil
import kotlin.math.min

class MasterMonitoringViewManager(
    private val activity: AppCompatActivity,
    private val masterActivityVM: MasterActivityVM,
    private val onvifMonitoringVM: OnvifMonitoringVM,
    private var subjects: List<GenericMonitoringSubject>,
    private val orientation: Int,
    private val scrollView: ScrollView,
    private val singleSubjectBinding: LayoutMasterSingleSubjectBinding,
    private val singleCameraBinding: LayoutMasterCameraBinding,
    private val multiSubjectsContainer: LinearLayout,
    private val singleSubjectMonitoringStateObserver: SubjectDetailMonitoringStateObserver,
    private val singleCameraMonitoringStateObserver: CameraDetailMonitoringObserver,
    private val onSubjectClicked: (Subject) -> Unit,
    private val onCameraClicked: (GenericCamera) -> Unit,
    private val onSubjectSettingsClicked: (String) -> Unit,
    private val onCameraSettingsClicked: (GenericCamera) -> Unit,
    private val onRemoveSubjectClicked: (String) -> Unit
) {

    /**
     * Stays null until setMasterService is called. While it is null, views are still shown but no
     * monitoring starts.
     */
    private var masterService: MasterService? = null

    /**
     * When set, this subject is shown in detail even if several subjects are listed.
     */
    private var selectedSubject: GenericMonitoringSubject? = null

    /**
     * A new observer is created on each grid build. It is released by reset and by updateView when
     * switching to the detail.
     */
    private var multiSubjectObserver: MultiSubjectMonitoringStateObserver? = null

    /**
     * Filled by layoutSubjects and shared with the multi-subject observer. If an id repeats, only
     * its last binding is kept here.
     */
    private val subjectViews = mutableMapOf<String, ItemMultiSubjectBinding>()

    /**
     * Chooses a column and row count for subjectsCount items, sizes each cell from the scroll
     * view's size at call time, and rebuilds the container's views.
     */
    private fun layoutSubjects(subjectsCount: Int) {
        // Width of our container layout of the multiple subjects/cameras
        val containerWidth = scrollView.width
        // Height of our container layout of the multiple subjects/cameras
        val containerHeight = scrollView.height
        // Minimal width of one item of the multiple subjects/cameras
        val minItemWidth = activity.getDimenPixels(R.dimen.monitoring_multi_item_min_width)
        // Minimal height of one item of the multiple subjects/cameras
        val minItemHeight = activity.getDimenPixels(R.dimen.monitoring_multi_item_min_height)
        // Layout calculations
        var columns = 0
        var rows = 0
        var columnWidth = 0
        var rowHeight: Int? = null
        // Number of columns by width
        val columnsByWidth = containerWidth / minItemWidth
        // Calculate how many columns and rows we need
        when (subjectsCount) {
            1 -> {
                columns = 1
                rows = 1
            }
            2 -> {
                // There are 2 subjects, in landscape orientation we can arrange them horizontally,
                // otherwise vertically
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    columns = 2
                    rows = 1
                } else {
                    columns = 1
                    rows = 2
                }
            }
            else -> {
                // Fill as many columns as the minimum width allows, then add enough rows for the
                // rest. For example, 7 items with room for 6 columns give 6 columns and 2 rows.
                columns = min(columnsByWidth, subjectsCount)
                rows = ceil(subjectsCount.toDouble() / columns).toInt()
            }
        }
        // Drop columns while more than one cell stays empty and the row count does not grow
        if (columns > 2) {
            // Continuing with 7 items in a 6x2 grid: there are 5 empty cells and ceil(7/5)=2, so 5
            // columns. Then 3 empty and ceil(7/4)=2, so 4 columns. With 1 empty cell the loop
            // stops at 4x2. A drop that would add a row breaks out instead.
            while (columns * rows - subjectsCount > 1) {
                if (ceil(subjectsCount.toFloat() / (columns - 1)).toInt() == rows) {
                    columns--
                } else {
                    break
                }
            }
        }
        // Nothing to lay out without columns or rows
        if (columns == 0 || rows == 0) {
            // With zero items, columns is 0 and 0.0/0 is NaN, which toInt turns into 0 rows. The
            // old grid is cleared before returning.
            reset()
            return
        }
        // Calculate item size
        columnWidth = containerWidth / columns
        // Integer division, so the leftover height is smaller than rows pixels.
        rowHeight = containerHeight / rows
        // If the minimal item heights do not fit into the container, the items keep their own height
        if (minItemHeight * rows >= containerHeight) {
            // A null height makes setItemLayoutParams leave the inflated height untouched.
            rowHeight = null
        }
        // Clear old stuff
        reset()
        // Add views to layout
        // A single row is laid out horizontally in the container itself
        if (rows == 1) {
            // A single row uses the full container height instead of rowHeight. Two landscape
            // items each get half the width.
            multiSubjectsContainer.orientation = LinearLayout.HORIZONTAL
            subjects.forEach { subject ->
                val view = createSubjectItem(subject, multiSubjectsContainer, columnWidth, containerHeight)
                multiSubjectsContainer.addView(view.root)
                subjectViews[subject.id] = view
            }
        } else {
            multiSubjectsContainer.orientation = LinearLayout.VERTICAL
            // Counts the items placed so far across all rows, so each row takes no more items than
            // are still left.
            var totalRowsCount = 0
            for (rowIndex in 0 until rows) {
                // Each row is its own horizontal LinearLayout, stacked inside the vertical
                // container.
                val rowLayout = LinearLayout(activity)
                rowLayout.orientation = LinearLayout.HORIZONTAL
                multiSubjectsContainer.addView(rowLayout)
                // The last row splits the container width among its own items
                if (rowIndex == rows - 1) {
                    // The last row is one pixel taller
                    rowHeight = rowHeight?.plus(1)
                    // Number of items in the last row
                    val lastRowItemsCount = subjectsCount - rowIndex * columns
                    // Do not divide by 0
                    if (lastRowItemsCount != 0) {
                        // With 7 items in 4 columns, the last row holds 3, so those items are
                        // containerWidth / 3 wide and fill the row.
                        columnWidth = containerWidth / lastRowItemsCount
                    }
                }
                // Number of items to add to this row
                val columnsCount = min(columns, subjectsCount - totalRowsCount)
                for (columnIndex in 0 until columnsCount) {
                    // Items are taken in row-major order: in a 4-column grid, row 1, column 2 is
                    // subjects[6].
                    val subject = subjects[rowIndex * columns + columnIndex]
                    val view = createSubjectItem(subject, rowLayout, columnWidth, rowHeight)
                    rowLayout.addView(view.root)
                    subjectViews[subject.id] = view
                    totalRowsCount++
                }
            }
        }
    }

    /**
     * Clicking an item reports its Subject or GenericCamera. On tablets the settings and remove
     * buttons are hidden and never wired. For settings, subjects pass their id while cameras pass
     * the camera object.
     */
    private fun bindItemListeners(view: ItemMultiSubjectBinding, subject: GenericMonitoringSubject) {
        view.root.setOnClickListener {
            when (subject) {
                is GenericMonitoringSubject.GenericSubject -> {
                    onSubjectClicked(subject.subject)
                }
                is GenericMonitoringSubject.Camera -> {
                    onCameraClicked(subject.camera)
                }
            }
        }

        if (!activity.isTablet()) {
            view.ivSettings.setOnClickListener {
                when (subject) {
                    is GenericMonitoringSubject.GenericSubject ->
                        onSubjectSettingsClicked(subject.id)

                    is GenericMonitoringSubject.Camera ->
                        onCameraSettingsClicked(subject.camera)
                }
            }

            view.ivRemove.setOnClickListener {
                onRemoveSubjectClicked(subject.id)
            }
        } else {
            view.ivSettings.visibility = View.GONE
            view.ivRemove.visibility = View.GONE
        }
    }

    private fun createSubjectItem(
        subject: GenericMonitoringSubject,
        container: ViewGroup,
        width: Int,
        height: Int?
    ): ItemMultiSubjectBinding {
        val inflater = LayoutInflater.from(activity)
        // The item is inflated against its future parent without being attached. The caller adds
        // it later, and the binding gets layout params of the parent's type.
        val view = ItemMultiSubjectBinding.inflate(inflater, container, false)
        bindItemListeners(view, subject)
        setItemLayoutParams(view, width, height)
        view.videoView.k()
        return view
    }

    private fun setItemLayoutParams(view: ItemMultiSubjectBinding, width: Int, height: Int?) {
        // The cast holds because every container passed in is a LinearLayout: either the main
        // container or a row.
        val params = view.root.layoutParams as LinearLayout.LayoutParams
        params.width = width
        if (height != null) {
            params.height = height
        }
        // Reassigning the params makes the view lay out again with the new size.
        view.root.layoutParams = params
    }

    /**
     * Releases all three observers, then forgets the bindings and removes every view from the grid
     * container.
     */
    private fun reset() {
        multiSubjectObserver?.release()
        singleSubjectMonitoringStateObserver.release()
        singleCameraMonitoringStateObserver.release()
        // Clear all views
        subjectViews.clear()
        multiSubjectsContainer.removeAllViews()
    }

    /**
     * Subjects, selection and service are kept, so a later setSubjects or setSelectedSubject
     * rebuilds from the same state.
     */
    fun clear() {
        reset()
    }

    private fun showMultiSubjects() {
        val masterService = masterService ?: return
        // The observer receives the same subjectViews map, so it has to be created after
        // layoutSubjects has filled it.
        multiSubjectObserver = MultiSubjectMonitoringStateObserver(
            activity, masterService, masterActivityVM, onvifMonitoringVM, subjects, subjectViews
        )
        multiSubjectObserver?.bindSubjects()
    }

    /**
     * Both detail observers are released whatever the flags. Whichever detail is wanted must be
     * started afterwards, as showSubjectDetail and showCameraDetail do.
     */
    private fun setDetailVisibility(subjectDetailVisible: Boolean, cameraDetailVisible: Boolean) {
        singleSubjectBinding.root.visibility = if (subjectDetailVisible) View.VISIBLE else View.GONE
        singleSubjectMonitoringStateObserver.release()
        singleCameraBinding.root.visibility = if (cameraDetailVisible) View.VISIBLE else View.GONE
        singleCameraMonitoringStateObserver.release()
    }

    private fun showCameraDetail(camera: GenericCamera) {
        val service = masterService ?: return
        // The camera is set and the service bound before startMonitoring is called.
        singleCameraMonitoringStateObserver.setCamera(camera)
        singleCameraMonitoringStateObserver.bindService(service)
        singleCameraMonitoringStateObserver.startMonitoring()
    }

    private fun showSubjectDetail(subject: Subject) {
        val service = masterService ?: return
        // The subject is bound together with the service, before monitoring starts.
        singleSubjectMonitoringStateObserver.bindService(service, subject)
        singleSubjectMonitoringStateObserver.startMonitoring()
    }

    private fun updateView() {
        // If there is one subject, show it in detail or if there is selected subject/camera
        val singleSubject = subjects.size == 1
        // A selection overrides the single-subject rule, so a selected camera is shown in detail
        // even among many subjects.
        if (singleSubject || selectedSubject != null) {
            // INVISIBLE keeps the scroll view in the layout, so it keeps its measured size for a
            // later grid layout.
            scrollView.visibility = View.INVISIBLE
            singleSubjectMonitoringStateObserver.release()
            multiSubjectObserver?.release()
            // Without a selection, this branch is reached only for exactly one subject, so first()
            // has an element.
            val subject = selectedSubject ?: subjects.first()
            if (subject is GenericMonitoringSubject.GenericSubject) {
                setDetailVisibility(true, false)
                showSubjectDetail(subject.subject)
            } else if (subject is GenericMonitoringSubject.Camera) {
                setDetailVisibility(false, true)
                showCameraDetail(subject.camera)
            }
        } else {
            scrollView.visibility = View.VISIBLE
            singleSubjectBinding.root.visibility = View.INVISIBLE
            singleCameraBinding.root.visibility = View.INVISIBLE
            // Create and layout UI components
            layoutSubjects(subjects.size)
            showMultiSubjects()
        }
    }

    /**
     * Passing update = false stores the selection without rebuilding, so it takes effect on the
     * next setSubjects call.
     */
    fun setSelectedSubject(selectedSubject: GenericMonitoringSubject?, update: Boolean = true) {
        this.selectedSubject = selectedSubject
        if (update) {
            updateView()
        }
    }

    /**
     * Only stores the service and redraws nothing. It has to be set before setSubjects or
     * setSelectedSubject for monitoring to start.
     */
    fun setMasterService(masterService: MasterService) {
        this.masterService = masterService
    }

    fun setSubjects(subjects: List<GenericMonitoringSubject>) {
        // Any current selection is kept, even if it is not in the new list.
        this.subjects = subjects
        updateView()
    }
}
