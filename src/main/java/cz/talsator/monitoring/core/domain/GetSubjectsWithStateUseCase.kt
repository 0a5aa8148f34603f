/*
 * Builds the current user's list of monitored subjects, each tagged with its live device status.
 * The user id is fetched first and then the subjects. A failure at either step is passed on
 * unchanged as the result. Each subject is then looked up in device discovery to fill in whether
 * it is active, its device name, whether it can be deleted and its playback state.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.SubjectWithState
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.subject.SubjectRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.AvatarType

class GetSubjectsWithStateUseCase(
    private val userRepository: UserRepositoryApi,
    private val subjectRepository: SubjectRepositoryApi,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi
) : BaseInputOutputUseCase<Boolean, Result<List<SubjectWithState>>> {

    override suspend fun execute(input: Boolean): Result<List<SubjectWithState>> {
        return userRepository.getUserId().fold(
            onSuccess = { userId ->
                subjectRepository.getSubjects(userId, input).fold(
                    onSuccess = { subjects ->
                        val list = subjects.map { subject ->
                            // For a custom avatar, getSubjectName gives its URL (as in
                            // GetCustomAvatarUrlUseCase).
                            val customAvatarUrl =
                                if (subject.avatarType == AvatarType.CUSTOMIZABLE) subjectRepository.getSubjectName(subject.id)
                                else null
                            SubjectWithState(
                                id = subject.id,
                                name = subject.name,
                                avatarType = subject.avatarType,
                                canBeDeleted = false,
                                customAvatarUrl = customAvatarUrl
                            )
                        }.toList()
                        list.forEach {
                            // A subject counts as active only when discovery finds a device for
                            // its id. Otherwise its device name becomes empty and playback becomes
                            // false.
                            val discoveryDevice = deviceDiscoveryRepository.findDevice(it.id)
                            it.active = discoveryDevice != null
                            it.slaveDeviceName = discoveryDevice?.deviceName ?: ""
                            // Only an inactive subject may be deleted, and never the only one.
                            // With subjects A (found) and B (not found), only B gets true, and a
                            // lone subject always gets false.
                            it.canBeDeleted = it.active.not() && subjects.size > 1
                            it.playbackActive = discoveryDevice?.isPlaybackActive ?: false
                        }
                        Result.success(list)
                    },
                    onFailure = { Result.failure(it) }
                )
            },
            onFailure = { Result.failure(it) }
        )
    }

}
