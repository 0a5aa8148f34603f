/*
 * Shows subjects, cameras and section headers in one RecyclerView, choosing the row layout from
 * the kind of each SubjectAdapterItem. setItems supplies the rows, while setSubjects and
 * setCameras supply a locked snapshot that also starts out selected. Each row's bind reads the
 * snapshot and selection lists to set its radio, edit and delete controls. Radio taps change the
 * selection, report it through the pick callbacks and redraw every row. Custom avatars load in
 * coroutines on the adapter's own scope, whose children are cancelled when the adapter leaves its
 * RecyclerView.
 */
package cz.talsator.monitoring.ui.subjects

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import coil.request.CachePolicy
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.subjects.SubjectsVM.SubjectAdapterItem
import app.ui.binding.ImageTextBinding
import cz.talsator.monitoring.databinding.ItemCameraBinding
import cz.talsator.monitoring.databinding.ItemSubjectBinding
import app.domain.GetSubjectAuthUseCase
import app.extensions.attrResFor
import app.extensions.loadImage
import app.extensions.loadResourceImage
import app.extensions.resolveAttrResId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import okhttp3.Headers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * selectRadio on subject rows is visible only when allowSelect is true and the subject is inactive
 * or allowSelectActive is true; camera rows check only allowSelect. allowMultiSelect decides
 * whether a radio tap keeps earlier unlocked picks.
 */
