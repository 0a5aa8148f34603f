/*
 * Converts subjects between network and domain forms, and pairs a snapshot response with the
 * subject it belongs to.
 */
package cz.talsator.monitoring.network.mappers

import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.network.models.SubjectRequest
import cz.talsator.monitoring.network.models.SubjectResponse
import cz.talsator.monitoring.network.models.SubjectSnapshotResponse

internal val SubjectResponse.asDomain
  get(): Subject =
    Subject(
        name = name,
        avatarType = avatarType,
        uuid = uuid,
    )

/**
 * Only the name and avatar type are copied into the request, and the uuid is left out.
 */
internal val Subject.asRequest
  get(): SubjectRequest =
    SubjectRequest(
        name = name,
        avatarType = avatarType,
    )

/**
 * The subject id comes from the caller, not from the response.
 */
internal fun SubjectSnapshotResponse.asDomain(subjectId: String) =
    SubjectSnapshot(
        subjectId = subjectId,
        url = url,
    )
