/*
 * Declares a single shared exception whose message reports a 404 missing plan.
 */
package cz.talsator.monitoring.network.exceptions

object SubjectTimePlanNotFoundException: Exception("404 - Plan not found")
