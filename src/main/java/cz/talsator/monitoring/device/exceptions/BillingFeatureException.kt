/*
 * Shared singleton exception with a fixed message about an unsupported Play Store feature.
 */
package cz.talsator.monitoring.device.exceptions

object BillingFeatureException : Exception("Requested feature is not supported by Play Store.")
