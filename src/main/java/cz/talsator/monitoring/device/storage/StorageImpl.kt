/*
 * Implements MonitoringStorage and StorageApi on top of two PreferencesStore instances, plainPrefs
 * and securedPrefs. Each setting lives under a key from the companion object, and playback keys
 * also carry the subject id. Getters read straight from a store, usually with a default, and
 * setters write straight through, so this class keeps no state of its own beyond the two stores.
 * Some setters and clear methods are @Synchronized on the instance, while the getters are not.
 * migratePreferencesIfNeeded and resetForEnvironment wipe both stores, while clearSessionData
 * removes only the session keys. The StorageApi members at the end delegate to the
 * MonitoringStorage methods or their keys.
 */
package cz.talsator.monitoring.device.storage

import android.app.Application
import cz.talsator.monitoring.device.storage.sources.PlainPreferences
import cz.talsator.monitoring.device.storage.sources.PreferencesStore
import cz.talsator.monitoring.device.storage.sources.SecuredPreferences

class StorageImpl(app: Application) : MonitoringStorage, StorageApi {

    /**
     * Holds the version code, discount code, funnel stage, onboarding and tutorial flags, and the
     * preferences version. clearSessionData leaves these alone except the pairing banner key.
     */
    private val plainPrefs: PreferencesStore = PlainPreferences(app)
    /**
     * Holds tokens, device id, user, current subject, role and camera, per-subject playback values
     * and most counters.
     */
    private val securedPrefs: PreferencesStore = SecuredPreferences(app)

    /**
     * Returns 0 when no count has been stored yet or after clearExploreNotificationsCount.
     */
    override fun getExploreNotificationsCount(): Int {
        return securedPrefs.getInt(KEY_EXPLORE_NOTIFICATIONS_COUNT, 0)
    }

    override fun clearExploreNotificationsCount() {
        securedPrefs.remove(KEY_EXPLORE_NOTIFICATIONS_COUNT)
    }

    /**
     * A null code is stored as an empty string, so setUsedDiscountCode(null) followed by
     * getUsedDiscountCode() gives null again.
     */
    override fun setUsedDiscountCode(code: String?) {
        plainPrefs.putString(KEY_USED_DISCOUNT_CODE, code.orEmpty())
    }

    override fun getUsedDiscountCode(): String? {
        // getString yields a non-null String here, and an empty value is treated as no code.
        val code = plainPrefs.getString(KEY_USED_DISCOUNT_CODE)
        return if (code.isNotEmpty()) code else null
    }

    @Synchronized
    override fun setAccessToken(token: String) {
        securedPrefs.putString(KEY_ACCESS_TOKEN, token)
    }

    override fun getAccessToken(): String? {
        return securedPrefs.getString(KEY_ACCESS_TOKEN)
    }

    /**
     * This is not part of MonitoringStorage. clearSessionData calls it, together with the other
     * clear methods below.
     */
    @Synchronized
    fun clearAccessToken() {
        securedPrefs.remove(KEY_ACCESS_TOKEN)
    }

    @Synchronized
    override fun setRefreshToken(token: String) {
        securedPrefs.putString(KEY_REFRESH_TOKEN, token)
    }

    override fun getRefreshToken(): String? {
        return securedPrefs.getString(KEY_REFRESH_TOKEN)
    }

    @Synchronized
    fun clearRefreshToken() {
        securedPrefs.remove(KEY_REFRESH_TOKEN)
    }

    @Synchronized
    override fun setDeviceId(deviceId: String) {
        securedPrefs.putString(KEY_DEVICE_ID, deviceId)
    }

    override fun getDeviceId(): String? {
        return securedPrefs.getString(KEY_DEVICE_ID)
    }

    @Synchronized
    fun clearDeviceId() {
        securedPrefs.remove(KEY_DEVICE_ID)
    }

    @Synchronized
    override fun setUser(user: String) {
        securedPrefs.putString(KEY_USER, user)
    }

    override fun getUser(): String? {
        return securedPrefs.getString(KEY_USER)
    }

    /**
     * True only for a non-empty stored user, so a user saved as "" counts as absent.
     */
    override fun hasUser(): Boolean {
        return securedPrefs.getString(KEY_USER).isNotEmpty()
    }

    @Synchronized
    fun clearUser() {
        securedPrefs.remove(KEY_USER)
    }

    @Synchronized
    override fun setSaleScreenShown(shown: Boolean) {
        securedPrefs.putBoolean(KEY_SALE_SCREEN_SHOWN, shown)
    }

