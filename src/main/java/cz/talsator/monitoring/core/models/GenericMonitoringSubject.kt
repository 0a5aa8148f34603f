/*
 * Wraps a Subject or a GenericCamera in one parcelable sealed type that exposes a shared id.
 */
package cz.talsator.monitoring.core.models

import android.annotation.SuppressLint
import android.os.Parcelable
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

sealed interface GenericMonitoringSubject : Parcelable {
    val id: String

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class GenericSubject(val subject: Subject) : GenericMonitoringSubject {
        /**
         * Skipped when parcelling and recomputed from subject, since only constructor properties
         * are written.
         */
        @IgnoredOnParcel
        override val id: String = subject.id
    }

    @SuppressLint("ParcelCreator")
    @Parcelize
    data class Camera(val camera: GenericCamera) : GenericMonitoringSubject {
        /**
         * Likewise rebuilt from camera after unparcelling.
         */
        @IgnoredOnParcel
        override val id: String = camera.id
    }
}
