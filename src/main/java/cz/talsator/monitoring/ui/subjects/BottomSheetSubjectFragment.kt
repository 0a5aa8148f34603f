/*
 * Shows a bottom sheet that creates a new subject or edits an existing one, using a name field and
 * a pager of avatar types in which the custom type uses a photo from the camera or gallery. The
 * camera and gallery buttons ask the activity-scoped SubjectsVM for a picker, and the VM answers
 * through its state. renderState turns those answers into activity-result launches, and the
 * results come back as a preview. Saving validates the input, disables the OK button and passes a
 * Subject to the VM. A later SubjectSaved state dismisses the sheet and then either opens
 * SlaveActivity or reports the id to the callback.
 */
package cz.talsator.monitoring.ui.subjects

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import cz.talsator.monitoring.databinding.FragmentSubjectBinding
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.setEnabledWithAlpha
import app.extensions.showErrorDialog
import app.extensions.showErrorDialogWithTitle
import app.extensions.showNoInternetDialog
import app.mapper2.toSubject
import app.ui.MediaSource
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import timber.log.Timber

class BottomSheetSubjectFragment : BaseExpandedBottomSheetDialogFragment<FragmentSubjectBinding>() {

	override fun getBackgroundResource() = R.drawable.t_subject_bottom_sheet_bg

	/**
	 * The VM is scoped to the host activity, so its state and photoUri outlive this sheet and are
	 * shared with anything else in that activity that uses SubjectsVM.
	 */
	private val viewModel: SubjectsVM by activityViewModel()

	private val cameraPermissions = camera()
	private val galleryPermissions = storage()

	private val avatarAdapter = AvatarAdapter()

	/**
	 * Activity-result launchers must be registered while the fragment is being created, which is
	 * why they are field initializers rather than being set up in a click handler.
	 */
	private val takePictureLauncher = registerForActivityResult(
		ActivityResultContracts.TakePicture()
	) {
		// TakePicture reports only success or failure; the image itself is written to the Uri
		// passed to launch.
		onTakePictureResult(it)
	}

	private val getContentLauncher =
		registerForActivityResult(ActivityResultContracts.GetContent()) {
			onGetContentResult(it)
		}

	/**
	 * These are lazy because newInstance sets the arguments after construction; requireArguments
	 * throws if the fragment has no arguments bundle.
	 */
	private val subjectArg by lazy { getSubjectArgument() }

	private val titleResArg by lazy { getTitleResArgument() }

	private val startAfterCreationArg by lazy { shouldStartSubjectAfterCreationArg() }

	/**
	 * This callback is held only in memory. It is not part of the arguments bundle, so it stays
	 * null unless a caller sets it after creating the fragment.
	 */
	private var subjectCallback: ((subjectId: String) -> Unit)? = null

	fun setSubjectCallback(subjectCallback: (subjectId: String) -> Unit) {
		this.subjectCallback = subjectCallback
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// A new sheet starts with no picked photo, so a photo goes only with the save of the sheet that picked it.
		if (savedInstanceState == null) viewModel.photoUri = null
		observeLiveData(viewModel.state) {
			renderState(it)
		}
		withBinding { bindViews() }
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return bindView(FragmentSubjectBinding.inflate(inflater, container, false))
	}

	private fun onCameraClicked(view: View) {
		cameraPermissions.request({
			takeCameraPhoto()
		})
	}

	private fun takeCameraPhoto() {
		viewModel.onImagePickerOptionSelected(MediaSource.CAMERA)
	}

	private fun onGalleryClicked(view: View) {
		galleryPermissions.request({
			pickFromGallery()
		})
	}

	private fun pickFromGallery() {
		viewModel.onImagePickerOptionSelected(MediaSource.GALLERY)
	}

