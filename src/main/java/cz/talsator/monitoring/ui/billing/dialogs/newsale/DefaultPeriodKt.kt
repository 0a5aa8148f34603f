package cz.talsator.monitoring.ui.billing.dialogs.newsale

import cz.talsator.monitoring.core.models.SubscriptionPeriod

/**
 * Default subscription period.
 */
val defaultPeriod = SubscriptionPeriod.MONTH
