/*
 * Loads subjects, and cameras once subjects arrive, through the view model and publishes the
 * outcome as a subjects state. run can first show a loading state, then fetches subjects and, on
 * success, writes both lists to vm.cachedSubjects and vm.cachedCameraDevices before building the
 * adapter list. A failure picks an error state by exception type, and a missing group is cleared
 * first.
 */
package cz.talsator.monitoring.ui.subjects

import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.exceptions.NoInternetException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay

class GetSubjectsAndCameras (
    private val forceLoadingSubjects: Boolean,
    private val useCache: Boolean,
    private val showPreSubjectsLoading: Boolean,
    private val vm: SubjectsVM,
) {
    suspend fun run() {
        if (showPreSubjectsLoading) {
            vm.subjectsState.value = SubjectsVM.SubjectsState.LoadingSubjects
            // Keeps the loading state on screen for one second before the fetch starts.
            delay(TimeUnit.SECONDS.toMillis(1))
        }
        val getSubjectsRes = vm.getSubjectsWithStates.execute(useCache = useCache)
        val resValue = getSubjectsRes.getOrNull()
        if (getSubjectsRes.isSuccess && resValue != null) {
            vm.cachedSubjects = resValue
            // Cameras are fetched and cached even when forceLoadingSubjects leaves them out of the
            // list.
            vm.cachedCameraDevices = vm.getCameras(useCache)

            // Section titles are left out when only the subjects are loaded
            val adapterItems = mutableListOf<SubjectsVM.SubjectAdapterItem>()
            if (!forceLoadingSubjects) {
                adapterItems.add(SubjectsVM.SubjectAdapterItem.SubjectsTitle())
            }
            // Example: with forceLoadingSubjects false, two subjects and one camera give five
            // items: SubjectsTitle, two SubjectItems, CamerasTitle, CameraItem. With it true, only
            // the two SubjectItems.
            adapterItems.addAll(resValue.map { SubjectsVM.SubjectAdapterItem.SubjectItem(it) })
            if (!forceLoadingSubjects) {
                adapterItems.add(SubjectsVM.SubjectAdapterItem.CamerasTitle())
                val cameras = vm.cachedCameraDevices.map {
                    SubjectsVM.SubjectAdapterItem.CameraItem(it)
                }
                adapterItems.addAll(cameras)
            }
            vm.subjectsState.value = SubjectsVM.SubjectsState.SubjectsFound(adapterItems)
        } else {
            val exception = getSubjectsRes.exceptionOrNull()
            when (exception) {
                is NoInternetException -> vm
                    .subjectsState
                    .value = SubjectsVM.SubjectsState.NoInternetError(true)

                is DeviceHasNoGroupException -> {
                    // NoGroupError is shown only after clearGroup succeeds.
                    vm.clearGroup()
                        .onSuccess {
                            vm.subjectsState.value = SubjectsVM.SubjectsState.NoGroupError
                        }
                        .onFailure {
                            // Reports the original no-group exception, not the clearing failure
                            vm.subjectsState.value = SubjectsVM.SubjectsState.ClearGroupError(exception)
                        }
                }

                // Reached only when the result succeeded with a null value, so the state stays as
                // it was, possibly LoadingSubjects.
                null -> Unit

                else -> vm
                    .subjectsState
                    .value = SubjectsVM.SubjectsState.GetSubjectsError(exception)
            }
        }
    }
}
