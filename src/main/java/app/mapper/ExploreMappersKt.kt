/*
 * Maps explore responses to app models, converting each item of a category in its original order.
 */
package app.mapper

import android.net.Uri
import cz.talsator.monitoring.device.models.Audience
import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.network.models.ExploreAppCategory
import cz.talsator.monitoring.network.models.ExploreAppCategoryResponse
import cz.talsator.monitoring.network.models.ExploreAppItemResponse

fun ExploreAppCategoryResponse.toExploreAppCategory() = ExploreAppCategory(
  category = category,
  items = items.map(ExploreAppItemResponse::toExploreAppItem)
)

/**
 * A null audience becomes Audience.NONE and a null createdAt becomes an empty string. imageUrl and
 * url are parsed into Uri objects here, not kept as strings.
 */
fun ExploreAppItemResponse.toExploreAppItem() = ExploreAppItem(
  audience = audience ?: Audience.NONE,
  imageUrl = Uri.parse(imageUrl),
  title = title,
  subtitle = subtitle,
  url = Uri.parse(url),
  category = category,
  createdAt = createdAt.orEmpty()
)
