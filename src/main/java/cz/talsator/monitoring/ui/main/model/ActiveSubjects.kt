/*
 * Carries two ID sets, subject and playback, both empty by default.
 */
package cz.talsator.monitoring.ui.main.model

data class ActiveSubjects(
    val activeSubjectIds: Set<String> = setOf(),
    val activePlaybackIds: Set<String> = setOf()
)
