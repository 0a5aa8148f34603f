/*
 * Shows the monitored subjects either as a single full-screen detail for a subject or a camera, or
 * as a grid of mini video players inside a scroll view. setSubjects and setSelectedSubject both
 * lead into refresh, which picks detail mode when there is exactly one subject or a selection.
 * Otherwise refresh builds the grid in layoutSubjects and then starts a MultiSubjectObserver over
 * the bindings it just created. The subjectBindings map is shared by the layout code and that
 * observer, and clearViews detaches every observer before emptying it. Grid clicks are routed by
 * subject variant to the callbacks passed to the constructor.
 */
package app.master

import app.extensions.getDimenPixels
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.CameraControlsBinding
import app.ui.binding.RecordingScreenBinding
import app.ui.binding.VideoPlayerBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.master.observers.CameraDetailMonitoringObserver
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.master.OnvifMonitoringVM
import cz.talsator.monitoring.ui.monitoring.master.observers.MultiSubjectObserver
import cz.talsator.monitoring.ui.monitoring.master.observers.SubjectDetailMonitoringStateObserver
import kotlin.math.ceil

/**
 * Zobrazuje monitorované subjekty buď jako detail jednoho subjektu (kamery),
 * nebo jako mřížku více subjektů ve scrollview.
 */
class SubjectGridController(
    private val activity: AppCompatActivity,
    private val masterActivityVM: MasterActivityVM,
    private val onvifMonitoringVM: OnvifMonitoringVM,
    private var subjects: List<GenericMonitoringSubject>,
    private val orientation: Int,
    private val scrollView: ScrollView,
    private val singleSubjectBinding: RecordingScreenBinding,
    private val singleCameraBinding: CameraControlsBinding,
    private val multiSubjectsContainer: LinearLayout,
    private val singleSubjectMonitoringStateObserver: SubjectDetailMonitoringStateObserver,
    private val singleCameraMonitoringStateObserver: CameraDetailMonitoringObserver,
    private val onSubjectClicked: (Subject) -> Unit,
    private val onCameraClicked: (GenericCamera) -> Unit,
    private val onSubjectSettingsClicked: (String) -> Unit,
    private val onCameraSettingsClicked: (GenericCamera) -> Unit,
    private val onRemoveSubjectClicked: (String) -> Unit,
) {
    /**
     * While this is null, the detail and grid-observer start methods return without doing
     * anything; setMasterService sets it but does not trigger a refresh.
     */
    private var masterService: MasterService? = null
    /**
     * Keyed by subject id, so two subjects sharing an id leave only the binding added last in the
     * map.
     */
    private val subjectBindings = mutableMapOf<String, VideoPlayerBinding>()
    private var multiSubjectObserver: MultiSubjectObserver? = null
    /**
     * Any non-null value forces detail mode in refresh, however many subjects there are.
     */
    private var selectedSubject: GenericMonitoringSubject? = null

    /**
     * Both detail observers are detached whatever the flags are, so the caller must bind the
     * visible one again afterwards, as refresh does right after this call.
     */
    private fun setDetailVisibility(isSubjectVisible: Boolean, isCameraVisible: Boolean) {
        singleSubjectBinding.root.visibility = if (isSubjectVisible) View.VISIBLE else View.GONE
        singleSubjectMonitoringStateObserver.removeObservers()
        singleCameraBinding.root.visibility = if (isCameraVisible) View.VISIBLE else View.GONE
        singleCameraMonitoringStateObserver.removeObservers()
    }

    /**
     * Observers are removed before the bindings and views they use are dropped.
     */
    private fun clearViews() {
        multiSubjectObserver?.removeObservers()
        singleSubjectMonitoringStateObserver.removeObservers()
        singleCameraMonitoringStateObserver.removeObservers()
        subjectBindings.clear()
        multiSubjectsContainer.removeAllViews()
    }

    /**
     * The view is inflated with a parent but not attached to it, so the root gets that parent's
     * LinearLayout layout params, which applyLayoutParams casts, and the caller adds the root
     * itself.
     */
    private fun createSubjectView(
        subject: GenericMonitoringSubject,
        parent: ViewGroup,
        width: Int,
        height: Int?
    ): VideoPlayerBinding {
        val binding = VideoPlayerBinding.inflate(
            LayoutInflater.from(activity),
            parent,
            false
        )
        bindClickListeners(binding, subject)
        applyLayoutParams(binding, width, height)
        binding.miniVideoView.initVideoView()
        return binding
    }

    /**
     * Example: a 1000 px wide scroll view with a 200 px minimum column width gives maxColumns 5.
     * For 7 subjects that is 5 columns and 2 rows with 3 empty cells; trimming tries 4 columns,
     * and ceil(7/4) = 2 still equals rows, so it keeps 4 columns and stops with 1 empty cell.
     */
    private fun layoutSubjects(subjectsCount: Int) {
        val scrollViewWidth = scrollView.width
        val scrollViewHeight = scrollView.height
        // minimální šířka sloupce z dimenzí
        val minWidth: Int = activity.getDimenPixels(R.dimen.minimum_column_width)
        // minimální výška subjektu z dimenzí
        val minHeight: Int = activity.getDimenPixels(R.dimen.minimum_subject_height)
        var columns: Int
        var rows: Int
        // This is 0 when the scroll view is narrower than the minimum width or not yet measured.
        // The else branch then yields 0 columns, and the guard below returns with an empty grid.
        val maxColumns = scrollViewWidth / minWidth
        when (subjectsCount){
            1 -> {
                columns = 1
                rows = 1
            }
            2 -> {
                // Two subjects ignore maxColumns and sit side by side in landscape, or stacked
                // otherwise.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    columns = 2
                    rows = 1
                }
                else {
                    columns = 1
                    rows = 2
                }
            }
            else -> {
                // With 0 subjects this gives 0 columns, and 0/0.0 is NaN, which converts to 0
                // rows, so the guard below catches that case as well.
                columns = maxColumns.coerceAtMost(subjectsCount)
                rows = ceil(subjectsCount.toDouble() / columns).toInt()
            }
        }
        // Ubírá sloupce, dokud zbývá víc než jedno prázdné místo a počet řádků se nezmění.
        if (columns > 2){
            while(columns * rows - subjectsCount > 1){
                if (ceil(subjectsCount.toFloat() / (columns - 1)).toInt() == rows){
                    columns = columns - 1
                    continue
                }
                else {
                    break
                }
            }
        }
        // Ochrana proti dělení nulou.
        if (columns == 0 || rows == 0) {
            // Returning here leaves the grid empty, which happens with no subjects or an
            // unmeasured scroll view.
            clearViews()
            return
        }
        // Integer division, so up to columns-1 pixels of width stay unused.
        var width = scrollViewWidth / columns
        var height: Int? = scrollViewHeight / rows
        // Pokud se řádky s minimální výškou nevejdou, výška se nenastavuje.
        if ((minHeight * rows) >= scrollViewHeight) {
            // With a null height, applyLayoutParams leaves each item at its inflated height, and
            // the rows overflow into the scroll view.
            height = null
        }
        clearViews()
        // Jediný řádek
        if (rows == 1) {
            multiSubjectsContainer.orientation = LinearLayout.HORIZONTAL
            subjects.forEach { subject ->
                val binding = createSubjectView(subject, multiSubjectsContainer, width, scrollViewHeight)
                multiSubjectsContainer.addView(binding.root)
                subjectBindings[subject.id] = binding
            }
            return
        }
        // Více řádků
        multiSubjectsContainer.orientation = LinearLayout.VERTICAL
        var curSubject = 0
        for (row in 0..<rows) {
            // Row containers get no explicit layout params and take the parent's defaults when
            // they are added.
            val rowContainer = LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            multiSubjectsContainer.addView(rowContainer)
            // Poslední řádek se přídá rovnoměrně
            if (row == rows - 1) {
                if (height != null) {
                    // The last row gets one extra pixel of height.
                    height++
                }
                val lastRowSubjects = subjectsCount - (rows - 1) * columns
                if (lastRowSubjects != 0) {
                    // The remaining items share the full width. For example, 5 subjects in 3
                    // columns leave 2 in the last row, each 1/2 of the width. The zero check
                    // prevents a division by zero.
                    width = scrollViewWidth / lastRowSubjects

                }
            }
            // Bounding by the remaining count stops at the end of the list; because every earlier
            // row is full, index always equals curSubject.
            for (col in 0 until columns.coerceAtMost(subjectsCount - curSubject)) {
                val index = row * columns + col
                val subject = subjects[index]
                val binding = createSubjectView(subject, rowContainer, width, height)
                rowContainer.addView(binding.root)
                subjectBindings[subject.id] = binding
                curSubject++
            }
        }
    }

    private fun bindClickListeners(binding: VideoPlayerBinding, subject: GenericMonitoringSubject) {
        // The controller itself is passed along, and the handlers read the callbacks through it.
        binding.root.setOnClickListener { onSubjectItemClick(subject, this, it) }
        binding.cornerBottomRight.setOnClickListener { onSubjectSettingsClick(subject, this, it) }
        binding.cornerBottomLeft.setOnClickListener { onRemoveClick(this, subject, it) }
    }

    private fun onSubjectItemClick(subject: GenericMonitoringSubject, subjectController: SubjectGridController, view: View) {
        // Only the GenericSubject and Camera variants react; any other variant is ignored.
        when(subject) {
            is GenericMonitoringSubject.GenericSubject -> {
                subjectController.onSubjectClicked.invoke(subject.subject)
            }
            is GenericMonitoringSubject.Camera -> {
                subjectController.onCameraClicked.invoke(subject.camera)
            }
            else -> {}
        }
    }
    private fun onSubjectSettingsClick(subject: GenericMonitoringSubject, subjectController: SubjectGridController, view: View) {
        when(subject) {
            is GenericMonitoringSubject.GenericSubject -> {
                subjectController.onSubjectSettingsClicked.invoke(subject.id)
            }
            is GenericMonitoringSubject.Camera -> {
                subjectController.onCameraSettingsClicked.invoke(subject.camera)
            }
            else -> {}
        }
    }


    private fun onRemoveClick(subjectController: SubjectGridController, subject: GenericMonitoringSubject, view: View) {
        // Removal reports only the id, so it works the same for every variant.
        subjectController.onRemoveSubjectClicked.invoke(subject.id)
    }

    /**
     * This must run after layoutSubjects, because the observer is given the subjects list and the
     * bindings map that the layout fills.
     */
    private fun startMonitoringObserver() {
        val service = masterService ?: return
        val viewModel = MultiSubjectObserver(
            activity,
            service,
            masterActivityVM,
            onvifMonitoringVM,
            subjects,
            subjectBindings
        )
        multiSubjectObserver = viewModel
        viewModel.bindAll()
    }

    /**
     * When update is false, the selection is only stored and takes effect on the next refresh, for
     * example from setSubjects.
     */
    fun setSelectedSubject(selectedSubject: GenericMonitoringSubject?, update: Boolean = true) {
        this.selectedSubject = selectedSubject
        if (update) {
            refresh()
        }
    }

    private fun showCameraDetail(camera: GenericCamera) {
        val service = masterService ?: return
        // Camera and service are set before setupPlayer, which comes last.
        singleCameraMonitoringStateObserver.setCamera(camera)
        singleCameraMonitoringStateObserver.setMasterService(service)
        singleCameraMonitoringStateObserver.setupPlayer()
    }

    private fun showSubjectDetail(subject: Subject) {
        val service = masterService ?: return
        singleSubjectMonitoringStateObserver.init(service, subject)
        singleSubjectMonitoringStateObserver.onServiceConnected()
    }

    /**
     * The cast holds because every parent passed to createSubjectView is a LinearLayout.
     */
    private fun applyLayoutParams(binding: VideoPlayerBinding, width: Int, height: Int?) {
        val lp = binding.root.layoutParams as LinearLayout.LayoutParams
        lp.width = width
        if (height != null) {
            lp.height = height
        }
        binding.root.layoutParams = lp
    }

    private fun refresh() {
        val subjectCount = subjects.size
        // A single subject, or any selection, goes to detail mode. An empty list goes to the grid
        // path, where layoutSubjects clears everything and returns.
        if (subjectCount == 1 || selectedSubject != null) {
            // INVISIBLE, unlike GONE, keeps the scroll view laid out, so its measured size stays
            // available for a later grid layout. The grid views and bindings themselves are not
            // cleared here; only the observers are detached.
            scrollView.visibility = View.INVISIBLE
            singleSubjectMonitoringStateObserver.removeObservers()
            multiSubjectObserver?.removeObservers()
            val subjectType = selectedSubject ?: subjects.first()
            when (subjectType) {
                is GenericMonitoringSubject.GenericSubject -> {
                    setDetailVisibility(true, false)
                    showSubjectDetail(subjectType.subject)
                }
                is GenericMonitoringSubject.Camera -> {
                    setDetailVisibility(false, true)
                    showCameraDetail(subjectType.camera)
                }
                else -> {}
            }
        } else {
            scrollView.visibility = View.VISIBLE
            // The detail roots are only hidden here; their observers were detached by earlier
            // calls to setDetailVisibility.
            singleSubjectBinding.root.visibility = View.INVISIBLE
            singleCameraBinding.root.visibility = View.INVISIBLE
            // layoutSubjects reads the scroll view's current size, so calling this before the
            // first layout pass produces an empty grid.
            layoutSubjects(subjectCount)
            startMonitoringObserver()
        }
    }

    fun reset() {
        // Only the views, the bindings and the observers are dropped; subjects, selection and
        // service stay as they were.
        clearViews()
    }

    fun setMasterService(masterService: MasterService) {
        this.masterService = masterService
    }

    fun setSubjects(subjects: List<GenericMonitoringSubject>) {
        this.subjects = subjects
        // Assigning a new list redraws immediately, and an existing selection still keeps detail
        // mode.
        refresh()
    }
}
