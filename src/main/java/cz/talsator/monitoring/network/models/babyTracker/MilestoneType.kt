/*
 * Kinds of milestone a MilestoneRemoteEvent can carry; OTHER covers any kind not listed.
 */
package cz.talsator.monitoring.network.models.babyTracker

enum class MilestoneType {
	FIRST_STEP,
	FIRST_SIT,
	FIRST_WORD,
	FIRST_TEETH,
	OTHER
}