	private fun renderState(state: SubjectsVM.SubjectsState) {
		Timber.d("Subject state: $state")
		updateLoadingState(state)
		when (state) {
			is SubjectsVM.SubjectsState.PhotoFileCreated -> {
				// The one-shot request is cleared before launching, so the same state does not
				// trigger a second launch if it is delivered again.
				viewModel.resetState()
				takePictureLauncher.launch(state.uri)
			}
			SubjectsVM.SubjectsState.OpenPhotoGallery -> {
				viewModel.resetState()
				getContentLauncher.launch("image/*")
			}
			is SubjectsVM.SubjectsState.SubjectSaved -> {
				launch {
					// When the start flag is set, the sheet closes and SlaveActivity opens for the
					// saved subject; otherwise the callback receives only the subject id.
					if (startAfterCreationArg) {
						dismiss()
						openActivity(SlaveActivity::class.java, SlaveActivity.createArgs(state.subject))
					} else {
						subjectCallback?.invoke(state.subject.id)
						dismiss()
					}
				}
			}
			is SubjectsVM.SubjectsState.NoInternetError -> {
				(activity as? BaseActivity<*>)?.showNoInternetDialog(R.string.no_internet_connection)
			}
			SubjectsVM.SubjectsState.NoGroupError -> {
				Logging.logError(
					BottomSheetSubjectFragment::class.java.simpleName,
					"Subjects state failed due to NoGroupError"
				)
			}
			is SubjectsVM.SubjectsState.SaveSubjectError -> {
				Logging.logError(
					BottomSheetSubjectFragment::class.java.simpleName,
					"Subjects saving failed due to ${state.exception}"
				)
				// validateInput disabled this button when the user submitted, and this error is
				// the case in this class that turns it back on.
				getBinding()?.okButton?.setEnabledWithAlpha(true)
				(activity as? BaseActivity<*>)?.showErrorDialog(R.string.something_went_wrong_error_message)
			}
			is SubjectsVM.SubjectsState.ErrorState -> {
				Logging.logError(
					BottomSheetSubjectFragment::class.java.simpleName,
					"Subjects state failed due to ${state.exception}"
				)
			}
			else -> Unit
		}
	}

	private fun updateLoadingState(state: SubjectsVM.SubjectsState) {
		val isSavingSubjectState = state is SubjectsVM.SubjectsState.SavingSubject
		val isLoadingSubjectsState = state is SubjectsVM.SubjectsState.LoadingSubjects

		// Only the saving and subject-loading states get a title. The plain Loading state shows
		// the progress with a null title.
		val progressBarTitle = when {
			isSavingSubjectState -> R.string.subjects_saving
			isLoadingSubjectsState -> R.string.subjects_loading
			else -> null
		}

		val isLoading = isSavingSubjectState || state is SubjectsVM.SubjectsState.Loading || isLoadingSubjectsState
		setLoadingState(isLoading, progressBarTitle)
	}

	private fun onTakePictureResult(success: Boolean) {
		if (success) {
			// On success, the preview uses the VM's photoUri, which is where the camera wrote the
			// image. On failure or cancel, the VM deletes the photo.
			viewModel.photoUri?.let(::showPhotoPreview)
		} else {
			viewModel.deletePhoto()
		}
	}

	private fun onGetContentResult(uri: Uri?) {
		// A null Uri means the user picked nothing, so the selection and the preview are left as
		// they were.
		if (uri != null) {
			viewModel.onGalleryPhotoSelected(uri)
			showPhotoPreview(uri)
		}
	}

	private fun showPhotoPreview(photoUri: Uri) {
		withBinding { setPhotoPreview(photoUri) }
	}

	private fun FragmentSubjectBinding.setPhotoPreview(photoUri: Uri) {
		// An index past the end is clamped to the last page, so this jumps to the final avatar
		// page, where the custom photo is shown.
		avatarsPager.setCurrentItem(Int.MAX_VALUE)
		avatarAdapter.showCustomAvatar(photoUri)
	}

	private fun FragmentSubjectBinding.bindViews() {
		// The title view is nullable in the binding, so a layout without it skips the title.
		titleText?.setText(titleResArg)
		avatarsPager.adapter = avatarAdapter
		indicator.setViewPager(avatarsPager)
		val subject = subjectArg
		if (subject != null) {
			bindSubject(subject)
		} else {
			bindNewSubjectForm()
		}

		closeButton?.setOnClickListener {
			dismiss()
		}

		cameraButton?.setOnClickListener {
			onCameraClicked(it)
		}

		galleryButton?.setOnClickListener {
			onGalleryClicked(it)
		}
	}

