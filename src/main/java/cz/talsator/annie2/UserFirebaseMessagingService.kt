/*
 * Receives Firebase Cloud Messaging callbacks: each incoming message is logged and pushed into the
 * shared events channel, and each new token is forwarded to the user view model from a background
 * coroutine.
 */
package cz.talsator.annie2

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import cz.talsator.annie2.ui.user.UserViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import timber.log.Timber

class UserFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Injected as a Deferred under the UserViewModel qualifier, so the token handler must await it
     * before use.
     */
    private val viewModel by inject<Deferred<UserViewModel>>(named<UserViewModel>())

    companion object {
        // Capacity 1: offer queues one unread message, and while that message is still unread,
        // later messages are not added and offer returns false.
        val events = Channel<RemoteMessage>(1)
    }

    override fun onMessageReceived(msg: RemoteMessage) {
        Timber.a("Firebase_mes_received " + msg.j() + ":\t" + msg.i())
        events.offer(msg)
    }

    override fun onNewToken(token: String) {
        Timber.a("New Firebase_token: $token")
        // Any failure here, including one from the await, is logged and does not escape the
        // coroutine.
        GlobalScope.launch {
            try {
                viewModel.await().setFirebaseToken(token)
            } catch (e: Throwable) {
                Timber.m(e)
            }
        }
    }

    override fun onDeletedMessages() {

    }


    enum class EventType {
        BROADCAST_GROUP_REGISTERED,
        BROADCAST_GROUP_CHANGE,
        BROADCAST_SUBJECT_CHANGE,
        BROADCAST_SUBSCRIPTION_CHANGE,
        STATUS_MESSAGE,
    }

}
