/*
 * View model for a help-desk feedback form that validates the inputs, can attach a photo, sends
 * the feedback and reports each step as a FeedbackState. On creation it asks whether the user is
 * registered, then publishes the answer and caches it in isRegistered. Validation reads that
 * cache, so an e-mail address is required until the check succeeds. The camera path creates an
 * image file and stores its Uri in photoUri, which sending encodes to Base64 and deletePhoto
 * removes. The gallery path only emits OpenPhotoGallery, and photoUri is a public var that can
 * also be set from outside.
 */
package cz.talsator.monitoring.ui.settings.helpDesk

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.CreateFeedbackImageUseCase
import app.domain.DeleteFeedbackImageUseCase
import app.domain.CheckUserRegisteredUseCase
import app.domain.SendFeedbackUseCase
import app.extensions.StringFormatter
import app.ui.MediaSource
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.helpers.FileHelper
import cz.talsator.monitoring.models.FeedbackCategory
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.ui.BaseVM

class HelpDeskVM(
    private val sendFeedback: SendFeedbackUseCase,
    private val isUserRegistered: CheckUserRegisteredUseCase,
    private val createFeedbackImage: CreateFeedbackImageUseCase,
    private val deletePhoto: DeleteFeedbackImageUseCase,
    private val fileHelper: FileHelper,
) : BaseVM() {
    // Registered users are not asked for an e-mail address
    private var isRegistered = false

    /**
     * Image to attach; null means no attachment, which is sent as an empty string.
     */
    var photoUri: Uri? = null

    private val feedbackStateMutable = SingleLiveEvent<FeedbackState>()
    val feedbackState: LiveData<FeedbackState> = feedbackStateMutable

    private val registeredStateMutable = MutableLiveData<Boolean>()
    val registeredState: LiveData<Boolean> = registeredStateMutable

    init {
        checkUserRegistered()
    }

    /**
     * Emits Sending first, then either SuccessfullySent or a failure state. A NoInternetException
     * maps to NoInternet, and any other exception maps to Error.
     */
    private suspend fun sendFeedback(email: String, message: String, appLayerLog: String) {
        feedbackStateMutable.value = FeedbackState.Sending

        val photo = photoUri?.let { fileHelper.uriToBase64(it) } ?: ""
        val feedback = Feedback(email, FeedbackCategory.FEEDBACK.id, message, photo, appLayerLog)
        val result = sendFeedback.execute(feedback)

        if (result.isSuccess) {
            feedbackStateMutable.value = FeedbackState.SuccessfullySent
        }

        result.exceptionOrNull()?.let { e ->
            feedbackStateMutable.value = when (e) {
                is NoInternetException -> FeedbackState.NoInternet
                else -> FeedbackState.Error(e)
            }
        }
    }

    private fun checkUserRegistered() {
        launch {
            val result = isUserRegistered.execute()

            result.onSuccess { registered ->
                registeredStateMutable.value = registered
                // Cached so that validation can read it synchronously. On failure it keeps its
                // false default.
                isRegistered = registered
            }
        }
    }

    private fun createNewPhoto() {
        launch {
            // Emitted before file creation. photoUri changes only if creation succeeds.
            feedbackStateMutable.value = FeedbackState.LoadingImage
            val result = createFeedbackImage.execute()

            result.onSuccess { uri ->
                feedbackStateMutable.value = FeedbackState.PhotoFileCreated(uri)
                photoUri = uri
            }

            result.exceptionOrNull()?.let { e ->
                feedbackStateMutable.value = FeedbackState.Error(e)
            }
        }
    }

    fun onImagePickerOptionSelected(imagePickerOption: MediaSource) {
        when (imagePickerOption) {
            MediaSource.GALLERY -> feedbackStateMutable.value = FeedbackState.OpenPhotoGallery
            MediaSource.CAMERA -> createNewPhoto()
        }
    }

    /**
     * Checks run in this order, and only the first failing one is reported. Registered users skip
     * both e-mail checks, so a registered user with an empty e-mail and the message "hi" still
     * sends. An unregistered user with an empty e-mail gets EmptyEmail even if the message is
     * blank too.
     */
    fun sendFeedbackIfInputsValid(email: String, message: String, appLayerLog: String) {
        launch {
            if (!isRegistered && email.isBlank()) {
                feedbackStateMutable.value = FeedbackState.EmptyEmail
            } else if (!isRegistered && !StringFormatter.isValidEmail(email)) {
                feedbackStateMutable.value = FeedbackState.WrongEmailFormat
            } else if (message.isBlank()) {
                feedbackStateMutable.value = FeedbackState.EmptyMessage
            } else {
                sendFeedback(email, message, appLayerLog)
            }
        }
    }

    /**
     * Does nothing when no photo is attached. photoUri is cleared whatever deletion returns.
     */
    fun deletePhoto() {
        launch {
            photoUri?.let {
                deletePhoto.execute(it)
                photoUri = null
            }
        }
    }

    sealed interface FeedbackState {
        data object EmptyEmail : FeedbackState
        data object WrongEmailFormat : FeedbackState
        data object EmptyMessage : FeedbackState
        data object OpenPhotoGallery : FeedbackState
        data object SuccessfullySent : FeedbackState
        data object Sending : FeedbackState
        data object LoadingImage : FeedbackState
        data object NoInternet : FeedbackState
        /**
         * Value classes wrap the exception or Uri for the UI to handle.
         */
        @JvmInline value class Error(val exception: Throwable) : FeedbackState
        @JvmInline value class PhotoFileCreated(val uri: Uri) : FeedbackState
    }
}
