/*
 * Converts subjects between the device model and the network request and response, where the
 * request omits uuid. It also builds a SubjectSnapshot from a snapshot response's url and a
 * subject id supplied by the caller.
 */
package app.mapper

import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.network.models.SubjectRequest
import cz.talsator.monitoring.network.models.SubjectResponse
import cz.talsator.monitoring.network.models.SubjectSnapshotResponse

fun Subject.toSubjectRequest() = SubjectRequest(
  name = name,
  avatarType = avatarType,
)

fun SubjectResponse.toSubject() = Subject(
  uuid = uuid,
  name = name,
  avatarType = avatarType
)

fun SubjectSnapshotResponse.toSubjectSnapshot(subjectId: String) =
  SubjectSnapshot(subjectId, url)