    override fun isSaleScreenShown(): Boolean {
        return securedPrefs.getBoolean(KEY_SALE_SCREEN_SHOWN)
    }

    @Synchronized
    fun clearSaleScreenShown() {
        securedPrefs.remove(KEY_SALE_SCREEN_SHOWN)
    }

    @Synchronized
    fun clearLimitedOfferStartedTime() {
        securedPrefs.remove(KEY_LIMITED_OFFER_STARTED_TIME)
    }

    /**
     * Unlike the other session clears, this one removes its key from plainPrefs.
     */
    fun clearShownPairingBanner() {
        plainPrefs.remove(KEY_SHOWN_PAIRING_BANNER)
    }

    override fun setSelectedSubjectRole(subjectRole: String) {
        securedPrefs.putString(KEY_SELECTED_SUBJECT_ROLE, subjectRole)
    }

    override fun getSelectedSubjectRole(): String? {
        return securedPrefs.getString(KEY_SELECTED_SUBJECT_ROLE)
    }

    override fun setMonitoringStartTime(millis: Long) {
        securedPrefs.putLong(KEY_MONITORING_START_TIME, millis)
    }

    override fun getMonitoringStartTime(): Long {
        return securedPrefs.getLong(KEY_MONITORING_START_TIME)
    }

    override fun clearMonitoringStartTime() {
        securedPrefs.remove(KEY_MONITORING_START_TIME)
    }

    @Synchronized
    override fun setActualSubject(subject: String) {
        securedPrefs.putString(KEY_ACTUAL_SUBJECT, subject)
    }

    override fun getActualSubject(): String? {
        return securedPrefs.getString(KEY_ACTUAL_SUBJECT)
    }

    @Synchronized
    override fun clearActualSubject() {
        securedPrefs.remove(KEY_ACTUAL_SUBJECT)
    }

    override fun setActualCamera(camera: String) {
        securedPrefs.putString(KEY_ACTUAL_CAMERA, camera)
    }

    override fun getActualCamera(): String? {
        return securedPrefs.getString(KEY_ACTUAL_CAMERA)
    }

    override fun clearActualCamera() {
        securedPrefs.remove(KEY_ACTUAL_CAMERA)
    }

    @Synchronized
    override fun setUserLogged(logged: Boolean) {
        securedPrefs.putBoolean(KEY_USER_LOGGED, logged)
    }

    override fun isUserLogged(): Boolean {
        return securedPrefs.getBoolean(KEY_USER_LOGGED)
    }

    override fun setAppVersionCode(versionCode: Int) {
        plainPrefs.putInt(KEY_APP_VERSION_CODE, versionCode)
    }

    override fun getAppVersionCode(): Int {
        return plainPrefs.getInt(KEY_APP_VERSION_CODE)
    }

    /**
     * Read-modify-write through two store calls: an absent count reads as 0 and is stored as 1.
     */
    override fun incrementExploreNotificationsCount() {
        securedPrefs.putInt(KEY_EXPLORE_NOTIFICATIONS_COUNT, getExploreNotificationsCount() + 1)
    }

    @Synchronized
    override fun setQuestionnaireDone(isDone: Boolean) {
        securedPrefs.putBoolean(KEY_QUESTIONNAIRE_DONE, isDone)
    }

    /**
     * The getter's default is 1, so the first increment on a fresh store writes 2, not 1. The same
     * holds for the cancelled counter below.
     */
    override fun incrementQuestionnaireAppStartCount() {
        securedPrefs.putInt(KEY_QUESTIONNAIRE_APP_START_COUNT, getQuestionnaireAppStartCount() + 1)
    }

    override fun incrementQuestionnaireCancelledCount() {
        securedPrefs.putInt(KEY_QUESTIONNAIRE_CANCELLED_COUNT, getQuestionnaireCancelledCount() + 1)
    }

    /**
     * Both questionnaire counters read as 1 when absent, so clearQuestionnaireState resets them to
     * 1.
     */
    fun getQuestionnaireAppStartCount() = securedPrefs.getInt(KEY_QUESTIONNAIRE_APP_START_COUNT, 1)

    fun getQuestionnaireCancelledCount() = securedPrefs.getInt(KEY_QUESTIONNAIRE_CANCELLED_COUNT, 1)

