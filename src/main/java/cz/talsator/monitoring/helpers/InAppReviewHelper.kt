/*
 * Wraps the Play in-app review API. requestReview asks for a ReviewInfo asynchronously and, if
 * that task succeeds, launches the review flow in the given activity. A failed task, or an
 * exception thrown while starting the request, calls onError.
 */
package cz.talsator.monitoring.helpers

import android.app.Activity
import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import cz.talsator.monitoring.App
import timber.log.Timber

class InAppReviewHelper(app: Application) {
    /**
     * Debug builds use FakeReviewManager, so the flow can be exercised without the real review
     * interface.
     */
    private val reviewManager: ReviewManager = if (App.buildType.isDebug) {
        FakeReviewManager(app)
    } else {
        ReviewManagerFactory.create(app)
    }

    private fun onReviewTaskComplete(
        activity: Activity, onError: () -> Unit, it: Task<ReviewInfo>,
    ) {
        // The task returned by launchReviewFlow is not observed, so problems at that stage never
        // reach onError.
        if (it.isSuccessful) reviewManager.launchReviewFlow(activity, it.result)
        else onError()
    }

    fun requestReview(activity: Activity, onError: () -> Unit) {
        try {
            Timber.d("requestReviewFlow")
            reviewManager.requestReviewFlow()
                .addOnCompleteListener { onReviewTaskComplete(activity, onError, it) }
        } catch (ex: Exception) {
            Timber.tag("InAppReviewHelper\$requestReview").e(ex)
            onError()
        }
    }
}
