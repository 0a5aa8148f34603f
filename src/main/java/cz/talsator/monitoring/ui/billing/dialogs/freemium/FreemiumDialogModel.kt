/*
 * Immutable snapshot of everything the freemium dialog shows. The left option's period comes from
 * leftPeriod, while the right option is always YEAR. selectedPeriod picks which one is
 * highlighted, and isLoading true hides every other field.
 */
package cz.talsator.monitoring.ui.billing.dialogs.freemium

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import cz.talsator.monitoring.core.models.SubscriptionPeriod

data class FreemiumDialogModel(
    val isLoading: Boolean,
    @DrawableRes val topImageRes: Int,
    val title: String,
    val titleColor: Color,
    val subtitle: String,
    val leftName: String,
    val formattedLeftPrice: String,
    val formattedLeftDayPrice: String,
    val leftPeriod: SubscriptionPeriod,
    val yearlyName: String,
    val formattedYearlyPrice: String,
    val formattedYearlyDayPrice: String,
    val yearlySaveText: String?,
    val showFeatures: Boolean,
    val buttonText: String,
    val selectedPeriod: SubscriptionPeriod
)
