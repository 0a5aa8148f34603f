/*
 * Compose paywall dialog that sells a monthly or yearly FULL subscription, optionally tailored to
 * one DeviceFeature passed in the arguments. onCreate asks BillingVM for both periods. Content
 * then observes productDetailState, picks the monthly and yearly details out of it, and builds a
 * FreemiumDialogModel for FreemiumDialogContent. The selected period lives in Compose state and
 * drives the button text and which detail onBuyClicked hands to startPurchase. The feature, when
 * present, chooses the icon, title and subtitle and hides the generic feature list.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Build
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.dialogs.freemium.FreemiumDialogActions
import cz.talsator.monitoring.ui.billing.dialogs.freemium.FreemiumDialogContent
import cz.talsator.monitoring.ui.billing.dialogs.freemium.FreemiumDialogModel
import app.paywall.DeviceFeature
import app.theme.AccentSteel

class FreemiumFeaturesSaleDialogFragment : BaseComposeSaleDialogFragment() {

    /**
     * Resolved once, on first access. It is null when there are no arguments or no readable
     * DeviceFeature under the key, and null selects the generic paywall.
     */
    private val dialogType: DeviceFeature? by lazy { resolveDialogType() }

    @Suppress("DEPRECATION")
    private fun resolveDialogType(): DeviceFeature? {
        val arguments = arguments ?: return null
        // API 33 and later use the typed getSerializable. Older versions use the deprecated
        // untyped call with a safe cast, which is why the warning is suppressed.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments.getSerializable(
                 "freemium_dialog_type",
                DeviceFeature::class.java
            )
        } else {
            arguments.getSerializable( "freemium_dialog_type") as? DeviceFeature
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Issued before Content runs, so the results arrive later through productDetailState.
        billingVm.getBillingDetails(
            listOf(SubscriptionPeriod.MONTH, SubscriptionPeriod.YEAR),
            SubscriptionVariant.FULL
        )
    }

    @Composable
    override fun Content() {
        // Treated as Loading until the LiveData first emits.
        val productDetailState = billingVm.productDetailState.observeAsState(
            BillingVM.ProductDetailState.Loading
        )
        val isLoading = productDetailState.value is BillingVM.ProductDetailState.Loading
        // Only MultipleLoaded yields details. Any other non-Loading state gives isLoading false
        // with empty prices and a missing yearly header.
        val details = (productDetailState.value as? BillingVM.ProductDetailState.MultipleLoaded)?.details
        val monthlyDetail = details?.find { it.period == SubscriptionPeriod.MONTH }
        val yearlyDetail = details?.find { it.period == SubscriptionPeriod.YEAR }
        // Defaults to the yearly plan. remember keeps the choice across recompositions.
        val selectedPeriod = remember { mutableStateOf(SubscriptionPeriod.YEAR) }
        // Trial information comes only from the yearly detail. A missing yearly detail counts as 0
        // days.
        val trialDays = yearlyDetail?.freeTrialDays ?: 0
        val hasTrial = trialDays > 0
        // This is an empty string while the yearly detail is absent, because orEmpty replaces the
        // null from let.
        val trialHeaderText = yearlyDetail?.let {
            if (hasTrial) {
                stringResource(R.string.purchase_screen_header_with_trial, trialDays)
            } else {
                stringResource(R.string.purchase_screen_header_without_trial)
            }
        }.orEmpty()
        // When dialogType is null, the subtitle, icon and title each fall back to a generic
        // resource.
        val subtitleRes = dialogType?.let(::getSubtitleRes) ?: R.string.paywall_monitoring_subtitle

        val model = FreemiumDialogModel(
            isLoading = isLoading,
            topImageRes = dialogType?.let(::getIconRes) ?: R.drawable.ic_info,
            subtitle = getString(subtitleRes),
            titleColor = AccentSteel,
            title = getString(dialogType?.let(::getTitleRes) ?: R.string.paywall_simplification_title),
            leftName = stringResource(R.string.offer_monthly_option),
            formattedLeftPrice = stringResource(R.string.price_month, monthlyDetail?.let(::formatPrice).orEmpty()),
            formattedLeftDayPrice = monthlyDetail?.let(::formatPricePerDay).orEmpty(),
            leftPeriod = SubscriptionPeriod.MONTH,
            selectedPeriod = selectedPeriod.value,
            yearlyName = trialHeaderText,
            formattedYearlyPrice = stringResource(
                if (hasTrial) R.string.price_year_after_trial else R.string.price_year,
                yearlyDetail?.let(::formatPrice).orEmpty(),
            ),
            formattedYearlyDayPrice = yearlyDetail?.let(::formatPricePerDay).orEmpty(),
            yearlySaveText = yearlyDetail?.discount?.let {
                // Truncated to a whole percent, so a discount of 33.7 shows as "33%".
                stringResource(R.string.discount, "${it.toInt()}%")
            },
            showFeatures = dialogType == null,
            buttonText = if (selectedPeriod.value == SubscriptionPeriod.YEAR && hasTrial) {
                stringResource(R.string.purchase_secondary_title, trialDays)
            } else {
                stringResource(R.string.free_version_option)
            },
        )

        // onBuyClicked takes the monthly detail only when MONTH is selected. Otherwise, or if the
        // monthly detail is missing, it takes the yearly one, which can still be null before the
        // details load.
        FreemiumDialogContent(
            model = model,
            actions = FreemiumDialogActions(
                selectPeriod = { selectedPeriod.value = it },
                onBuyClicked = {
                    val selectedDetail = monthlyDetail
                        .takeIf { selectedPeriod.value == SubscriptionPeriod.MONTH }
                        ?: yearlyDetail
                    startPurchase(selectedDetail)
                },
                onRestorePurchasesClicked = { billingVm.getBillingDetails(restore = true, false) },
                closeDialog = { handleBackPress() },
            ),
        )
    }

    @DrawableRes
    private fun getIconRes(feature: DeviceFeature): Int {
        return when (feature) {
            DeviceFeature.MOTION_DETECTION -> R.drawable.ic_open_new_tab
            DeviceFeature.LIGHT -> R.drawable.ic_moon_stars
            DeviceFeature.RECORDS -> R.drawable.ic_timer_10_alt
            DeviceFeature.HISTORY -> R.drawable.ic_document_access
            DeviceFeature.ALARM -> R.drawable.ic_alarm_clock
            DeviceFeature.GREEN_FILTER -> R.drawable.ic_green_house
            DeviceFeature.TWO_WAY_AUDIO -> R.drawable.ic_communication
            DeviceFeature.HD_QUALITY -> R.drawable.ic_media
        }
    }

    @StringRes
    private fun getTitleRes(feature: DeviceFeature): Int {
        return when (feature) {
            DeviceFeature.MOTION_DETECTION -> R.string.settings_monitoring_recording_full_title
            DeviceFeature.LIGHT -> R.string.settings_monitoring_light_title
            DeviceFeature.RECORDS -> R.string.settings_monitoring_monitoring_title
            DeviceFeature.HISTORY -> R.string.settings_monitoring_history_title
            DeviceFeature.ALARM -> R.string.settings_monitoring_alarm_title
            DeviceFeature.GREEN_FILTER -> R.string.settings_monitoring_greenfilter_title
            DeviceFeature.TWO_WAY_AUDIO -> R.string.settings_monitoring_sounds_title
            DeviceFeature.HD_QUALITY -> R.string.settings_monitoring_hd_title
        }
    }

    @StringRes
    private fun getSubtitleRes(feature: DeviceFeature): Int {
        return when (feature) {
            DeviceFeature.MOTION_DETECTION -> R.string.settings_monitoring_recording_full_description
            DeviceFeature.LIGHT -> R.string.settings_monitoring_light_description
            DeviceFeature.RECORDS -> R.string.settings_monitoring_monitoring_recording_and_browsing_description
            DeviceFeature.HISTORY -> R.string.settings_monitoring_history_description
            DeviceFeature.ALARM -> R.string.settings_monitoring_notification_description
            DeviceFeature.GREEN_FILTER -> R.string.settings_monitoring_greenfilter_description
            DeviceFeature.TWO_WAY_AUDIO -> R.string.settings_monitoring_sounds_in_app_description
            DeviceFeature.HD_QUALITY -> R.string.settings_monitoring_hd_description
        }
    }
}
