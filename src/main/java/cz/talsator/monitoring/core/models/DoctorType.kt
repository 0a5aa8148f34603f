/*
 * Lists the doctor specialties, with OTHER as the catch-all.
 */
package cz.talsator.monitoring.core.models

enum class DoctorType {
    EAR_NOSE_THROAT, DENTIST, ORTHOPEDIST, PEDIATRICIAN, NEUROLOGIST, SURGEON, EYE_DOCTOR, OTHER
}