    @Synchronized
    override fun clearQuestionnaireState() {
        // Removes the done flag, both counters and the shown count in one call, so they all return
        // to their defaults together.
        securedPrefs.remove(
            KEY_QUESTIONNAIRE_CANCELLED_COUNT,
            KEY_QUESTIONNAIRE_APP_START_COUNT,
            KEY_QUESTIONNAIRE_DONE,
            KEY_QUESTIONNAIRE_SHOWN_COUNT,
        )
    }

    override fun setSlaveMonitoringTutorialDone(done: Boolean) {
        plainPrefs.putBoolean(KEY_SLAVE_MONITORING_TUTORIAL_DONE, done)
    }

    override fun isSlaveMonitoringTutorialDone(): Boolean {
        return plainPrefs.getBoolean(KEY_SLAVE_MONITORING_TUTORIAL_DONE)
    }

    override fun markAiAssistantShown() {
        plainPrefs.putBoolean(KEY_HAS_SHOWN_AI_ASSISTANT, true)
    }

    override fun hasShownAiAssistant(): Boolean {
        // Passes false explicitly. The other plainPrefs.getBoolean calls rely on the store's own
        // default.
        return plainPrefs.getBoolean(KEY_HAS_SHOWN_AI_ASSISTANT, false)
    }

    /**
     * Logs the session out by removing tokens, device id, user, offer and banner keys, the explore
     * count, the current subject and camera, and the start time. The role is written as "NONE" and
     * the logged flag as false rather than removed. Afterwards getSelectedSubjectRole therefore
     * returns "NONE" and isUserLogged returns false. Questionnaire state, per-subject playback
     * values and the other plainPrefs settings are kept.
     */
    override fun clearSessionData() {
        clearAccessToken()
        clearRefreshToken()
        clearDeviceId()
        clearUser()
        clearSaleScreenShown()
        clearLimitedOfferStartedTime()
        clearShownPairingBanner()
        clearExploreNotificationsCount()
        clearActualSubject()
        clearActualCamera()
        setSelectedSubjectRole("NONE")
        clearMonitoringStartTime()
        setUserLogged(false)
    }

    override suspend fun isSubjectPlaybackOn(subjectId: String): Boolean {
        // Builds a key for each subject: subjectId "42" gives "subject_playback_on-42".
        // clearSessionData removes none of these keys.
        return securedPrefs.getBoolean("$KEY_SUBJECT_PLAYBACK_ON-$subjectId")
    }

    override suspend fun setSubjectPlaybackOn(subjectId: String, on: Boolean) {
        securedPrefs.putBoolean("$KEY_SUBJECT_PLAYBACK_ON-$subjectId", on)
    }

    override suspend fun getPlaybackSubjectHoursSaved(subjectId: String): Int {
        // Defaults to 1 when no hours value has been saved for this subject.
        return securedPrefs.getInt("$KEY_PLAYBACK_SUBJECT_HOURS_SAVED-$subjectId", 1)
    }

    override suspend fun setPlaybackSubjectHoursSaved(subjectId: String, hours: Int) {
        securedPrefs.putInt("$KEY_PLAYBACK_SUBJECT_HOURS_SAVED-$subjectId", hours)
    }

    /**
     * Wipes both stores like a migration but keeps the preferences version. The version is read
     * before clear() and written back, so migratePreferencesIfNeeded still compares against the
     * same value afterwards. The passed flag is then stored under KEY_IS_TEST_URL, which isTestUrl
     * reads back.
     */
    override fun resetForEnvironment(isProdUrl: Boolean) {
        val version = plainPrefs.getInt(KEY_PREFERENCES_VERSION)
        plainPrefs.clear()
        securedPrefs.clear()
        plainPrefs.putInt(KEY_PREFERENCES_VERSION, version)
        plainPrefs.putBoolean(KEY_IS_TEST_URL, isProdUrl)
    }

    override fun isTestUrl(): Boolean = plainPrefs.getBoolean(KEY_IS_TEST_URL)

    override fun getFunnelStage(): Int = plainPrefs.getInt(KEY_FUNNEL_STAGE)

    override fun setFunnelStage(stage: Int) {
        plainPrefs.putInt(KEY_FUNNEL_STAGE, stage)
    }

    override fun setAppUpdateTimestamp(timestamp: Long) {
        plainPrefs.putLong(KEY_APP_UPDATE_TIMESTAMP, timestamp)
    }

    override fun getAppUpdateTimestamp(): Long {
        return plainPrefs.getLong(KEY_APP_UPDATE_TIMESTAMP)
    }

