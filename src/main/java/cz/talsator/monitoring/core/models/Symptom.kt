/*
 * Lists the symptom kinds; each constant name is looked up by name in HealthSpecificType.
 */
package cz.talsator.monitoring.core.models

enum class Symptom {
    LARYNGITIS,
    COLD,
    FLU,
    DRY_COUGHT,
    WET_COUGHT,
    SNIFFLES,
    RESPIRATORY_INFECTION
}
