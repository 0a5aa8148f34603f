/*
 * Request body naming the source and target subject group UUIDs.
 */
package cz.talsator.monitoring.network.models

data class MigrateCameraRequest(
    val sourceSubjectGroupUuid: String,
    val targetSubjectGroupUuid: String
)
