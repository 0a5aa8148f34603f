package app.firebase.messaging

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

/** Provides FirebaseMessaging instance. */
val Firebase.messaging: FirebaseMessaging
  get() = FirebaseMessaging.getInstance()
