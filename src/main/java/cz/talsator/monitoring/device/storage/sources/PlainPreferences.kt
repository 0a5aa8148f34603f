/*
 * Wraps the app's default SharedPreferences behind the PreferencesStore interface, with each read
 * or write a single call. Each write opens its own editor, applies one change and hands it to
 * apply(), which updates memory at once and saves to disk in the background. Every method is
 * @Synchronized on this instance, so calls made through the same object run one at a time.
 */
package cz.talsator.monitoring.device.storage.sources

import android.app.Application
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class PlainPreferences(app: Application) : PreferencesStore {

    /**
     * Resolved once at construction from the application context, so every call reads and writes
     * the same default preferences file.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * All keys go into one editor and one apply(), so they are removed together; with no keys the
     * apply() carries no change.
     */
    @Synchronized
    override fun remove(vararg keys: String) {
        val edit = preferences.edit()
        keys.forEach { key -> edit.remove(key) }
        edit.apply()
    }

    @Synchronized
    override fun clear() {
        val edit = preferences.edit()
        edit.clear()
        edit.apply()
    }

    @Synchronized
    override fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    @Synchronized
    override fun getInt(key: String, defValue: Int): Int = preferences.getInt(key, defValue)

    @Synchronized
    override fun getLong(key: String, defValue: Long): Long = preferences.getLong(key, defValue)

    /**
     * The platform getter's return type is nullable, so the elvis falls back to defValue if null
     * still comes back.
     */
    @Synchronized
    override fun getString(key: String, defValue: String): String {
        return preferences.getString(key, defValue) ?: defValue
    }

    @Synchronized
    override fun putBoolean(key: String, value: Boolean) {
        val edit = preferences.edit()
        edit.putBoolean(key, value)
        edit.apply()
    }

    @Synchronized
    override fun putInt(key: String, value: Int) {
        val edit = preferences.edit()
        edit.putInt(key, value)
        edit.apply()
    }

    @Synchronized
    override fun putLong(key: String, value: Long) {
        val edit = preferences.edit()
        edit.putLong(key, value)
        edit.apply()
    }

    @Synchronized
    override fun putString(key: String, value: String) {
        val edit = preferences.edit()
        edit.putString(key, value)
        edit.apply()
    }
}
