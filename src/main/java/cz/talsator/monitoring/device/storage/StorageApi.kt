package cz.talsator.monitoring.device.storage

/**
 * The stored values the network client and the core repositories read and write; implemented by
 * StorageImpl over the same preferences as MonitoringStorage.
 */
interface StorageApi {
    /** The access token, empty when none is stored. */
    val subject: String
    /** The refresh token, empty when none is stored. */
    val baseUrl: String
    /** Whether the debug menu chose the test servers. */
    fun isActive(): Boolean
    /** Wipes both stores when their version changed. */
    fun clearAll()
    /** The app version code the device capabilities were last uploaded for. */
    fun getCount(): Int
    fun setVersionCode(versionCode: Int)
    /** The registered device id, empty before registration. */
    fun getUserId(): String
    fun setDeviceId(deviceId: String)
    /** Whether the how-to-use tips are on. */
    fun isRecording(): Boolean
    fun setShowTips(showTips: Boolean)
    /** How many times the app started, which spaces out the tips. */
    fun getRetryCount(): Int
    /** The shown Instagram items as JSON, empty when none. */
    fun getDeviceModel(): String
    fun setState(state: String)
    fun getExploreCount(): Int
    fun clearExploreCount()
    fun updateExploreCount()
}
