/*
 * Lists five health event categories, one of which every HealthEvent must carry.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class HealthEventType {
    DOCTOR_VISIT,
    VACCINATION,
    TEMPERATURE,
    SICKNESS,
    MEDICINE
}