class SubjectAdapter(
    private val context: Context,
    private val allowSelect: Boolean, // Allow selection at all
    private val allowSelectActive: Boolean, // Allow selection for a subject that is already active
    private val onEditSubject: (subject: SubjectWithState) -> Unit,
    private val onDeleteSubject: (subject: SubjectWithState) -> Unit,
    private val onPickSubject: (picked: Boolean, subject: SubjectWithState) -> Unit = { _, _ -> },
    private val onEditCamera: (camera: GenericCamera) -> Unit = {},
    private val onDeleteCamera: (camera: GenericCamera) -> Unit = {},
    private val onPickCamera: (picked: Boolean, camera: GenericCamera) -> Unit = { _, _ -> },
    private val onAddSubjectClicked: () -> Unit = {},
    private val onAddCameraClicked: () -> Unit = {},
    private val allowMultiSelect: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CoroutineScope, KoinComponent {
    // When this is non-null, loadCustomAvatar shows the generic drawable instead of fetching the
    // URL.
    private var authHeaders: Headers? = null

    init {
        setHasStableIds(false)
    }

    private var items: List<SubjectAdapterItem> = mutableListOf()

    // With a SupervisorJob, one failed avatar coroutine does not cancel the other loads running in
    // this scope.
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // cancelChildren stops pending avatar loads but leaves the job active, so the scope still
        // works if the adapter is attached again.
        job.cancelChildren()
    }

    private val getAuth: GetSubjectAuthUseCase by inject()

    // Runs in a coroutine because getAuth.execute() is called here and its result is passed to
    // loadImage as subjectAuth. The image cache is disabled for these requests.
    private fun loadCustomAvatar(imageView: ImageView, url: String) {
        launch {
            if (authHeaders != null) {
                imageView.loadResourceImage(
                    R.drawable.ic_factory_generic_256,
                    R.drawable.ic_factory_generic_256
                )
            } else {
                val auth = getAuth.execute()
                imageView.loadImage(
                    url,
                    R.drawable.ic_factory_generic_256,
                    CachePolicy.DISABLED,
                    true,
                    subjectAuth = auth
                )
            }
        }
    }

    // Only a CUSTOMIZABLE avatar with a URL goes through the network path. Every other case loads
    // the drawable resolved from the theme attribute for its AvatarType, and uses it as the
    // placeholder too.
    private fun bindAvatar(
        imageView: AppCompatImageView,
        avatarType: AvatarType,
        customAvatarUrl: String?
    ) {
        if (avatarType == AvatarType.CUSTOMIZABLE && customAvatarUrl != null) {
            Timber.d("Custom avatar url: $customAvatarUrl")
            loadCustomAvatar(imageView, customAvatarUrl)
        } else {
            val attributeRes = context.resolveAttrResId(avatarType.attrResFor())
            imageView.loadResourceImage(attributeRes, attributeRes)
        }
    }

    // The given cameras become both selected and locked. A locked camera row has a disabled radio
    // and no edit or delete button. Call this before the rows are bound, or the rows will show the
    // old state until they are redrawn.
    @SuppressLint("NotifyDataSetChanged")
    fun setCameras(initialCameras: List<GenericCamera>) {
        selectedCameras = initialCameras.toMutableList()
        cameraSnapshot = initialCameras.toMutableList()
        notifyDataSetChanged()
    }

    // Works the same as setCameras, for subjects. The starting selection is exactly the snapshot.
    @SuppressLint("NotifyDataSetChanged")
    fun setSubjects(initialSubjects: List<SubjectWithState>) {
        selectedSubjects = initialSubjects.toMutableList()
        subjectSnapshot = initialSubjects.toMutableList()
        notifyDataSetChanged()
    }

    // Rows are copied, so later changes to the caller's list do not reach the adapter unless
    // setItems is called again.
    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<SubjectAdapterItem>) {
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    // Changes the subject objects in place and redraws each subject row, even rows whose active
    // flag did not change. Active subjects lose their edit and delete buttons and may hide their
    // radio.
    fun updateActiveSubjects(activeSubjectIds: Set<String>) {
        items.forEachIndexed { index, item ->
            if (item is SubjectAdapterItem.SubjectItem) {
                item.subject.active = activeSubjectIds.contains(item.subject.id)
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // These numbers must match onCreateViewHolder. Any item that is not a subject or camera gets
    // type 0 and must be a SectionTitle, because onBindViewHolder casts it to SectionTitle.
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is SubjectAdapterItem.SubjectItem -> 1
            is SubjectAdapterItem.CameraItem -> 2
            else -> 0
        }
    }

    // Each cast depends on the holder type produced for the same position. Changing items without
    // notifying the adapter can pair a holder with the wrong item and throw ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SubjectViewHolder) {
            holder.bind((items[position] as SubjectAdapterItem.SubjectItem).subject)
        } else if (holder is CameraViewHolder) {
            holder.bind((items[position] as SubjectAdapterItem.CameraItem).camera)
        } else if (holder is SectionViewHolder) {
            holder.bind(items[position] as SubjectAdapterItem.SectionTitle)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SubjectViewHolder(
                ItemSubjectBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            2 -> CameraViewHolder(
                ItemCameraBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> SectionViewHolder(
                ImageTextBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    // The snapshots are the locked entries. Membership is checked with contains, so it depends on
    // the equality of the item classes.
    private var subjectSnapshot: List<SubjectWithState> = mutableListOf()
    private var cameraSnapshot: List<GenericCamera> = mutableListOf()

    // Holds locked and user-picked entries together. Single-select mode removes only the entries
    // that are not in the snapshot.
    private var selectedSubjects: MutableList<SubjectWithState> = mutableListOf()
    private var selectedCameras: MutableList<GenericCamera> = mutableListOf()

    inner class SubjectViewHolder(private val binding: ItemSubjectBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: SubjectWithState) {
            // A locked subject shows a checked radio that cannot be tapped.
            val isSnapshot = subjectSnapshot.contains(item)
            val isSelected = selectedSubjects.contains(item)
            binding.selectRadio.isChecked = isSelected
            binding.selectRadio.isEnabled = if (!isSnapshot) true else false
            binding.root.isActivated = isSelected

            // Example: allowSelect is true, allowSelectActive is false and the subject is active,
            // so the radio is hidden.
            binding.selectRadio.visibility = if (allowSelect && (!item.active || allowSelectActive)) View.VISIBLE else View.GONE

            binding.subjectName.text = item.name

            binding.subjectStatus.visibility = View.VISIBLE
            binding.subjectStatus.isEnabled = item.active

            binding.usedBy.visibility = if (item.active) View.VISIBLE else View.GONE

            // Locked and active subjects cannot be edited. Delete is also hidden when canBeDeleted
            // is false.
            binding.edit.visibility = if (item.active || isSnapshot) View.GONE else View.VISIBLE
            binding.delete.visibility = if (item.active || !item.canBeDeleted || isSnapshot) View.GONE else View.VISIBLE

            bindAvatar(binding.subjectIcon, item.avatarType, item.customAvatarUrl)

            binding.edit.setOnClickListener { onEditSubject(item) }
            binding.delete.setOnClickListener {
                onDeleteSubject(item)
                // Only redraws the rows. Removing the row from the list needs a new setItems call.
                notifyDataSetChanged()
            }

            // The radio and the row highlight are updated at once, and notifyDataSetChanged then
            // redraws the rows the tap changed. Example in single-select mode: snapshot [A],
            // selected [A, B]. Tapping C leaves [A] after removeAll and [A, C] after add. The
            // callback fires before the list changes.
            binding.selectRadio.setOnClickListener {
                val newValue = !selectedSubjects.contains(item)
                binding.selectRadio.isChecked = newValue
                binding.root.isActivated = newValue

                // In single-select mode every unlocked subject is removed first. Unchecking the
                // selected subject then leaves only locked ones, and checking one replaces any previous pick.
                if (!allowMultiSelect) {
                    selectedSubjects.removeAll { it !in subjectSnapshot }
                }

                if (newValue) {
                    onPickSubject(true, item)
                    selectedSubjects.add(item)
                } else {
                    onPickSubject(false, item)
                    selectedSubjects.remove(item)
                }

                notifyDataSetChanged()
            }
        }
    }

    inner class CameraViewHolder(private val binding: ItemCameraBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: GenericCamera) {
            // Works the same as the subject logic, but has no active flag or canBeDeleted check,
            // so only the snapshot hides the edit and delete buttons.
            val isSnapshot = cameraSnapshot.contains(item)
            val isSelected = selectedCameras.contains(item)
            binding.selectRadio.isChecked = isSelected
            binding.selectRadio.isEnabled = if (!isSnapshot) true else false
            binding.root.isActivated = isSelected

            // Cameras ignore allowSelectActive.
            binding.selectRadio.visibility = if (allowSelect) View.VISIBLE else View.GONE

            binding.subjectName.text = item.title

            binding.ipAddress.text = item.hostname

            binding.edit.visibility = if (isSnapshot) View.GONE else View.VISIBLE
            binding.delete.visibility = if (isSnapshot) View.GONE else View.VISIBLE

            binding.edit.setOnClickListener { onEditCamera(item) }
            binding.delete.setOnClickListener {
                onDeleteCamera(item)
                notifyDataSetChanged()
            }

            // Example in multi-select mode: selected [X]. Tapping Y makes it [X, Y], and tapping X
            // again removes it unless X is in the snapshot. A locked X cannot be tapped anyway,
            // because its radio is disabled.
            binding.selectRadio.setOnClickListener {
                val newValue = !selectedCameras.contains(item)
                binding.selectRadio.isChecked = newValue

                binding.root.isActivated = newValue

                // Same single-select rule as subjects: removing the unlocked ones first makes a new
                // pick replace the old one.
                if (!allowMultiSelect) {
                    selectedCameras.removeAll { it !in cameraSnapshot }
                }

                if (newValue) {
                    onPickCamera(true, item)
                    selectedCameras.add(item)
                } else {
                    onPickCamera(false, item)
                    selectedCameras.remove(item)
                }

                notifyDataSetChanged()
            }
        }
    }

    inner class SectionViewHolder(private val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("NotifyDataSetChanged")
        fun bind(item: SubjectAdapterItem.SectionTitle) {
            // sectionName is passed to setText. The header icon acts as the add button for its
            // section.
            binding.label.setText(item.sectionName)

            binding.icon.setOnClickListener {
                // Only SubjectsTitle opens the add-subject action. Any other SectionTitle triggers
                // onAddCameraClicked.
                when (item) {
                    is SubjectAdapterItem.SubjectsTitle -> onAddSubjectClicked()
                    else -> onAddCameraClicked()
                }
            }
        }
    }
}
