package cz.talsator.monitoring.core.mappers

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.device.log.Logging
import timber.log.Timber
import app.util2.floorToFives

private val yearPeriod = SubscriptionPeriod.YEAR

/**
 * Parses details of specified subscription [subscriptionDetails] into a list of
 * [SubscriptionDetail].
 *
 * @throws Exception if at least one of the purchases is in an unknown format
 */
internal fun parseSubscriptionDetails(
  subscriptionDetails: List<ProductDetails>,
  alreadyPurchasedSubscriptions: List<Purchase> = emptyList()
): List<SubscriptionDetail> {
  if (subscriptionDetails.isEmpty()) {
    Timber.d("There are no subscriptions to be parsed.")
    return emptyList()
  }

  val subscriptions = subscriptionDetails.map { purchase -> purchase.toSubscriptionOffer() }

  val fullSubscriptions = subscriptions.filter { 
    it.variant == SubscriptionVariant.FULL
  }
  val fullSubscriptionsDetail = parseOfferDetails(fullSubscriptions, alreadyPurchasedSubscriptions)

  val lowSubscriptions = subscriptions.filter { it.variant == SubscriptionVariant.LOW }
  val lowSubscriptionsDetail = parseOfferDetails(lowSubscriptions, alreadyPurchasedSubscriptions)

  val retentionSubscriptions = subscriptions.filter { it.variant == SubscriptionVariant.RETENTION }
  val retentionSubscriptionsDetail = parseOfferDetails(
    retentionSubscriptions, alreadyPurchasedSubscriptions
  )

  Timber.d("Parsed subscriptions: $fullSubscriptionsDetail, $lowSubscriptionsDetail, $retentionSubscriptionsDetail")
  
  // Each low variant takes the price of the full variant with the same period. Without such a full
  // variant, fullPurchaseMicros is left unchanged.
  lowSubscriptionsDetail.forEach { lowSub ->
    val fullVariant = fullSubscriptionsDetail.find { full -> full.period == lowSub.period }
    
    fullVariant?.let { lowSub.fullPurchaseMicros = it.priceMicros }
  }

  retentionSubscriptionsDetail.forEach { retentionSub -> 
    val fullVariant = fullSubscriptionsDetail.find { full -> full.period == retentionSub.period }

    fullVariant?.let { retentionSub.fullPurchaseMicros = it.priceMicros }
  }

  // The result order is full, then low, then retention, each group sorted by descending price.
  val subsDetails = fullSubscriptionsDetail.plus(lowSubscriptionsDetail).plus(retentionSubscriptionsDetail)
  Timber.d("Complete subscription details : $subsDetails")
  Logging.log("SubscriptionsMapper\$parseSubscriptionDetails", "Details parsed successfully: $subsDetails")
  return subsDetails
}

private fun parseOfferDetails(
  subscriptions: List<SubscriptionOfferDetails>,
  alreadyPurchasedSubscriptions: List<Purchase>,
): List<SubscriptionDetail> {
  if (subscriptions.isEmpty()) {
    Timber.d("There are no subscriptions to be parsed.")
    return emptyList()
  }

  // Sorting by descending price puts the cheapest offer last, and that offer is the savings
  // reference.
  val sortedSubscriptions = subscriptions.sortedByDescending { 
    it.priceAmountMicros 
  }
  Timber.d("Sorted subscription offers: $sortedSubscriptions")
  
  val subscriptionDetails = mutableListOf<SubscriptionDetail>()
  
  // The cheapest subscription (last after sorting by price) is used as the
  // referential price for computing savings
  val referentialSubscription = sortedSubscriptions.last()
  val subscriptionPeriod = referentialSubscription.billingPeriod
  val referentialPricePerDay = calculatePricePerDay(referentialSubscription.priceAmountMicros, subscriptionPeriod)

  Timber.d("Referential price per day: $referentialPricePerDay")

  for (subscriptionIndex in subscriptions.indices) {
    val subscription = sortedSubscriptions[subscriptionIndex]
    val pricePerDay = calculatePricePerDay(
      subscription.priceAmountMicros,
      subscription.billingPeriod
    )
    val savingsPercent = calculateSavingsPercent(referentialPricePerDay, pricePerDay)

    Timber.d("Product: ${subscription.productId}, ${subscription.formattedPrice}, ${subscription.billingPeriod}, $savingsPercent")

    // A purchase matches when its c() contains this productId. Its b() becomes the receipt, which
    // is empty when nothing matches and so marks the offer as not purchased.
    val alreadyPurchasedSubscription = alreadyPurchasedSubscriptions.find { it.products.contains(subscription.productId) }
    val receipt = alreadyPurchasedSubscription?.originalJson ?: ""
    Logging.log(
      "SubscriptionsMapper\$parseSubscriptionsDetails",
      "Parsing subscriptions details, already purchased receipt: $receipt"
    )

    subscriptionDetails.add(
      SubscriptionDetail(
        id = subscription.productId,
        period = subscription.billingPeriod,
        freeTrialDays = subscription.freeTrialDays,
        currency = subscription.priceCurrencyCode,
        price = subscription.formattedPrice.extractNumericPart(),
        priceMicros = subscription.priceAmountMicros,
        isFavourite = subscription.billingPeriod == yearPeriod && receipt.isEmpty(),
        productDetails = subscription.productDetails,
        receiptDetailsJson = receipt,
        offerToken = subscription.offerToken,
        variant = subscription.variant,
        discount = savingsPercent,
        isEnabled = true,
        isPurchased = receipt.isNotEmpty()
      )
    )
  }

  Timber.d("Subscriptions parsed successfully: $subscriptionDetails")
  Logging.log(
    "SubscriptionsMapper\$parseSubscriptionsDetails",
    "Details parsed successfully: $subscriptionDetails"
  )

  return subscriptionDetails.toList()
}