    // Wipes all stored data when the stored preferences version differs from the current one
    override fun migratePreferencesIfNeeded() {
        // The version is written after both clears, because clear() would otherwise remove it.
        // Example: stored 1 and PREFERENCES_VERSION 2, so both stores are cleared and 2 is
        // written. Later calls read 2 and do nothing.
        if (plainPrefs.getInt(KEY_PREFERENCES_VERSION) != PREFERENCES_VERSION) {
            plainPrefs.clear()
            securedPrefs.clear()
            plainPrefs.putInt(KEY_PREFERENCES_VERSION, PREFERENCES_VERSION)
        }
    }

    override fun isOnBoardingDone(): Boolean = plainPrefs.getBoolean(KEY_ON_BOARDING_DONE)

    override fun setOnBoardingDone(done: Boolean) {
        plainPrefs.putBoolean(KEY_ON_BOARDING_DONE, done)
    }

    override fun setStartedAfterPaired(paired: Boolean) {
        plainPrefs.putBoolean(KEY_STARTED_AFTER_PAIRED, paired)
    }

    override fun setCompletedInstagram(state: String) {
        plainPrefs.putString(KEY_COMPLETED_INSTAGRAM, state)
    }

    override fun getCompletedInstagram(): String? {
        return plainPrefs.getString(KEY_COMPLETED_INSTAGRAM)
    }

    override fun getBabyTrackerAddedEventsCount(): Int {
        return plainPrefs.getInt(KEY_BABY_TRACKER_ADDED_EVENTS_COUNT, 0)
    }

    /**
     * An absent count reads as 0, so the first increment stores 1.
     */
    override fun incrementBabyTrackerAddedEventsCount() {
        plainPrefs.putInt(KEY_BABY_TRACKER_ADDED_EVENTS_COUNT, getBabyTrackerAddedEventsCount() + 1)
    }

    /**
     * This counter lives in securedPrefs, unlike the baby tracker counter in plainPrefs. Each
     * increment stores the current value plus one.
     */
    override fun incrementMonitorSessionsCount() {
        securedPrefs.putInt(KEY_MONITOR_SESSIONS_COUNT, getMonitorSessionsCount() + 1)
    }

    override fun getMonitorSessionsCount(): Int {
        return securedPrefs.getInt(KEY_MONITOR_SESSIONS_COUNT)
    }

    /**
     * The tutorial flags only go one way here: each mark method writes true, and only the full
     * wipes in migratePreferencesIfNeeded and resetForEnvironment remove them.
     */
    override fun markTutorialCuShown() {
        plainPrefs.putBoolean(KEY_TUTORIAL_CU_SHOWN, true)
    }

    override fun isTutorialCuShown(): Boolean {
        return plainPrefs.getBoolean(KEY_TUTORIAL_CU_SHOWN)
    }

    override fun markTutorialPuShown() {
        plainPrefs.putBoolean(KEY_TUTORIAL_PU_SHOWN, true)
    }

    override fun isTutorialPuShown(): Boolean {
        return plainPrefs.getBoolean(KEY_TUTORIAL_PU_SHOWN)
    }

    override fun markTutorialSettingsShown() {
        plainPrefs.putBoolean(KEY_TUTORIAL_SETTINGS_SHOWN, true)
    }

    override fun isTutorialSettingsShown(): Boolean {
        return plainPrefs.getBoolean(KEY_TUTORIAL_SETTINGS_SHOWN)
    }

    override fun setBabyTrackerDebugTrialEnd(millis: Long) {
        securedPrefs.putLong(KEY_BABY_TRACKER_DEBUG_TRIAL_END, millis)
    }

    /**
     * The StorageApi members from here on map onto existing keys. subject returns the stored
     * access token and baseUrl the refresh token, each as an empty string when the getter returns
     * null.
     */
    override val subject: String
        get() = getAccessToken().orEmpty()

    override val baseUrl: String
        get() = getRefreshToken().orEmpty()

    override fun isActive(): Boolean = isTestUrl()

    /**
     * This wipes the stores only when the stored preferences version differs from
     * PREFERENCES_VERSION. Otherwise it does nothing.
     */
    override fun clearAll() = migratePreferencesIfNeeded()

    override fun getCount(): Int = getAppVersionCode()

    override fun setVersionCode(versionCode: Int) = setAppVersionCode(versionCode)

    override fun getUserId(): String = getDeviceId().orEmpty()

