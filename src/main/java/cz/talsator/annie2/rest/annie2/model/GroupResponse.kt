/*
 * Holds a group's identifier, name and a trial period defaulting to zero.
 */
package cz.talsator.annie2.rest.annie2.model

import cz.talsator.annie2.types.GroupId

data class GroupResponse(
    val groupUUID: GroupId,
    val name: String,
    val trialPeriod: Long = 0,
)
