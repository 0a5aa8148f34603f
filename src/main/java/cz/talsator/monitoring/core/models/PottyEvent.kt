/*
 * Parcelable potty dashboard event: the shared DashboardEvent fields plus a PottyState.
 */
package cz.talsator.monitoring.core.models

import kotlinx.parcelize.Parcelize

import org.joda.time.DateTime

@Parcelize
data class PottyEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val pottyState: PottyState
) : DashboardEvent
