package app.firebase.core

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase

/** Provides FirebaseApp instance. */
val Firebase.app: FirebaseApp
  get() = FirebaseApp.getInstance()
