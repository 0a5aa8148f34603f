/*
 * Singleton event values for a main activity. The nested Error and StartMonitoring interfaces only
 * group names: their objects implement MainActivityEvent, not the nested interface.
 */
package cz.talsator.monitoring.ui.main.model

interface MainActivityEvent {
    data object DeviceListRefreshed : MainActivityEvent
    data object UserLoggedOutOfGroup : MainActivityEvent

    interface Error {
        data object DeleteCameraError : MainActivityEvent
        data object DeleteSubjectError : MainActivityEvent
        data object DeviceHasNoGroupError : MainActivityEvent
        data object GetCamerasError : MainActivityEvent
    }

    interface StartMonitoring {
        data object CreateNewSubject : MainActivityEvent
        data object SelectVirtualCameraSubject : MainActivityEvent
    }
}