/**
 * Transforms the specified [ProductDetails] object into a
 * [SubscriptionOfferDetails] object.
 *
 * @throws Exception if the pricing phases list of the receiver is
 * not one or two elements long.
 */
private fun ProductDetails.toSubscriptionOffer(): SubscriptionOfferDetails {
  // Only the first offer is used, and first() throws on an empty offer list. A null offer list
  // leads to empty phases and the exception below.
  val subscriptionOfferDetail = subscriptionOfferDetails?.first()
  val pricingPhases = subscriptionOfferDetail?.pricingPhases?.pricingPhaseList ?: emptyList()

  val regularPricingPhase: ProductDetails.PricingPhase
  val trialPricingPhase: ProductDetails.PricingPhase?
  when (pricingPhases.size) {
    0 -> throw Exception("Pricing phase list is empty.")
    1 -> {
      trialPricingPhase = null
      regularPricingPhase = pricingPhases[0]
    }
    // With two phases, the first is the trial and the second holds the regular price and period.
    2 -> {
      trialPricingPhase = pricingPhases[0]
      regularPricingPhase = pricingPhases[1]
    }
    else -> {
      throw Exception("Pricing phase list is too long.")
    }
  }

  val subscriptionPeriod = regularPricingPhase.billingPeriod.parsePeriod()
  return SubscriptionOfferDetails(
    productDetails = this,
    productId = this.productId,
    offerToken = subscriptionOfferDetail?.offerToken ?: "",
    priceAmountMicros = regularPricingPhase.priceAmountMicros,
    priceCurrencyCode = regularPricingPhase.priceCurrencyCode,
    formattedPrice = regularPricingPhase.formattedPrice,
    billingPeriod = subscriptionPeriod,
    freeTrialDays = trialPricingPhase?.billingPeriod.parseFreeTrialDays(),
    variant = this.productId.run {
      // "low" is checked first, so an id containing both "low" and "retention" becomes LOW.
      when {
        this.contains("low") -> SubscriptionVariant.LOW
        this.contains("retention") -> SubscriptionVariant.RETENTION
        else -> SubscriptionVariant.FULL
      }
    }
  )
}

/**
 * Computes the user's saving in percent for a subscription with the given
 * [pricePerDay] in contrast to the [referentialPricePerDay].
 */
private fun calculateSavingsPercent(
  referentialPricePerDay: Long,
  pricePerDay: Long
): Int {
  // Integer arithmetic. With a reference of 1000 and a price of 730 per day, this is 100 - 73 = 27
  // before floorToFives. The reference subscription itself yields 0.
  return (100 - 100 * pricePerDay / referentialPricePerDay).floorToFives().toInt()
}

private fun calculatePricePerDay(
  priceInMicros: Long,
  subscriptionPeriod: SubscriptionPeriod
): Long {
  // Integer division drops any remainder of micros per day.
  return priceInMicros / subscriptionPeriod.days
}

/**
 * Parses an ISO8601 period represented by the receiver string into a
 * [SubscriptionPeriod].
 *
 * @throws Exception if the receiver string is in an unknown format
 */
private fun String.parsePeriod(): SubscriptionPeriod {
  if(this.isEmpty()) throw NullPointerException("Empty subscription period.")
  
  // The unit letter is read at index 2, as in "P1Y" or "P3M". An empty string is rejected above
  // because indexing it would throw.
  return when (this[2]) {
    'W' -> SubscriptionPeriod.WEEK
    'M' -> SubscriptionPeriod.MONTH
    'Y' -> SubscriptionPeriod.YEAR
    else -> throw Exception("Unknown subscription period.")
  }
}

/**
 * Parses an ISO8601 period represented by the receiver string into a
 * an integer representing days, by which it is converted according to the unit
 * as follows: if the receiver string contains:
 * * W - value is in weeks
 * * M - value is in months
 * * D - value is in days
 *
 * @throws Exception if the receiver string is in an unknown format
 */
private fun String?.parseFreeTrialDays(): Int {
  // A null or empty period means the offer has no trial phase.
  if (this.isNullOrEmpty()) {
    return 0
  }
  // The trial length is the single digit at index 1, and a month counts as 31 days. So "P3D" gives
  // 3, "P2W" gives 14 and "P1M" gives 31.
  val freeTrialDays = Character.getNumericValue(this[1])

  val multipleValue = when (this[2]) {
    'W' -> 7
    'M' -> 31
    'D' -> 1
    else -> throw Exception("Unknown free trial period.")
  }

  return freeTrialDays * multipleValue
}

private fun String.extractNumericPart(): String {
  // This keeps everything from the first digit to the last digit, so "$4.99" becomes "4.99" and
  // "199,00 Kč" becomes "199,00".
  val firstIndex = this.indexOfFirst { Character.isDigit(it) }

  var lastIndex = -1
  for (index in (this.length - 1) downTo 0) {
    if (Character.isDigit(this[index])) {
      lastIndex = index
      break
    }
  }

  return this.substring(firstIndex, lastIndex + 1)
}
