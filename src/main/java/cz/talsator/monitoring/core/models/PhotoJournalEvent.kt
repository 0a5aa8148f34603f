/*
 * Parcelable photo journal entry implementing DashboardEvent; it adds no fields of its own beyond
 * the overridden shared ones, and id defaults to null.
 */
package cz.talsator.monitoring.core.models

import kotlinx.parcelize.Parcelize

import org.joda.time.DateTime

@Parcelize
data class PhotoJournalEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
) : DashboardEvent