    /**
     * Reads the key that setShowTips writes, so it returns true until setShowTips(false) is
     * called.
     */
    override fun isRecording(): Boolean = plainPrefs.getBoolean(KEY_SHOW_TIPS, true)

    override fun setShowTips(showTips: Boolean) {
        plainPrefs.putBoolean(KEY_SHOW_TIPS, showTips)
    }

    /**
     * Returns the questionnaire app-start counter, which is 1 before any increment.
     */
    override fun getRetryCount(): Int = getQuestionnaireAppStartCount()

    /**
     * Returns the value stored by setState or setCompletedInstagram, or an empty string when the
     * getter returns null.
     */
    override fun getDeviceModel(): String = getCompletedInstagram().orEmpty()

    override fun setState(state: String) = setCompletedInstagram(state)

    override fun getExploreCount(): Int = getExploreNotificationsCount()

    override fun clearExploreCount() = clearExploreNotificationsCount()

    override fun updateExploreCount() = incrementExploreNotificationsCount()

    /**
     * Changing a key string here makes data saved under the old key unreachable. That data stays
     * in the store until a wipe.
     */
    private companion object {
        private const val KEY_SUBJECT_PLAYBACK_ON = "subject_playback_on"
        private const val KEY_PLAYBACK_SUBJECT_HOURS_SAVED = "playback_subject_hours_saved"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_REFRESH_TOKEN = "refresh_token"
        private const val KEY_DEVICE_ID = "device_id"
        private const val KEY_USER = "user"
        private const val KEY_SALE_SCREEN_SHOWN = "sale_screen_shown"
        private const val KEY_MONITORING_START_TIME = "monitoring_start_time"
        private const val KEY_ACTUAL_SUBJECT = "actual_subject"
        private const val KEY_ACTUAL_CAMERA = "actual_camera"
        private const val KEY_USER_LOGGED = "user_logged"
        private const val KEY_SELECTED_SUBJECT_ROLE = "selected_subject_role"
        private const val KEY_APP_VERSION_CODE = "app_version_code"
        private const val KEY_EXPLORE_NOTIFICATIONS_COUNT = "explore_notifications_count"
        private const val KEY_QUESTIONNAIRE_DONE = "questionnaire_done"
        private const val KEY_QUESTIONNAIRE_APP_START_COUNT = "questionnaire_app_start_count"
        private const val KEY_QUESTIONNAIRE_CANCELLED_COUNT = "questionnaire_cancelled_count"
        private const val KEY_SLAVE_MONITORING_TUTORIAL_DONE = "slave_monitoring_tutorial_done"
        private const val KEY_HAS_SHOWN_AI_ASSISTANT = "has_shown_ai_assistant"
        private const val KEY_FUNNEL_STAGE = "funnel_stage"
        private const val KEY_APP_UPDATE_TIMESTAMP = "app_update_timestamp"
        private const val KEY_PREFERENCES_VERSION = "preferences_version"
        private const val KEY_USED_DISCOUNT_CODE = "used_discount_code"
        private const val KEY_IS_TEST_URL = "test_url"
        private const val KEY_ON_BOARDING_DONE = "on_boarding_done"
        private const val KEY_STARTED_AFTER_PAIRED = "started_after_paired"
        private const val KEY_COMPLETED_INSTAGRAM = "completed_instagram"
        private const val KEY_SHOW_TIPS = "show_tips"
        private const val KEY_BABY_TRACKER_ADDED_EVENTS_COUNT = "baby_tracker_added_events_count"
        // Raising this number makes the next migratePreferencesIfNeeded call clear both stores
        // once and store the new number.
        private const val PREFERENCES_VERSION = 2
        private const val KEY_QUESTIONNAIRE_SHOWN_COUNT = "questionnaire_shown_count"
        private const val KEY_MONITOR_SESSIONS_COUNT = "monitor_sessions_count"
        private const val KEY_BABY_TRACKER_DEBUG_TRIAL_END = "baby_tracker_debug_trial_end"
        private const val KEY_TUTORIAL_CU_SHOWN = "tutorial_cu_shown"
        private const val KEY_TUTORIAL_PU_SHOWN = "tutorial_pu_shown"
        private const val KEY_TUTORIAL_SETTINGS_SHOWN = "tutorial_settings_shown"
        private const val KEY_SHOWN_PAIRING_BANNER = "shown_pairing_banner"
        private const val KEY_LIMITED_OFFER_STARTED_TIME = "limited_offer_started_time"
    }
}
