/*
 * Translates between DoctorType and the network HealthSpecificType. The seven named specialties
 * map one-to-one, and everything else collapses to OTHER, which maps back to DOCTOR_OTHER.
 */
@file:JvmName("DoctorTypeKt")

package cz.talsator.monitoring.core.models

import cz.talsator.monitoring.network.models.babyTracker.HealthSpecificType

fun HealthSpecificType.toDoctorType(): DoctorType {
    return when(this) {
        HealthSpecificType.EAR_NOSE_THROAT -> DoctorType.EAR_NOSE_THROAT
        HealthSpecificType.DENTIST -> DoctorType.DENTIST
        HealthSpecificType.ORTHOPEDIST -> DoctorType.ORTHOPEDIST
        HealthSpecificType.PEDIATRICIAN -> DoctorType.PEDIATRICIAN
        HealthSpecificType.NEUROLOGIST -> DoctorType.NEUROLOGIST
        HealthSpecificType.SURGEON -> DoctorType.SURGEON
        HealthSpecificType.EYE_DOCTOR -> DoctorType.EYE_DOCTOR
        else -> DoctorType.OTHER
    }
}

fun DoctorType.toSpecificType(): HealthSpecificType {
    // The when covers every DoctorType constant without an else branch, so adding a constant fails
    // compilation until it is mapped here.
    return when(this) {
        DoctorType.EAR_NOSE_THROAT -> HealthSpecificType.EAR_NOSE_THROAT
        DoctorType.DENTIST -> HealthSpecificType.DENTIST
        DoctorType.ORTHOPEDIST -> HealthSpecificType.ORTHOPEDIST
        DoctorType.PEDIATRICIAN -> HealthSpecificType.PEDIATRICIAN
        DoctorType.NEUROLOGIST -> HealthSpecificType.NEUROLOGIST
        DoctorType.SURGEON -> HealthSpecificType.SURGEON
        DoctorType.EYE_DOCTOR -> HealthSpecificType.EYE_DOCTOR
        DoctorType.OTHER -> HealthSpecificType.DOCTOR_OTHER
    }
}
