package cz.talsator.monitoring.device.storage.sources

/**
 * One SharedPreferences file; a getter returns its default when the key is absent.
 */
interface PreferencesStore {
    fun remove(vararg keys: String)
    fun clear()
    fun getBoolean(key: String, defValue: Boolean = false): Boolean
    fun getInt(key: String, defValue: Int = 0): Int
    fun getLong(key: String, defValue: Long = 0L): Long
    fun getString(key: String, defValue: String = ""): String
    fun putBoolean(key: String, value: Boolean)
    fun putInt(key: String, value: Int)
    fun putLong(key: String, value: Long)
    fun putString(key: String, value: String)
}
