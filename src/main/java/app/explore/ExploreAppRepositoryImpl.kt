/*
 * Implements the explore repository by combining the user's account state, network data and a
 * stored counter. Both loading and notification preparation first fetch the user, treat PREMIUM
 * account state as premium, and keep only content whose audience matches. Notification texts come
 * from a network localization lookup with default-translation fallback. Each successful
 * preparation increments the stored count, and clear resets it.
 */
package app.explore

import android.net.Uri
import app.network.MonitoringApi
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Audience
import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.messenger.models.ExploreAppData
import cz.talsator.monitoring.messenger.models.ExploreNotification
import cz.talsator.monitoring.network.models.AccountState
import timber.log.Timber

internal class ExploreAppRepositoryImpl(
    private val userRepository: UserRepository,
    private val networkApi: MonitoringApi,
    private val storageApi: MonitoringStorage
) : ExploreAppRepository {

    /**
     * ALL matches anyone, while PREMIUM and NONPREMIUM match only when the user's premium flag
     * agrees; for example, PREMIUM with a non-premium user gives false.
     */
    private fun isAudienceMatch(audience: Audience, isPremiumUser: Boolean): Boolean =
        audience == Audience.ALL ||
                (audience == Audience.PREMIUM && isPremiumUser) ||
                (audience == Audience.NONPREMIUM && !isPremiumUser)

    override suspend fun loadExploreItems(): Result<List<ExploreAppItem>> {
        return try {
            // The return inside getOrElse exits the whole function, so a failed user lookup is
            // passed on unchanged and the network is not called.
            val isPremiumUser = userRepository.getUser(true).getOrElse {
                return Result.failure(it)
            }.accountState == AccountState.PREMIUM

            networkApi
                .getExploreCategories()
                .getOrElse { return Result.failure(it) }
                .flatMap { it.items }
                .filter { isAudienceMatch(it.audience, isPremiumUser) }
                .let { Result.success(it) }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getExploreAppCount(): Int = storageApi.getExploreNotificationsCount()

    override suspend fun prepareExploreNotification(data: ExploreAppData): Result<ExploreNotification> {
        try {
            val user = userRepository.getUser(true).onFailure {
                return Result.failure(it)
            }.getOrThrow()
            val isPremiumUser = user.accountState == AccountState.PREMIUM

            // Audience.valueOf throws for a name outside the enum, and the catch below turns that
            // into a failure result.
            if (!isAudienceMatch(Audience.valueOf(data.audience), isPremiumUser)) {
                return Result.failure(IllegalStateException("User not in audience for notification"))
            }

            val localizationKeys = listOf(
                data.title,
                data.subtitle,
                data.category
            )
            // A failed localization request yields null, so both texts fall back to the default
            // translations and then to an empty string.
            val response = networkApi.getLocalizations(localizationKeys).getOrNull()
            val title = response?.find { it.key == data.title }?.value
                ?: data.titleDefaultTranslation
            val subtitle = response?.find { it.key == data.subtitle }?.value
                ?: data.subtitleDefaultTranslation

            val pushNotification = ExploreNotification(
                title = title ?: "",
                subtitle = subtitle ?: "",
                imageUrl = data.imageUrl,
                screenUrl = Uri.parse(data.url)
            )

            // Runs only after the notification is built, so the stored count grows only for
            // successful preparations.
            preload()

            return Result.success(pushNotification)
        } catch (e: Exception) {
            Timber.tag("ExploreAppRepository\$prepareExploreNotification").e("Unable to handle explore notification: $e")
            return Result.failure(e)
        }
    }

    override fun clear() {
        storageApi.clearExploreNotificationsCount()
    }

    suspend fun preload() {
        storageApi.incrementExploreNotificationsCount()
    }
}