	private fun bindSubject(subject: SubjectWithState) {
		withBinding {
			subjectNameInput.setText(subject.name)
			if (subject.avatarType == AvatarType.CUSTOMIZABLE) {
				avatarAdapter.avatarUrl = subject.customAvatarUrl
			}
			// Each pager page index is the AvatarType ordinal. Saving maps it back with
			// AvatarType.entries[currentItem], so the page order and the enum order must match.
			avatarsPager.setCurrentItem(subject.avatarType.ordinal, false)

			okButton.setOnClickListener {
				onSaveClicked(subject)
			}
		}
	}

	private fun FragmentSubjectBinding.onSaveClicked(subject: SubjectWithState) {
		if (validateInput()) {
			// copy keeps every other field of the existing subject and replaces only the name and
			// the avatar type.
			val subjectObject = subject.toSubject().copy(
				name = getBinding()?.subjectNameInput?.text.toString(),
				avatarType = AvatarType.entries[avatarsPager.currentItem],
			)

			viewModel.editSubject(subjectObject)
		}
	}

	private fun bindNewSubjectForm() {
		withBinding {
			okButton.setOnClickListener {
				onCreateClicked()
			}
		}
	}

	private fun FragmentSubjectBinding.onCreateClicked() {
		if (validateInput()) {
			val subject = Subject(
				id = "",
				name = getBinding()?.subjectNameInput?.text.toString(),
				avatarType = AvatarType.entries[avatarsPager.currentItem]
			)
			viewModel.saveSubject(subject)
		}
	}

	private fun getSubjectArgument() : SubjectWithState? {
		// The safe cast returns null when the key is missing or holds another type, and null
		// selects the new-subject form.
		return requireArguments().getParcelable<Parcelable>("subject") as? SubjectWithState
	}

	private fun getTitleResArgument() : Int {
		// getInt returns 0 if the key is absent.
		return requireArguments().getInt("title_res")
	}

	private fun shouldStartSubjectAfterCreationArg(): Boolean {
		return requireArguments().getBoolean("start_subject_after_creation")
	}

	private fun validateInput(): Boolean {
		var isInputValid = false

		withBinding {
			// Despite its name, this holds the name text itself. Only an empty name is rejected,
			// so a name made only of spaces passes.
			val nameLength = subjectNameInput.text.toString()
			val avatarType = AvatarType.entries[avatarsPager.currentItem]
			// This check fails when the custom avatar is chosen, the edited subject did not
			// already have one, and no photo has been picked. For example, a new subject has a
			// null subjectArg, so a custom avatar with no photo shows the camera-avatar error.
			val isCameraCreation = avatarType == AvatarType.CUSTOMIZABLE &&
				subjectArg?.avatarType != AvatarType.CUSTOMIZABLE &&
				viewModel.photoUri == null

			when {
				nameLength.isEmpty() -> {
					(activity as? BaseActivity<*>)?.showErrorDialogWithTitle(R.string.empty_input_error, 0)
				}
				isCameraCreation -> {
					(activity as? BaseActivity<*>)?.showErrorDialogWithTitle(R.string.empty_camera_avatar_error, 0)
				}
				else -> {
					isInputValid = true
				}
			}

			if (isInputValid) {
				// Disabling OK on a valid submit blocks a second save while the first one is
				// running.
				okButton.setEnabledWithAlpha(false)
			}
		}
		return isInputValid
	}

	companion object {
		fun newInstance(
			subject: SubjectWithState?,
			@StringRes titleRes: Int,
			startSubjectAfterCreation: Boolean = false,
			createChildProfileAfterCreation: Boolean = false
		): BottomSheetSubjectFragment {
			return BottomSheetSubjectFragment().apply {
				// These keys must match the strings read by getSubjectArgument,
				// getTitleResArgument and shouldStartSubjectAfterCreationArg.
				arguments = bundleOf(
					"subject" to subject,
					"title_res" to titleRes,
					"start_subject_after_creation" to startSubjectAfterCreation,
					"create_child_profile_after_creation" to createChildProfileAfterCreation
				)
			}
		}
	}
}
