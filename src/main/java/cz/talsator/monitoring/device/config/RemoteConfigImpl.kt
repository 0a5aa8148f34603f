/*
 * Reads app settings from Firebase Remote Config and turns its string and boolean values into
 * typed lists and objects, with Gson parsing the JSON-valued keys. setUpAndFetch must run first so
 * that the fetch interval, the XML defaults and the fetch itself take effect. Every getter reads
 * the currently activated values on each call, and nothing is cached here. The flags, discount
 * countries, camera list URL, foreign purchases and rating configuration fall back to fixed values
 * when reading throws, while the product ID getters let a parse error reach the caller.
 */
package cz.talsator.monitoring.device.config

import androidx.annotation.XmlRes
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.PlatformPurchases
import cz.talsator.monitoring.device.models.RatingConfiguration
import cz.talsator.monitoring.device.models.SkinAlert
import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import org.joda.time.DateTime
import timber.log.Timber

/**
 * foreignPurchasesKey names the key that foreignPlatformPurchases reads; a null
 * remoteConfigDefaultsRes skips both the defaults and the fetch.
 */
internal class RemoteConfigImpl(
    private val gson: Gson,
    private val foreignPurchasesKey: String,
    private val buildType: BuildType,
    @param:XmlRes private val remoteConfigDefaultsRes: Int?,
) : RemoteConfig {

  private val firebaseRemoteConfig = Firebase.remoteConfig

  companion object {
    private val onetimeProductIds = listOf("abm_lifetime_test", "hs_lifetime_test")
    private val subscriptionProductIds = listOf("1y_abm_test", "1m_abm_test", "1w_abm_test", "1y_hs_test", "1m_hs_test", "1w_hs_test")
    private val defaultSkinAlert = SkinAlert(false, "")
    private val defaultPlatformPurchases = PlatformPurchases()
    /**
     * Returned only when the rating configuration JSON cannot be read or parsed.
     */
    private val defaultRatingConfiguration = RatingConfiguration(5L, 300L, true, true, 10, 2)
    /**
     * Built once for the class and applied again on every setUpAndFetch call.
     */
    private val configSettings = remoteConfigSettings { applyFetchSettings(this) }
    private val stringMapType = object : TypeToken<Map<String, String>>() {}.type

    /**
     * Within this interval fetchAndActivate serves cached values instead of contacting the server.
     */
    private fun applyFetchSettings(builder: FirebaseRemoteConfigSettings.Builder) {
      // 3 hours
      builder.setMinimumFetchIntervalInSeconds(10800L)
    }

    /**
     * Only logs the outcome; after a failed fetch, the previously activated or default values stay
     * in effect.
     */
    private fun logFetchResult(task: Task<*>) {
      if (task.isSuccessful) {
        Timber.d("Remote config fetched: ${DateTime()}.")
      } else {
        Timber.tag("RemoteConfig\$setDefaultsAndFetch").e("Remote config fetch failed.")
      }
    }
  }

  override fun setUpAndFetch() {
    Timber.d("Setting up remote config defaults.")
    // The three async calls are started in order but never awaited, so a getter read right
    // afterwards can still see older values.
    firebaseRemoteConfig.setConfigSettingsAsync(configSettings)

    remoteConfigDefaultsRes?.let { defaultResId ->
      Timber.d("Fetching remote config.")
      firebaseRemoteConfig.setDefaultsAsync(defaultResId)
      firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task -> logFetchResult(task) }
    }
  }

  override val isRetentionOfferEnabled: Boolean
    get() = try {
      // Any exception from the boolean read yields false, so the offer stays off when the value is
      // unreadable.
      getBooleanFlag("androidRetentionOffer")
    } catch (e: Exception) {
      false
    }

  override val isNewSaleDialogEnabled: Boolean
    get() = try {
      getBooleanFlag("new_sale_dialog_android")
    } catch (e: Exception) {
      false
    }

  override val discountCountries: List<String>
    get() = try {
      // Expects a JSON array of strings, so ["CZ","SK"] gives a two-item list; an unparseable
      // value is logged and yields an empty list.
      getStringList("androidDiscountCountries")
    } catch (e: Exception) {
      Timber.tag("RemoteConfig\$getDiscountCountries").e("Cannot load discount countries: $e")
      emptyList()
    }

  /**
   * Falls back to the fixed URL when reading the value throws. The backend.url setting serves the list instead.
   */
  override val cameraManufacturersUrl: String
    get() = try {
      // A set BACKEND_URL_PROPERTY wins over the remote key, and the file name is appended with no
      // separator: a property of "base/" yields "base/cameras_list.json", so the property value
      // must end with a slash.
      System.getProperty(BACKEND_URL_PROPERTY)?.let { "${it}cameras_list.json" } ?: getStringValue("cameraManufacturers")
    } catch (e: Exception) {
      Timber.tag("RemoteConfig\$getCameraManufacturersUrl").e("Cannot load camera manufacturers url due to: $e")
      "https://cdn.example/cameras_list.json"
    }

  override val oneTimeProductIds: List<String>
    get() = if (buildType.isBillingRelease) onetimeProductIds else getStringList("inapps")

  override val voucherSubscriptionIds: List<String>
    get() = getStringList("voucher_subscriptions")

  override val foreignPlatformPurchases: PlatformPurchases
    get() = try {
      val json = firebaseRemoteConfig.getString(foreignPurchasesKey)
      // Invalid JSON makes Gson throw, which returns defaultPlatformPurchases.
      gson.fromJson(json, PlatformPurchases::class.java)
    } catch (e: Exception) {
      Timber.tag("RemoteConfig\$getPlatformPurchases").e("Cannot load foreign platform purchases due to: $e")
      defaultPlatformPurchases
    }

  override val ratingConfiguration: RatingConfiguration
    get() = try {
      val json = firebaseRemoteConfig.getString("ratingConfiguration")
      gson.fromJson(json, RatingConfiguration::class.java)
    } catch (e: Exception) {
      Timber.tag("RemoteConfig\$getRatingConfiguration").e("Cannot load rating configuration due to: $e")
      defaultRatingConfiguration
    }

  override val retentionSubscriptionIds: List<String>
    get() = getStringList("retention_subscriptions")

  override val subscriptionIds: List<String>
    get() = if (buildType.isBillingRelease) subscriptionProductIds else getStringList("subscriptions")

  private fun getBooleanFlag(key: String): Boolean = firebaseRemoteConfig.getBoolean(key)

  private fun getStringValue(key: String): String = firebaseRemoteConfig.getString(key)

  /**
   * Parses the value as a JSON array of strings; a null result from Gson becomes an empty list,
   * and syntax errors go to the caller.
   */
  private fun getStringList(key: String): List<String> = gson.fromJson(getStringValue(key), Array<String>::class.java)?.asList() ?: emptyList()
}
