/*
 * Filters explore content by whether the user is premium. Both loaders fetch the user with
 * getUser(true), compare accountState with PREMIUM and keep only content whose Audience matches. A
 * notification also gets localized title and subtitle text, falling back to default translations.
 * The stored explore count is updated once a notification is built.
 */
package cz.talsator.monitoring.core.repositories.explore

import android.net.Uri
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.Audience
import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.messenger.models.ExploreAppData
import cz.talsator.monitoring.messenger.models.ExploreNotification
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.models.AccountState
import timber.log.Timber

internal class ExploreAppRepositoryImpl(
    private val userRepository: UserRepositoryApi,
    private val networkApi: NetworkApi,
    private val storageApi: StorageApi,
) : ExploreAppRepositoryApi {

    override suspend fun prepareExploreNotification(data: ExploreAppData): Result<ExploreNotification> {
        return try {
            val user = userRepository
                .getUser(true)
                .getOrElse { return Result.failure(it) }
            val isPremiumUser = user.accountState == AccountState.PREMIUM
            // Audience.valueOf throws for an unknown audience string, and the catch below turns
            // that into a failed Result.
            if (Audience.valueOf(data.audience).isInAudience(isPremiumUser)) {
                val segments = networkApi.getLocalizations(
                    listOf(
                        data.title,
                        data.subtitle,
                        data.category
                    )
                ).getOrNull()

                // If no segment key equals data.title, titleDefaultTranslation is used, and an
                // empty string if that is null too.
                val title = segments?.firstOrNull { it.key == data.title }?.value
                    ?: data.titleDefaultTranslation
                    ?: ""
                val subtitle = segments?.firstOrNull { it.key == data.subtitle }?.value
                    ?: data.subtitleDefaultTranslation
                    ?: ""

                val exploreNotification = ExploreNotification(
                    title,
                    subtitle,
                    data.imageUrl,
                    Uri.parse(data.url)
                )
                // Runs only after the notification has been built without throwing.
                clearStorage()
                Result.success(exploreNotification)
            } else {
                Result.failure(IllegalStateException("User not in audience for notification"))
            }
        } catch (ex: Exception) {
            Timber.tag("ExploreAppRepository\$prepareExploreNotification")
                .e("Unable to handle explore notification: $ex")
            Result.failure(ex)
        }
    }

    override suspend fun loadExploreItems(): Result<List<ExploreAppItem>> {
        try {
            val user = userRepository
                .getUser(true)
                .getOrElse { return Result.failure(it) }
            val isPremiumUser = user.accountState == AccountState.PREMIUM
            val categories = networkApi.getExploreAppCategories().getOrElse { return Result.failure(it) }
            // Flattens every category's items into one list. An ALL item is kept for everyone, and
            // a PREMIUM item only when isPremiumUser is true.
            val payload = categories.flatMap { it.items }.filter { it.audience.isInAudience(isPremiumUser) }

            return Result.success(payload)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getUnreadCount(): Int {
        return storageApi.getExploreCount()
    }

    override fun clear() {
        storageApi.clearExploreCount()
    }

    /**
     * NONPREMIUM matches only non-premium users, so each user matches ALL and exactly one of the
     * other two.
     */
    private fun Audience.isInAudience(isPremiumUser: Boolean): Boolean {
        return this == Audience.ALL ||
                this == Audience.PREMIUM && isPremiumUser ||
                this == Audience.NONPREMIUM && !isPremiumUser
    }

    /**
     * Calls updateExploreCount, not clearExploreCount, which clear uses.
     */
    suspend fun clearStorage() {
        storageApi.updateExploreCount()
    }
}
