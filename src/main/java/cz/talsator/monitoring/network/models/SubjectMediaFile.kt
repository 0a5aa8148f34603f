/*
 * Links a subject id to the Android Uri of one media file.
 */
package cz.talsator.monitoring.network.models

import android.net.Uri

data class SubjectMediaFile(
    val subjectId: String,
    val uri: Uri
)
