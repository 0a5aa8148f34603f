/*
 * Runs the help-desk screen where the user writes a feedback message, optionally an email and an
 * attached image, and sends it through the activity-scoped HelpDeskVM. Input events call into the
 * view model, and results come back as FeedbackState values on feedbackState, which renderFeedback
 * turns into dialogs, loading indicators or camera and gallery launches. The image path runs from
 * the end icon to a permission request, then HelpDeskImagePickerDialog, the view model, and a
 * launcher whose result is inlined into the message field.
 */
package cz.talsator.monitoring.ui.settings.helpDesk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.dialogs.FeedbackDialog
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import cz.talsator.monitoring.databinding.FragmentHelpDeskBinding
import app.extensions.doOnDoneButton
import app.extensions.textString
import app.extensions.trimmedText
import app.extensions.insertImageFromUri
import app.extensions.observeLiveData
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import timber.log.Timber

class HelpDeskFragment : BaseSettingsFragment<FragmentHelpDeskBinding>() {

    /**
     * Scoped to the host activity, so HelpDeskImagePickerDialog gets this same instance and its
     * choice reaches this fragment's observers.
     */
    private val viewModel: HelpDeskVM by activityViewModel()
    private val permissionsRequest = requestCameraAndStorage()

    /**
     * Lazy and tied to the fragment instance, so it outlives each view; see onDestroyView.
     */
    private val adapter: HelpDeskAdapter by lazy { HelpDeskAdapter(requireContext()) }

    private var scrollObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Launchers are registered as fields because registration must happen before the fragment is
     * started.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { imgUri ->
        if (imgUri != null) {
            // A cancelled pick gives null and changes nothing; a picked image's URI is kept in the
            // view model as the attachment.
            viewModel.photoUri = imgUri
            getViewBinding()?.inputMessage?.insertImageFromUri(imgUri, IMG_MAX_WIDTH)
        }
    }

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { isSuccess ->
        if (isSuccess && viewModel.photoUri != null) {
            // On success the file at the photoUri prepared before launch is inlined at most 120
            // wide; on cancel or failure the prepared photo is discarded.
            getViewBinding()?.inputMessage?.insertImageFromUri(viewModel.photoUri!!, IMG_MAX_WIDTH)
        } else {
            viewModel.deletePhoto()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHelpDeskBinding.inflate(inflater)
        return setupLoadingView(binding, R.string.help_desc_title_small)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            observeLiveData(viewModel.feedbackState, ::renderFeedback)
            observeLiveData(viewModel.registeredState) {
                // Unregistered users must type an email, so the field is shown only when
                // registeredState is false.
                inputLayoutEmail.visibility = if (!it) View.VISIBLE else View.GONE
            }

            // Scrolls to the last message only on a full data change; item-level notifications
            // such as inserts do not reach onChanged.
            scrollObserver = object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    messages.smoothScrollToPosition(adapter.itemCount - 1)
                }
            }
            adapter.registerAdapterDataObserver(scrollObserver!!)

            messages.adapter = adapter

            inputMessage.doOnDoneButton { sendFeedback() }
            send.setOnClickListener { sendFeedback() }
            inputLayoutMessage.setEndIconOnClickListener { permissionsRequest.request(onGranted = { showDialog(HelpDeskImagePickerDialog()) }) }
        }
    }

    override fun onDestroyView() {
        // The observer captures this view's RecyclerView, so it is removed here or the
        // longer-lived adapter would keep the old view alive.
        scrollObserver?.let { adapter.unregisterAdapterDataObserver(it) }
        scrollObserver = null
        super.onDestroyView()
    }

    private fun renderFeedback(state: HelpDeskVM.FeedbackState) {
        Timber.d("Feedback state = $state")

        // Runs for every state before the switch, so a loading indicator is cleared as soon as any
        // non-loading state arrives.
        updateLoadingState(state)
        withBinding {
            when (state) {
                HelpDeskVM.FeedbackState.EmptyEmail -> showErrorDialog(messageRes = R.string.empty_value)
                HelpDeskVM.FeedbackState.WrongEmailFormat -> showErrorDialog(messageRes = R.string.invalid_email)
                HelpDeskVM.FeedbackState.EmptyMessage -> showErrorDialog(messageRes = R.string.feedback_empty_message)
                HelpDeskVM.FeedbackState.SuccessfullySent -> showDialog(FeedbackDialog())
                is HelpDeskVM.FeedbackState.PhotoFileCreated -> cameraLauncher.launch(state.uri)
                HelpDeskVM.FeedbackState.OpenPhotoGallery -> galleryLauncher.launch(IMG_MIME_TYPE)
                // The dialog's button retries the whole send with whatever is currently typed.
                HelpDeskVM.FeedbackState.NoInternet -> showButtonDialog { sendFeedback() }
                is HelpDeskVM.FeedbackState.Error -> {
                    Logging.logError(
                        HelpDeskFragment::class.java.simpleName,
                        "Feedback state failed due to ${state.exception}"
                    )
                    showErrorDialog(messageRes = R.string.unknown_error)
                }
                else -> {}
            }
        }
    }

    private fun updateLoadingState(feedbackState: HelpDeskVM.FeedbackState) {
        val isLoading = feedbackState is HelpDeskVM.FeedbackState.Sending ||
                feedbackState is HelpDeskVM.FeedbackState.LoadingImage
        // Sending shows the indicator with loading text, while LoadingImage shows it without text,
        // e.g. LoadingImage gives loading(true, null).
        loading(isLoading, loadingTextRes = if (feedbackState is HelpDeskVM.FeedbackState.Sending) R.string.loading else null)
    }

    private fun sendFeedback() {
        resetActivityState()
        withBinding {
            // Nothing is returned; the outcome reaches this screen only through feedbackState. The
            // message is trimmed but the email is passed as typed.
            viewModel.sendFeedbackIfInputsValid(
                email = inputEmail.textString,
                message = inputMessage.trimmedText,
                appLayerLog = buildConfigInfo()
            )
        }
    }

    private companion object {
        /**
         * Maximum width handed to insertImageFromUri for the inlined picture.
         */
        private const val IMG_MAX_WIDTH = 120
        private const val IMG_MIME_TYPE = "image/*"
    }
}
