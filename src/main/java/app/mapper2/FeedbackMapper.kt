/*
 * Copies a Feedback's email, category, message, image and log one-to-one into a network
 * FeedbackRequest.
 */
package app.mapper2

import cz.talsator.monitoring.core.models.Feedback
import cz.talsator.monitoring.network.models.FeedbackRequest

fun Feedback.toFeedbackRequest() =
    FeedbackRequest(
        email = email,
        category = category,
        message = message,
        image = image,
        log = log,
    )
