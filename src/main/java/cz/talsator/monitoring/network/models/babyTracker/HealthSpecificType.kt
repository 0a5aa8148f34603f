/*
 * Enumerates detailed health subtypes in four groups separated by blank lines; HealthEvent's
 * specificType is nullable, so an event may have none.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class HealthSpecificType {
    /**
     * Only the doctor and medicine groups end with an OTHER catch-all entry.
     */
    EAR_NOSE_THROAT,
    DENTIST,
    ORTHOPEDIST,
    PEDIATRICIAN,
    NEUROLOGIST,
    SURGEON,
    EYE_DOCTOR,
    DOCTOR_OTHER,

    RV,
    VARICELLA,
    MMR,
    HEPB,
    HEPA,
    DTAP,
    IPV,

    LARYNGITIS,
    COLD,
    FLU,
    DRY_COUGH,
    WET_COUGH,
    SNIFFLES,
    RESPIRATORY_INFECTION,

    DROPS,
    SPRAYS,
    PAIN_RELIEF,
    ANTI_FEVER,
    ANTI_INFLAMMATORY,
    ANTIBIOTICS,
    PROBIOTICS,
    ANTISEPTIC,
    VITAMIN_C,
    VITAMIN_D,
    MEDICINE_OTHER
}
