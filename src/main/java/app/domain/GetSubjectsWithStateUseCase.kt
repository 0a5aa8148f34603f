/*
 * Builds the subject list with live state. It resolves the user id, loads the subjects for that
 * user and flag, maps each subject to a SubjectWithState, then sets each entry's flags from device
 * discovery. Failures in the first two steps are returned as they are.
 */
package app.domain

import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.AvatarType

class GetSubjectsWithStateUseCase(
    private val userRepository: UserRepository,
    private val subjectRepository: SubjectRepository,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager
) {

    suspend fun execute(input: Boolean): Result<List<SubjectWithState>> {
        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }
        val subjects =
            subjectRepository.getSubjectsByGroup(userId, input).getOrElse {
                return Result.failure(it)
            }
        val result = subjects.map {
            // Only CUSTOMIZABLE avatars get a custom avatar value from the subject repository;
            // every other type keeps null.
            SubjectWithState(
                id = it.id,
                name = it.name,
                avatarType = it.avatarType,
                false,
                customAvatarUrl = if(it.avatarType == AvatarType.CUSTOMIZABLE) subjectRepository.getSubjectUuid(it.id) else null
            )
        }.toList()
        // A subject counts as active when discovery returns device info for its id.
        result.forEach {state ->
            val deviceInfo = deviceDiscoveryRepository.getDiscoveryDevice(state.id)
            state.active = deviceInfo != null
            // With three subjects, an inactive one can be deleted; with one subject this is always
            // false.
            state.canBeDeleted = !state.active && subjects.size > 1
            // Without device info, playback is reported as inactive.
            state.isPlaybackActive= deviceInfo?.isPlaybackActive?:false
        }
        return Result.success(result)
    }
}
