/*
 * Pairs a tutorial item with a mutable, nullable position.
 */
package cz.talsator.monitoring.models

data class TutorialItemSettingsWrapper(
    var tutorialItem: TutorialItem,
    var position: Float?
)
