/*
 * Pairs a subject identifier with a StatusType value for notification settings.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.SubjectId

data class NotificationsSettingsRequest(
    val statusType: StatusType,
    val subjectUUID: SubjectId,
)
