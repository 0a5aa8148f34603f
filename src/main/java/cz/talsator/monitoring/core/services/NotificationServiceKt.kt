/*
 * Extends Joda DateTime with a helper returning the receiver after h0(0) then e0(0).
 */
package cz.talsator.monitoring.core.services

import org.joda.time.DateTime

fun DateTime.startOfDay() = withSecondOfMinute(0).withMillisOfSecond(0)
