package app.koin

import org.koin.core.Koin
import org.koin.mp.KoinPlatformTools

/**
 * A simple property holder, keeps properties in memory
 */
class PropertyStore(private val koin: Koin) {

    /**
     * The backing map comes from the platform tools rather than a plain HashMap.
     */
    private val properties: MutableMap<String, Any> = KoinPlatformTools.a.f()

    fun remove(key: String) {
        properties.remove(key)
    }

    /**
     * Get the property as T type
     * @param key - the property key
     * @return the property as type T or null
     */
    fun <T : Any> get(key: String): T? = properties.get(key) as? T

    /**
     * load for given properties to this property holder
     * @param properties - properties values
     */
    fun loadProperties(properties: Map<String, Any>) {
        koin.f().a("load ${properties.size} properties")
        // Keys already present are overwritten by the loaded values; other stored keys are kept.
        this.properties.putAll(properties)
    }

    fun <T : Any> setProperty(key: String, value: T) {
        // Replaces any earlier value under the same key, whatever its type.
        properties[key] = value
    }
}
