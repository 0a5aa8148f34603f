/*
 * Pairs an API key with optional device details, with defaults for the platform and for
 * synchronous verification.
 */
package cz.talsator.monitoring.network.models

data class VerifyBody(
    val apiKey: String,
    val platformEnum: String = "PLATFORM_ANDROID",
    val verifySync: Boolean = true,
    val metaConversionDeviceDTO: MetaConversionDeviceDTO?
)
