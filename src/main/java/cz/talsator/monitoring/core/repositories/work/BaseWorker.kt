/*
 * Base for coroutine workers that reads their JSON input and applies one retry limit.
 */
package cz.talsator.monitoring.core.repositories.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import timber.log.Timber

abstract class BaseWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    protected fun readInputJson() = inputData.getString("data") ?: ""

    protected fun retryOrFail(e: Throwable): Result {
        Timber.tag("BaseWorker\$retryOrFail").e(e)

        // runAttemptCount starts at 0, so runs 0 to 3 retry and run 4 fails.
        return if (runAttemptCount + 1 < 5) Result.retry() else Result.failure()
    }

    companion object
}
