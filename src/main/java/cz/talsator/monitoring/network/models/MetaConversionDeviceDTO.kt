/*
 * Holds device, locale, screen and storage details sent with a verification request. Only
 * osVersion is required, and version defaults to ANDROID.
 */
package cz.talsator.monitoring.network.models

data class MetaConversionDeviceDTO(
    val appPackage: String?,
    val carrier: String?,
    val cpuCores: Int?,
    val deviceModel: String?,
    val deviceTimezone: String?,
    val freeSpace: Int?,
    val locale: String?,
    val longVersion: String?,
    val osVersion: String,
    val screenDensity: String?,
    val screenHeight: Int?,
    val screenWidth: Int?,
    val shortVersion: String?,
    val storage: Int?,
    val timezone: String?,
    val version: String = "ANDROID"
)
