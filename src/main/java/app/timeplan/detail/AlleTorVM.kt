/*
 * Keeps a list of subjects for display, each joined with its avatar bitmap and its time-plan
 * state, and keeps a loading flag for that list. Three state flows feed one combined flow: the
 * subject list, a map of cached avatar bitmaps and the time plans. Any change in one of them
 * rebuilds the list. Missing avatars are fetched with an auth header and stored in the map, which
 * makes the list rebuild again. When attached as a lifecycle observer, onCreate starts the first
 * load of subjects and plans, and updatePlanEnabled reloads the plans after a toggle succeeds.
 */
package app.timeplan.detail

import android.app.Application
import android.graphics.Bitmap
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.extensions.loadImageBitmap
import app.subjects.SubjectWithPlans
import app.alletor.TimePlanRepository
import app.util2.orFalse
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.ui.BaseErrorHandlingVM
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import okhttp3.Headers
import timber.log.Timber

class AlleTorVM(
    private val getSubjectsWithStateUseCase: GetSubjectsWithStateUseCase,
    private val createSubjectImageAuth: GetSubjectAuthUseCase,
    private val alleTorRepository: TimePlanRepository,
    private val userRepository: UserRepository,
    private val app: Application,
) : BaseErrorHandlingVM(),
    DefaultLifecycleObserver {

    private val subjectsWithState: MutableStateFlow<List<SubjectWithState>> =
        MutableStateFlow(emptyList())

    private val selectedSubject: MutableStateFlow<SubjectWithPlans?> = MutableStateFlow(null)
    val selectedSubjectFlow = selectedSubject.asStateFlow()

    private val alleTorState: MutableStateFlow<List<TimePlanWithoutActivities>> =
        MutableStateFlow(emptyList())
    private val alleTor = alleTorState.asStateFlow()

    /**
     * Avatar bitmaps keyed by subject id. Only subjects whose avatar loaded successfully have an
     * entry.
     */
    private val avatarIcons: MutableStateFlow<Map<String, Bitmap>> = MutableStateFlow(emptyMap())

    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()

    /**
     * Recomputed on every emission of any of the three sources, so a stored avatar or a plan
     * refresh rebuilds the whole list. A subject without customAvatarUrl always gets a null photo.
     */
    val subjects =
        combine(subjectsWithState, avatarIcons, alleTor) { subjectsWithState, avatarIcons, alleTor ->
            subjectsWithState.map {
                val icon = if (it.customAvatarUrl != null) {
                    if (avatarIcons[it.id] != null) {
                        avatarIcons[it.id]
                    } else {
                        // Icon not cached yet: load it in the background, the flow re-emits once stored
                        launch { loadSubjectIcon(subjectId = it.id, photo = it.customAvatarUrl ?: "") }
                        null
                    }
                } else {
                    null
                }
                // Only the first matching plan decides plansOn and timePlanId, while hasPlans
                // checks all plans. For example, with two plans for one subject, the first
                // disabled and the second enabled, hasPlans is true and plansOn is false.
                val relatedTimePlan = alleTor.firstOrNull { timePlan -> timePlan.subjectUUID == it.id }
                val hasPlans = alleTor.any { timePlan -> timePlan.subjectUUID == it.id }
                val isEnabled = relatedTimePlan?.enabled.orFalse()
                val timePlanId = relatedTimePlan?.timePlanUUID

                SubjectWithPlans(
                    id = it.id,
                    name = it.name,
                    avatarType = it.avatarType,
                    photo = icon,
                    hasPlans = hasPlans,
                    plansOn = isEnabled,
                    timePlanId = timePlanId
                )
            }
        }

    /**
     * Builds a single-entry header from the auth use case and loads the bitmap with
     * R.drawable.ic_pens passed along. Any exception, from the auth call or the image load, is
     * only logged and is not sent to postError.
     */
    private suspend fun loadSubjectIcon(subjectId: String, photo: String) {
        try {
            val imageAuth = createSubjectImageAuth.execute()
            val headers: Headers = Headers.Builder().add(imageAuth.name, imageAuth.value).build()

            val avatar: Bitmap? = app.loadImageBitmap(
                photo,
                R.drawable.ic_pens,
                headers = headers
            )

            if (avatar != null) {
                // Copies into a new map rather than mutating the current one, so the flow's value
                // changes and the combined list is rebuilt with the new icon.
                avatarIcons.value = avatarIcons.value.toMutableMap().apply {
                    put(
                        subjectId,
                        avatar
                    )
                }
            }
        } catch (e: Exception) {
            Timber.tag("AlleTorListVM\$loadSubjectIcon").e("Failed to load avatar icon: $e")
        }
    }

    private suspend fun loadSubjects() {
        val getSubjectsResult = getSubjectsWithStateUseCase.execute(input = true)
        // A failed result leaves the previous subject list in place and posts the error.
        if (getSubjectsResult.isSuccess) subjectsWithState.value = getSubjectsResult.getOrThrow()
        getSubjectsResult.exceptionOrNull()?.let { postError(it) }
    }

    /**
     * The loading flag is set only after a user id is found. A failed plan fetch keeps the
     * previous plans, posts no error and just clears the flag.
     */
    fun loadAlleTor() {
        launch {
            // Without a user id, clear the loading flag and return.
            val userId = userRepository.getUserId().getOrNull() ?: run {
                loadingState.value = false
                return@launch
            }
            loadingState.value = true

            val result = alleTorRepository.getAlleTor(userId)
            if (result.isSuccess) alleTorState.value = result.getOrThrow()
            loadingState.value = false
        }
    }

    fun reloadSubjects() {
        launch { loadSubjects() }
    }

    /**
     * Passing null clears the selection exposed through selectedSubjectFlow.
     */
    fun selectSubject(subject: SubjectWithPlans?) {
        selectedSubject.value = subject
    }

    fun updatePlanEnabled(subject: SubjectWithPlans, enabled: Boolean) {
        // Subjects without a matching plan have no timePlanId, so the toggle is ignored and the
        // loading flag is not touched.
        if (subject.timePlanId == null) return
        launch {
            loadingState.value = true
            val result = alleTorRepository.setTimePlanEnabled(subject.timePlanId, enabled)
            // On success, loadAlleTor clears the loading flag once the refreshed plans arrive,
            // so it stays set until then.
            if (result.isSuccess) loadAlleTor()
            result.exceptionOrNull()?.let {
                loadingState.value = false
                postError(it)
            }
        }
    }

    /**
     * Sets the loading flag before fetching subjects, so it stays set through the subject load.
     * loadAlleTor then clears it, including when no user id is available.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // loadAlleTor starts its own coroutine, so this block does not wait for the plans to
        // load.
        launch {
            loadingState.value = true
            loadSubjects()
            loadAlleTor()
        }
    }
}
