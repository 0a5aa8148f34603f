/*
 * Turns push messages from the messaging service's shared flow into FcmState values that the UI
 * observes through state. Collection starts in init through the launch inherited from BaseVM. Each
 * message's messageType string is matched against BroadcastType. Most types map straight to a
 * state, and payload types first decode the JSON in the data entry with Gson. A group change
 * checks the account and may trigger a passive logout, which the loggedOut flag allows to succeed
 * only once. An error while handling one message is logged, and collection carries on with the
 * next message.
 */
package cz.talsator.monitoring.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.GetUserAccountStateUseCase
import app.domain.LogoutPassiveUseCase
import app.ui.BroadcastType
import com.google.gson.Gson
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.firebaseMessaging.UserFirebaseMessagingService
import cz.talsator.monitoring.messenger.models.BabyProfileChangeData
import cz.talsator.monitoring.messenger.models.EventChangeData
import cz.talsator.monitoring.messenger.models.ImageUploadedData
import cz.talsator.monitoring.messenger.models.ReminderChangeData
import cz.talsator.monitoring.messenger.models.ReminderNotificationData
import cz.talsator.monitoring.network.exceptions.NotAuthorizedAccessException
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import org.joda.time.DateTime
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class FcmVM(
    private val getUserAccountState: GetUserAccountStateUseCase,
    private val passiveLogOut: LogoutPassiveUseCase,
) : BaseVM(), KoinComponent {

    // Guards against logging the user out more than once
    private var loggedOut = false

    /**
     * Resolved lazily from Koin, so the lookup happens on the first message that carries a JSON
     * payload.
     */
    private val gson by inject<Gson>()
    /**
     * Every update goes through setValue, which LiveData only allows on the main thread, so the
     * launched collector must run there. LiveData does not skip equal values, so two
     * SubjectChanged messages in a row reach observers twice. An observer that subscribes later
     * receives only the last state.
     */
    private val mutableState = MutableLiveData<FcmState>()
    val state: LiveData<FcmState> = mutableState

    init {
        Timber.d("init FcmVM")
        observeFcmMessages()
    }

    private fun observeFcmMessages() {
        launch {
            // The flow is read from the service class itself, not from an instance.
            val fcmMessages = UserFirebaseMessagingService.messageFlow
            fcmMessages.collect { event ->
                Timber.d("FCM ${event.data}")
                Logging.logFlow("FcmVM\$observeFcmMessages", "Message arrived: ${event.data}", "fcm")
                // A message whose messageType is missing or not a String is dropped silently. Here
                // return@collect ends only the handling of this one emission, not the collection.
                val messageType = event.data["messageType"] as? String ?: return@collect
                try {
                    // valueOf throws IllegalArgumentException for a name that is not a
                    // BroadcastType constant. That exception is caught below and logged, so a
                    // message with messageType "FOO" emits nothing.
                    when (BroadcastType.valueOf(messageType)) {
                        BroadcastType.BROADCAST_GROUP_CHANGE -> {
                            Timber.d("FCM Group change, check if logged out or account deleted")
                            // On success the only emission is UserAccountExpired. On any failure
                            // GroupChanged is emitted, and a logout is attempted first only for
                            // UserNotFoundException or NotAuthorizedAccessException. If that
                            // logout succeeds, observers get UserLoggedOutOfGroup and then
                            // GroupChanged right after it. A late observer sees only GroupChanged.
                            getUserAccountState.execute(true)
                                .onSuccess { result ->
                                    Timber.d("User account state: $result")
                                    mutableState.setValue(FcmState.UserAccountExpired(result.isPremiumExpired))
                                }.onFailure {
                                    Timber.tag("FcmVM\$checkUserAccountState").e("Failed to get user account: $it")
                                    if (it is UserNotFoundException || it is NotAuthorizedAccessException) {
                                        Logging.logFlow("FcmVM\$checkUserAccountState", "BROADCAST_GROUP_CHANGE checkUserAccountState $it", "fcm")
                                        logOutUser()
                                    }
                                    mutableState.setValue(FcmState.GroupChanged)
                                }
                        }

                        BroadcastType.BROADCAST_SUBJECT_CHANGE -> {
                            Timber.d("FCM Subject change")
                            mutableState.setValue(FcmState.SubjectChanged)
                        }

                        BroadcastType.BROADCAST_CAMERA_CHANGE -> {
                            Timber.d("FCM Camera change")
                            mutableState.setValue(FcmState.CameraChanged)
                        }

                        BroadcastType.BROADCAST_SUBSCRIPTION_CHANGE -> {
                            Timber.d("FCM Subscription change")
                            mutableState.setValue(FcmState.SubscriptionChanged)
                        }

                        BroadcastType.BROADCAST_EXPLORE_APP -> {
                            Timber.d("FCM Explore app")
                            mutableState.setValue(FcmState.ExploreNotification)
                        }

                        BroadcastType.EVENT_IMAGE_UPLOAD -> {
                            Timber.d("FCM Image upload")
                            // The cast throws if the data entry is absent or not a String. The
                            // catch below turns that into a logged, skipped message.
                            val data = gson.fromJson(event.data["data"] as String, ImageUploadedData::class.java)
                            mutableState.setValue(FcmState.ImageUploaded(data.babyId, data.eventId))
                        }

                        BroadcastType.BABY_PROFILE_CHANGE -> {
                            Timber.d("FCM Baby profile change")
                            val data = gson.fromJson(event.data["data"] as String, BabyProfileChangeData::class.java)
                            mutableState.setValue(FcmState.BabyProfileUpdated(data.babyId))
                        }

                        BroadcastType.EVENT_CHANGE -> {
                            Timber.d("FCM Event change")
                            val data = gson.fromJson(event.data["data"] as String, EventChangeData::class.java)
                            mutableState.setValue(
                                FcmState.EventUpdated(
                                    babyId = data.babyId,
                                    eventId = data.eventId,
                                    date = TimeHelper.toDateTime(data.eventDate),
                                    eventType = data.eventType,
                                )
                            )
                        }

                        // REMINDER_CHANGE and REMINDER_NOTIFICATION both emit the same Reminder
                        // state, which carries only the baby id.
                        BroadcastType.REMINDER_CHANGE -> {
                            Timber.d("FCM Reminder change")
                            val data = gson.fromJson(event.data["data"] as String, ReminderChangeData::class.java)
                            mutableState.setValue(FcmState.Reminder(data.babyId))
                        }

                        BroadcastType.REMINDER_NOTIFICATION -> {
                            Timber.d("FCM Reminder notification")
                            val data = gson.fromJson(event.data["data"] as String, ReminderNotificationData::class.java)
                            mutableState.setValue(FcmState.Reminder(data.babyId))
                        }

                        BroadcastType.USER_UNIT_CHANGE -> {
                            Timber.d("FCM user unit change")
                            mutableState.setValue(FcmState.UserUnitChanged)
                        }

                        BroadcastType.BROADCAST_TIME_PLAN_CHANGE -> {
                            Timber.d("FCM time plan change")
                            mutableState.setValue(FcmState.TimePlanChanged)
                        }

                        else -> {}
                    }
                } catch (ex: Throwable) {
                    // Catching here, inside collect, keeps the flow collection alive after a bad
                    // message.
                    Timber.tag("FcmVM\$observeFcmMessages").e(ex)
                }
            }
        }
    }

    /**
     * loggedOut is set only after a successful logout. A failed attempt therefore lets the next
     * group-change failure try again, while any call after a success returns at once.
     */
    private suspend fun logOutUser() {
        if (loggedOut) return
        passiveLogOut.execute().onSuccess {
            Timber.d("User logged out")
            mutableState.setValue(FcmState.UserLoggedOutOfGroup)
            loggedOut = true
        }
    }

    /**
     * Only logs here, with no extra cleanup of its own.
     */
    override fun onCleared() {
        super.onCleared()
        Timber.d("onCleared FcmVM")
    }

    /**
     * Signal-only updates are data objects, and updates that identify a record carry its ids.
     * Single-field states are inline value classes, but they are boxed when stored as FcmState.
     */
    sealed interface FcmState {
        data object SubjectChanged : FcmState
        data object CameraChanged : FcmState
        data object SubscriptionChanged : FcmState
        data object UserLoggedOutOfGroup : FcmState
        data object ExploreNotification : FcmState
        data object GroupChanged : FcmState
        data object UserUnitChanged : FcmState
        data object TimePlanChanged : FcmState

        data class ImageUploaded(val babyId: String, val eventId: String) : FcmState
        /**
         * date holds eventDate from the payload after conversion by TimeHelper.toDateTime.
         */
        data class EventUpdated(val babyId: String, val eventId: String, val date: DateTime, val eventType: String) : FcmState

        @JvmInline
        value class Reminder(val babyId: String) : FcmState

        @JvmInline
        value class BabyProfileUpdated(val babyId: String) : FcmState

        /**
         * expired is the isPremiumExpired flag from the account state result.
         */
        @JvmInline
        value class UserAccountExpired(val expired: Boolean) : FcmState
    }

}
