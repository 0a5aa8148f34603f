/*
 * Builds the subject list for a time-plans screen by merging subjects, cached avatar bitmaps and
 * the user's time plans into one flow, and lets the UI select a subject and switch its plan on or
 * off. Three state flows feed `combine`, so a change to any of them re-runs the mapping.
 * `onCreate` starts the first load: subjects first, then plans. Toggling a plan reloads the plans
 * when it succeeds, and the loading flag stays set until that reload finishes.
 */
package cz.talsator.monitoring.ui.alleTor

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cz.talsator.monitoring.core.domain.CreateSubjectAuthUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.util2.orFalse
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.core.repositories.alleTor.AlleTorRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.extensions.loadBitmap
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.ui.BaseErrorHandlingVM
import cz.talsator.monitoring.ui.alleTor.list.data.SubjectWithPlans
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import okhttp3.Headers
import timber.log.Timber

class AlleTorVM(
    private val getSubjectsWithStateUseCase: GetSubjectsWithStateUseCase,
    private val createSubjectImageAuth: CreateSubjectAuthUseCase,
    private val alleTorRepository: AlleTorRepositoryApi,
    private val userRepository: UserRepositoryApi,
    private val app: Application
) : BaseErrorHandlingVM(), DefaultLifecycleObserver {

    private val subjectsState = MutableStateFlow<List<SubjectWithState>>(emptyList())
    private val selectedSubjectState = MutableStateFlow<SubjectWithPlans?>(null)
    private val selectedSubjectFlow = selectedSubjectState.asStateFlow()

    private val alleTorState = MutableStateFlow<List<TimePlanWithoutActivities>>(emptyList())
    private val alleTorFlow = alleTorState.asStateFlow()

    private val subjectIcons = MutableStateFlow<Map<String, Bitmap>>(emptyMap())

    private val loadingState = MutableStateFlow(false)
    private val loadingFlow = loadingState.asStateFlow()

    /**
     * Runs again on every emission of any source, so an avatar that arrives later shows up on the
     * next pass without any other trigger.
     */
    private val subjectsWithActivities =
        combine(subjectsState, subjectIcons, alleTorFlow) { subjects, icons, alleTor ->
            subjects.map {
                val icon = if (it.customAvatarUrl != null) {
                    icons[it.id] ?: run {
                        // Icon not cached yet: fetch it in the background, the map update re-emits
                        launch { loadSubjectIcon(it.id, it.customAvatarUrl ?: "") }
                        null
                    }
                } else null
                // `hasPlan` is true exactly when `timePlan` is non-null; without a matching plan,
                // `enabled` comes from `orFalse` on null and the plan id is null.
                val timePlan = alleTor.firstOrNull { p -> p.subjectUUID == it.id }
                val hasPlan = alleTor.any { p -> p.subjectUUID == it.id }

                SubjectWithPlans(it.id, it.name, it.avatarType, icon, hasPlan, timePlan?.enabled.orFalse(), timePlan?.timePlanUUID)
            }
        }

    val selectedSubject get() = selectedSubjectFlow
    val subjects get() = subjectsWithActivities
    val isLoading get() = loadingFlow

    fun loadAlleTor() {
        launch {
            // Without a user UUID the coroutine clears the loading flag and ends.
            val userUuid = userRepository.getUserUuid().getOrElse {
                loadingState.value = false
                return@launch
            }

            loadingState.value = true

            // A failed fetch leaves the previous plans in place, but the loading flag is still
            // cleared below.
            alleTorRepository.getAlleTor(userUuid)
                .onSuccess {
                    alleTorState.value = it
                }

            loadingState.value = false
        }
    }

    fun reloadSubjects() {
        launch {
            loadSubjects()
        }
    }

    fun setSelectedSubject(subject: SubjectWithPlans?) {
        selectedSubjectState.value = subject
    }

    fun setPlanEnabled(subject: SubjectWithPlans, enabled: Boolean) {
        // Subjects without a plan id have nothing to toggle and are ignored.
        val planId = subject.timePlanId ?: return

        launch {
            loadingState.value = true

            alleTorRepository.setTimePlanEnabled(planId, enabled)
                .onSuccess {
                    // On success the flag is left true; the reload launched here clears it after
                    // the plans are fetched.
                    loadAlleTor()
                }
                .onFailure {
                    loadingState.value = false
                    reportError(it)
                }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        launch {
            // The flag is raised here so it also covers `loadSubjects`. That call suspends, so
            // subjects are in place before the plan request starts.
            loadingState.value = true
            loadSubjects()
            loadAlleTor()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    /**
     * Fetches an auth header pair for the avatar request and decodes the bitmap with a fallback
     * drawable. Any exception is only logged, and the subject keeps a null icon.
     */
    private suspend fun loadSubjectIcon(subjectId: String, photo: String) {
        try {
            val auth = createSubjectImageAuth.createSubjectAuth()
            val headers = Headers.Builder().add(auth.name, auth.value).build()
            // The bitmap is added to a new map copy instead of mutating the current one, so
            // `subjectIcons` gets a different value and emits, which triggers `combine` again.
            app.loadBitmap(photo, cz.gartelix.lois.R.drawable.avatar_custom, headers)?.let { bmp ->
                subjectIcons.value = subjectIcons.value.toMutableMap().apply { put(subjectId, bmp) }
            }
        } catch (e: Exception) {
            Timber.tag("AlleTorListVM\$loadSubjectIcon").e("Failed to load avatar icon: $e")
        }
    }

    private suspend fun loadSubjects() {
        // A failure keeps the last list in `subjectsState`, or the initial empty list, and is
        // reported.
        getSubjectsWithStateUseCase.execute(true)
            .onSuccess {
                subjectsState.value = it
            }
            .onFailure { reportError(it) }
    }
}
