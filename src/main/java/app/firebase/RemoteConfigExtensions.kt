/*
 * Kotlin helpers for Firebase Remote Config: a property that returns the default instance, and a
 * builder function that applies a configuration block to new settings.
 */
package app.firebase

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Returns Firebase Remote Config
 */
val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

inline fun remoteConfigSettings(
    init: Function1<FirebaseRemoteConfigSettings.Builder, Unit>,
): FirebaseRemoteConfigSettings {
    // Each call gets its own builder, so settings from earlier calls never carry over.
    val builder = FirebaseRemoteConfigSettings.Builder()
    // The init block runs before build, so its changes appear in the result.
    init(builder)

    return builder.build()
}
