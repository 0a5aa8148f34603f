/*
 * Declares the persisted settings of the app: auth tokens and device identity, the logged-in user,
 * the current subject, role and camera, per-subject playback settings, onboarding and tutorial
 * flags, questionnaire state and usage counters. The four suspend methods take a subject id and
 * keep a separate value for each subject. The rest are plain getters, setters, incrementers and
 * clear methods. A few methods act on the whole store, for logout, switching environment and
 * version migration.
 */
package cz.talsator.monitoring.device.storage

interface MonitoringStorage {
    /**
     * Each subject id has its own value, so turning playback on for one subject leaves every other
     * subject unchanged.
     */
    suspend fun isSubjectPlaybackOn(subjectId: String): Boolean
    suspend fun setSubjectPlaybackOn(subjectId: String, on: Boolean)
    suspend fun getPlaybackSubjectHoursSaved(subjectId: String): Int
    suspend fun setPlaybackSubjectHoursSaved(subjectId: String, hours: Int)

    /**
     * Null means no code. StorageImpl stores null as an empty string and maps an empty string back
     * to null.
     */
    fun getUsedDiscountCode(): String?
    fun setUsedDiscountCode(code: String?)

    fun getExploreNotificationsCount(): Int
    fun clearExploreNotificationsCount()
    fun setAccessToken(token: String)
    fun getAccessToken(): String?
    fun setRefreshToken(token: String)
    fun getRefreshToken(): String?
    fun setDeviceId(deviceId: String)
    fun getDeviceId(): String?
    fun setUser(user: String)
    fun getUser(): String?
    fun hasUser(): Boolean

    fun setSaleScreenShown(shown: Boolean)
    fun isSaleScreenShown(): Boolean

    fun setSelectedSubjectRole(subjectRole: String)
    fun getSelectedSubjectRole(): String?

    fun setMonitoringStartTime(millis: Long)
    fun getMonitoringStartTime(): Long
    fun clearMonitoringStartTime()

    fun setActualSubject(subject: String)
    fun getActualSubject(): String?
    fun clearActualSubject()
    fun setActualCamera(camera: String)
    fun getActualCamera(): String?
    fun clearActualCamera()
    fun setUserLogged(logged: Boolean)
    fun isUserLogged(): Boolean
    fun setAppVersionCode(versionCode: Int)
    fun getAppVersionCode(): Int
    fun incrementExploreNotificationsCount()

    fun setQuestionnaireDone(isDone: Boolean)

    fun incrementQuestionnaireAppStartCount()
    fun incrementQuestionnaireCancelledCount()
    fun clearQuestionnaireState()

    fun setSlaveMonitoringTutorialDone(done: Boolean)
    fun isSlaveMonitoringTutorialDone(): Boolean

    fun markAiAssistantShown()
    fun hasShownAiAssistant(): Boolean

    /**
     * In StorageImpl this removes only login and session keys. Tutorial, onboarding and
     * questionnaire settings survive it.
     */
    fun clearSessionData()

    /**
     * In StorageImpl this clears both stores but keeps the preferences version, then stores the
     * flag that isTestUrl returns.
     */
    fun resetForEnvironment(isProdUrl: Boolean)
    fun isTestUrl(): Boolean

    fun getFunnelStage(): Int
    fun setFunnelStage(stage: Int)

    fun setAppUpdateTimestamp(timestamp: Long)
    fun getAppUpdateTimestamp(): Long
    /**
     * In StorageImpl this clears every stored setting once, when the stored preferences version
     * differs from the current one.
     */
    fun migratePreferencesIfNeeded()

    fun isOnBoardingDone(): Boolean
    fun setOnBoardingDone(done: Boolean)

    fun setStartedAfterPaired(paired: Boolean)

    fun setCompletedInstagram(state: String)
    fun getCompletedInstagram(): String?
    fun getBabyTrackerAddedEventsCount(): Int
    fun incrementBabyTrackerAddedEventsCount()

    fun incrementMonitorSessionsCount()
    fun getMonitorSessionsCount(): Int

    fun markTutorialCuShown()
    fun isTutorialCuShown(): Boolean
    fun markTutorialPuShown()
    fun isTutorialPuShown(): Boolean
    fun markTutorialSettingsShown()
    fun isTutorialSettingsShown(): Boolean

    fun setBabyTrackerDebugTrialEnd(millis: Long)
}
