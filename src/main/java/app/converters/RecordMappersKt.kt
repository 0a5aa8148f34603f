/*
 * Builds Record objects from local photo, local video and remote video entities, passing arguments
 * by position in the same order for each.
 */
package app.converters

import android.net.Uri
import cz.talsator.monitoring.device.database.entities.LocalPhotoEntity
import cz.talsator.monitoring.device.database.entities.LocalVideoEntity
import cz.talsator.monitoring.device.database.entities.RemoteVideoEntity
import cz.talsator.monitoring.device.models.Record
import java.io.File

/**
 * The photo's path fills two argument slots, and its Uri comes straight from path, so it is never
 * null here.
 */
fun LocalPhotoEntity.toFileRecord(): Record {
    return Record(
        title,
        null,
        path,
        null,
        path,
        null,
        timestamp,
        timestamp,
        subjectUuid,
        true,
        Uri.fromFile(File(path))
    )
}

fun LocalVideoEntity.toMediaRecord(): Record {
    return Record(
        title,
        duration,
        thumbnailPath,
        null,
        path,
        remoteUuid,
        timestamp,
        timestamp,
        subjectUuid,
        true,
        thumbnailPath?.let { Uri.fromFile(File(it)) }
    )
}

/**
 * Title is empty, and the boolean argument is false where the local mappers pass true. The Uri is
 * built only when thumbnailPath is non-null and is null otherwise.
 */
fun RemoteVideoEntity.toNotificationRecord(): Record {
    return Record(
        "",
        duration,
        thumbnailPath,
        url,
        null,
        objectUuid,
        timestamp,
        timestamp,
        subjectUuid,
        false,
        thumbnailPath?.let { Uri.fromFile(File(it)) }
    )
}
