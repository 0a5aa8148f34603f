/*
 * Builds a plain Subject from a SubjectWithState's id, name and avatarType only.
 */
package app.mapper2

import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.device.models.Subject

fun SubjectWithState.toSubject() =
    Subject(
        id = id,
        name = name,
        avatarType = avatarType,
    )
