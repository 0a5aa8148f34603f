/*
 * Maps explore-app category and item responses to domain models, converting each category's items
 * in order.
 */
package cz.talsator.monitoring.network.mappers

import android.net.Uri
import cz.talsator.monitoring.device.models.Audience
import cz.talsator.monitoring.device.models.ExploreAppItem
import cz.talsator.monitoring.network.models.ExploreAppCategory
import cz.talsator.monitoring.network.models.ExploreAppCategoryResponse
import cz.talsator.monitoring.network.models.ExploreAppItemResponse

/**
 * A missing audience defaults to Audience.NONE and a missing createdAt to an empty string.
 * Uri.parse does not check its input, so malformed URLs still yield a Uri.
 */
internal val ExploreAppItemResponse.asDomain
  get(): ExploreAppItem =
    ExploreAppItem(
        audience = audience ?: Audience.NONE,
        category = category,
        imageUrl = Uri.parse(imageUrl),
        subtitle = subtitle,
        title = title,
        url = Uri.parse(url),
        createdAt = createdAt ?: "",
    )

internal val ExploreAppCategoryResponse.asDomain
  get(): ExploreAppCategory =
    ExploreAppCategory(
        category = category,
        items = items.map { it.asDomain },
    )
