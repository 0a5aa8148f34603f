/*
 * Gives the same PreferencesStore read and write calls as the plain store, over an encrypted
 * preferences file instead. Construction builds or loads a master key and opens the file with it,
 * and every later call goes through that one SharedPreferences instance. Because of that setup,
 * creating an instance is the step that can fail on a device with key problems, not the later
 * reads and writes. Writes use apply(), so they reach memory at once and disk later, and
 * @Synchronized makes calls on one instance run one at a time.
 */
package cz.talsator.monitoring.device.storage.sources

import android.app.Application
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class SecuredPreferences(app: Application) : PreferencesStore {

    private val preferences: SharedPreferences

    /**
     * The master key has to exist before EncryptedSharedPreferences.create, which needs it to open
     * the file; it is built with the AES256_GCM scheme.
     */
    init {
        val masterKey = MasterKey.Builder(app)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()

        // Key names are encrypted deterministically with SIV, so the same plain key always maps to
        // the same stored entry and lookups work, while values use GCM. Any exception thrown here
        // comes out of this constructor.
        preferences = EncryptedSharedPreferences.create(
            app,
            "secured_preferences",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Every removal goes into one editor and one apply(), so they are stored as a single change.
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
     * Reads that fall back to a default work on decrypted values; the elvis covers a null from the
     * nullable getter.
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

    private companion object
}
