/*
 * Drives the billing screens by turning domain use-case results into observable UI states. Each
 * public call launches a coroutine, runs a use case and writes the outcome to one of five LiveData
 * streams: billing details, product detail, subscription purchase, one-time purchase and retention
 * offer. Failures are sorted by exception type into named states, and a setup-in-progress
 * exception maps to Idle in every stream that sorts failures. Loaded billing details are shared
 * state. The onetimes and subscriptions getters, the discount check, the cancellation fallback and
 * markPurchased all read the current Loaded value, so a billing details load must have succeeded
 * before they return data.
 */
package cz.talsator.monitoring.ui.billing

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.BillingDetailsUseCase
import app.domain.BillingUseCase
import app.domain.CheckBillingUseCase
import app.domain.GetSubscriptionDetailUseCase
import app.domain.GetSubscriptionsDetailsUseCase
import app.domain.PurchaseOnetimeUseCase
import app.domain.PurchaseSubscriptionUseCase
import app.domain.RestorePurchasesUseCase
import app.domain.SetUserUseCase
import cz.talsator.monitoring.core.models.BillingDetails
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.OnetimePurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.device.exceptions.BillingDisconnectedException
import cz.talsator.monitoring.device.exceptions.BillingFeatureException
import cz.talsator.monitoring.device.exceptions.BillingIllegalStateException
import cz.talsator.monitoring.device.exceptions.BillingSetupInProgressException
import cz.talsator.monitoring.device.exceptions.BillingUnavailableException
import cz.talsator.monitoring.device.exceptions.GeneralBillingException
import cz.talsator.monitoring.device.exceptions.PurchaseCancelledException
import cz.talsator.monitoring.network.exceptions.NoInternetException
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import cz.talsator.monitoring.ui.BaseVM
import timber.log.Timber

/**
 * Inside this class, getBillingDetails.execute goes to the constructor use case, while calls with
 * arguments go to the two overloads below.
 */
class BillingVM(
    private val getBillingDetails: BillingDetailsUseCase,
    private val getSubscriptionDetail: GetSubscriptionDetailUseCase,
    private val getSubscriptionsDetails: GetSubscriptionsDetailsUseCase,
    private val getBabyTrackerInAppDetail: BillingUseCase,
    private val purchaseSubscription: PurchaseSubscriptionUseCase,
    private val purchaseOnetime: PurchaseOnetimeUseCase,
    private val saveUsedDiscountCode: SetUserUseCase,
    private val retentionOffer: CheckBillingUseCase,
    private val restorePurchases: RestorePurchasesUseCase,
) : BaseVM() {

    /**
     * Only Loaded carries data; the getters below treat every other state as empty.
     */
    sealed interface BillingDetailsState {

        data object Idle : BillingDetailsState

        data object NoInternetError : BillingDetailsState

        data object Loading : BillingDetailsState

        data object UserNotFound : BillingDetailsState

        /**
         * The code comes from a GeneralBillingException; any other unexpected failure stores null.
         */
        @JvmInline
        value class Error(val code: Int?) : BillingDetailsState

        /**
         * restoreState records how the restore pass ended; a plain load without restore uses
         * INACTIVE.
         */
        data class Loaded(val details: BillingDetails, val restoreState: RestoreState) :
            BillingDetailsState
    }

    /**
     * INACTIVE is set by a load without restore, and NOTHING_TO_RESTORE when the restore pass
     * finds no purchased product.
     */
    enum class RestoreState {
        INACTIVE,
        NOTHING_TO_RESTORE,
        RESTORED,
    }

    /**
     * A single-product request yields SubscriptionLoaded and a list request MultipleLoaded; both
     * share one stream, so whichever finishes last overwrites the other.
     */
    sealed interface ProductDetailState {
        data object Idle : ProductDetailState
        @JvmInline
        value class OneTimeLoaded(val detail: OnetimeDetail) : ProductDetailState
        @JvmInline
        value class SubscriptionLoaded(val detail: SubscriptionDetail) : ProductDetailState
        @JvmInline
        value class MultipleLoaded(val details: List<SubscriptionDetail>) : ProductDetailState
        data object NoInternetError : ProductDetailState
        data object UserNotFound : ProductDetailState
        data object Loading : ProductDetailState
        /**
         * Unlike the billing details Error, this keeps the throwable along with the optional code.
         */
        data class Error(val code: Int?, val exception: Throwable) : ProductDetailState
    }

    sealed interface PurchaseOnetimeState {
        data object NoInternetError : PurchaseOnetimeState
        data object Loading : PurchaseOnetimeState
        data object Idle : PurchaseOnetimeState
        data object BillingUnavailable : PurchaseOnetimeState
        data object BillingFeature : PurchaseOnetimeState
        data object BillingDisconnected : PurchaseOnetimeState
        @JvmInline
        value class Success(val result: OnetimePurchaseResult) : PurchaseOnetimeState
        @JvmInline
        value class Error(val exception: Throwable) : PurchaseOnetimeState
        data object Cancelled : PurchaseOnetimeState
        data object VerificationError : PurchaseOnetimeState
        data object ConfigurationNotFoundError : PurchaseOnetimeState
        data object SavePurchaseError : PurchaseOnetimeState
        data object ValidationError : PurchaseOnetimeState
    }

    sealed interface PurchaseSubscriptionState {

        @JvmInline
        value class Success(val result: SubscriptionPurchaseResult) : PurchaseSubscriptionState
        data object Idle : PurchaseSubscriptionState
        data object Loading : PurchaseSubscriptionState
        data object VerificationError : PurchaseSubscriptionState
        data object BillingUnavailable : PurchaseSubscriptionState
        data object BillingFeature : PurchaseSubscriptionState
        data object BillingDisconnected : PurchaseSubscriptionState
        @JvmInline
        value class Error(val exception: Throwable) : PurchaseSubscriptionState
        data class Cancelled(
            val fullYear: SubscriptionDetail?,
            val low: SubscriptionDetail?,
        ) : PurchaseSubscriptionState

        data object NoInternetError : PurchaseSubscriptionState
        data object ConfigurationNotFoundError : PurchaseSubscriptionState
        data object SavePurchaseError : PurchaseSubscriptionState
        data object ValidationError : PurchaseSubscriptionState
    }

    /**
     * Starts at Idle, so the getters below return empty lists until a load succeeds.
     */
    private val billingDetailsMutable = MutableLiveData<BillingDetailsState>(BillingDetailsState.Idle)

    val billingDetailsState: LiveData<BillingDetailsState> = billingDetailsMutable

    /**
     * Reads the current value instead of observing, so the result is a snapshot; any non-Loaded
     * state gives an empty list.
     */
    val onetimes: List<OnetimeDetail>
        get() = (billingDetailsState.value as? BillingDetailsState.Loaded)?.details?.onetimes.orEmpty()

    /**
     * Same snapshot rule as onetimes; purchaseSubscription scans this list when a purchase is
     * cancelled.
     */
    val subscriptions
        get() = (billingDetailsState.value as? BillingDetailsState.Loaded)?.details?.subscriptions.orEmpty()
    /**
     * Backing stream for productDetailState, written by both detail requests and by emitError.
     */
    private val getSubscriptionsDetailsUseCase2 =
        MutableLiveData<ProductDetailState>(ProductDetailState.Idle)
    val productDetailState: LiveData<ProductDetailState> = getSubscriptionsDetailsUseCase2
    /**
     * Has no initial value, so observers receive nothing until the first purchaseSubscription call
     * posts Loading.
     */
    private val getPurchaseSubscriptionUseCase = MutableLiveData<PurchaseSubscriptionState>()
    val purchaseSubscriptionState: LiveData<PurchaseSubscriptionState> = getPurchaseSubscriptionUseCase

    /**
     * Carries one-time purchase outcomes and is written only by purchaseOnetime; it also starts
     * without a value.
     */
    private val getSaveDiscountCodeUseCase = MutableLiveData<PurchaseOnetimeState>()
    val purchaseOnetimeState: LiveData<PurchaseOnetimeState> = getSaveDiscountCodeUseCase

    /**
     * Holds whatever Boolean the retention use case returns; it stays unset until
     * showRetentionOffer runs.
     */
    private val getBillingDetailsMutable = MutableLiveData<Boolean>()
    val retentionOfferState: LiveData<Boolean> = getBillingDetailsMutable


    /**
     * Only an explicit true passes; a state other than Loaded or any other flag value gives false.
     */
    fun isDiscountCountry(): Boolean {
        val details = (billingDetailsState.value as? BillingDetailsState.Loaded)?.details
        return details?.isEligibleDevice == true
    }

    /**
     * With restore false the result goes straight to Loaded with INACTIVE; with restore true it is
     * handed to restorePurchases, which sets the final state. showDiscounted is passed to the use
     * case unchanged.
     */
    fun getBillingDetails(restore: Boolean, showDiscounted: Boolean) {
        launch {
            Timber.d("Get billing details")
            billingDetailsMutable.value = BillingDetailsState.Loading
            val input = BillingDetailsUseCase.Input(coroutineScope = this, showDiscounted = showDiscounted)
            getBillingDetails.execute(input).onSuccess { billingDetails ->
                Timber.d("Got billing details: $billingDetails")
                // Loading stays posted while the restore runs, because restorePurchases sets the
                // next state itself.
                if (restore) {
                    restorePurchases(billingDetails)
                } else {
                    billingDetailsMutable.value =
                        BillingDetailsState.Loaded(billingDetails, RestoreState.INACTIVE)
                }
            }.onFailure { e ->
                Timber.tag("BillingVM\$getBillingDetails").e(Exception("Cannot load billing details: $e"))
                // Branches are tested in order, so a throwable matching several types takes the
                // first; a setup still in progress returns the stream to Idle instead of showing
                // an error.
                val state = when (e) {
                    is BillingSetupInProgressException -> BillingDetailsState.Idle
                    is NoInternetException -> BillingDetailsState.NoInternetError
                    is UserNotFoundException -> BillingDetailsState.UserNotFound
                    is GeneralBillingException -> BillingDetailsState.Error(e.code)
                    else -> BillingDetailsState.Error(null)
                }
                billingDetailsMutable.value = state
            }
        }
    }

    /**
     * Unlike the billing details loader, this posts no Loading state first, so the previous
     * product state stays visible until the result arrives.
     */
    fun getBillingDetail(period: SubscriptionPeriod, variant: SubscriptionVariant) {
        launch {
            Timber.d("Get subscription detail of: $period")
            val input = GetSubscriptionDetailUseCase.Input(
                period,
                variant,
            )
            getSubscriptionDetail.execute(input).onSuccess {
                Timber.d("Got subscription detail: $it")
                getSubscriptionsDetailsUseCase2.value = ProductDetailState.SubscriptionLoaded(it)
            }.onFailure { e ->
                Timber.tag("BillingVM\$getBillingDetail").e(Exception("Cannot get billing detail: $e"))
                emitError(e)
            }
        }
    }

    /**
     * List counterpart of getBillingDetail: all periods share one variant and the result arrives
     * as MultipleLoaded. It shares its name with the billing details loader; the argument types
     * pick which one runs.
     */
    fun getBillingDetails(periods: List<SubscriptionPeriod>, variant: SubscriptionVariant) {
        launch {
            Timber.d("Get subscriptions details of: $periods")
            val input = GetSubscriptionsDetailsUseCase.Input(
                periods,
                variant,
            )
            getSubscriptionsDetails.execute(input).onSuccess {
                Timber.d("Got subscription detail: $it")
                getSubscriptionsDetailsUseCase2.value = ProductDetailState.MultipleLoaded(it)
            }.onFailure { e ->
                Timber.tag("BillingVM\$getBillingDetails").e(Exception("Cannot get billing details: $e"))
                emitError(e)
            }
        }
    }

    /**
     * Posts Loading, runs the purchase flow with the given activity and, on success, starts a
     * fresh billing details load.
     */
    fun purchaseOnetime(activity: Activity, onetimeDetail: OnetimeDetail) {
        launch {
            val input = PurchaseOnetimeUseCase.Input(activity, onetimeDetail, this)
            getSaveDiscountCodeUseCase.value = PurchaseOnetimeState.Loading
            purchaseOnetime.execute(input).onSuccess {
                getSaveDiscountCodeUseCase.value = PurchaseOnetimeState.Success(it)

                // This reload uses showDiscounted false and no restore pass, whatever the first
                // load used. It runs in its own launch, so billingDetailsState passes through
                // Loading after Success is posted.
                getBillingDetails(false, false)
            }.onFailure { e ->
                Timber.tag("BillingVM\$purchaseOnetime").e(Exception("Cannot purchase onetime: $e"))
                // Cancellation maps to a plain Cancelled here; only the subscription flow builds
                // fallback offers.
                getSaveDiscountCodeUseCase.value = when (e) {
                    is NoInternetException -> PurchaseOnetimeState.NoInternetError
                    is BillingSetupInProgressException -> PurchaseOnetimeState.Idle
                    is BillingUnavailableException -> PurchaseOnetimeState.BillingUnavailable
                    is BillingFeatureException -> PurchaseOnetimeState.BillingFeature
                    is BillingDisconnectedException -> PurchaseOnetimeState.BillingDisconnected
                    is PurchaseCancelledException -> PurchaseOnetimeState.Cancelled
                    else -> PurchaseOnetimeState.Error(e)
                }
            }
        }
    }

    /**
     * voucher is optional and is handed on only after a successful purchase.
     */
    fun purchaseSubscription(
        activity: Activity,
        subscriptionDetail: SubscriptionDetail,
        voucher: String? = null,
    ) {
        launch {
            getPurchaseSubscriptionUseCase.value = PurchaseSubscriptionState.Loading
            val input = PurchaseSubscriptionUseCase.Input(activity, subscriptionDetail, this)
            purchaseSubscription.execute(input).onSuccess {
                // The voucher is saved before Success is posted, even when it is null, and the
                // call's result is not checked.
                saveUsedDiscountCode.execute(voucher)
                getPurchaseSubscriptionUseCase.value = PurchaseSubscriptionState.Success(it)
                // Updates the cached subscription list in place so the bought plan reads as
                // purchased without a reload.
                markPurchased(it.subscriptionDetail.id)
            }.onFailure { e ->
                Timber.tag("BillingVM\$purchaseSubscription").e(Exception("Cannot purchase subscription: $e"))
                getPurchaseSubscriptionUseCase.value = when (e) {
                    is NoInternetException -> PurchaseSubscriptionState.NoInternetError
                    is BillingSetupInProgressException -> PurchaseSubscriptionState.Idle
                    is BillingUnavailableException -> PurchaseSubscriptionState.BillingUnavailable
                    is BillingFeatureException -> PurchaseSubscriptionState.BillingFeature
                    is BillingDisconnectedException -> PurchaseSubscriptionState.BillingDisconnected
                    is PurchaseCancelledException -> {
                        // Offer the full yearly plan and the low variant of the same period instead
                        var fullYear: SubscriptionDetail? = null
                        var low: SubscriptionDetail? = null
                        // Only a cancelled FULL plan gets alternatives; any other variant yields
                        // Cancelled with both fields null.
                        if (subscriptionDetail.variant == SubscriptionVariant.FULL) {
                            // Scans the list from the current Loaded details; if none are loaded,
                            // both stay null. When several entries match, the last one seen is
                            // kept. Example: cancelling a FULL plan of period P with the list
                            // [YEAR/FULL, P/LOW, P/FULL] gives fullYear = YEAR/FULL and low =
                            // P/LOW. If P is YEAR, fullYear can be the very plan that was
                            // cancelled.
                            subscriptions.forEach {
                                val hasSameMonths = subscriptionDetail.period == it.period
                                if (it.period == SubscriptionPeriod.YEAR && it.variant == SubscriptionVariant.FULL) {
                                    fullYear = it
                                }
                                if (hasSameMonths && it.variant == SubscriptionVariant.LOW) {
                                    low = it
                                }
                            }
                        }
                        PurchaseSubscriptionState.Cancelled(fullYear, low)
                    }

                    else -> PurchaseSubscriptionState.Error(e)
                }
            }
        }
    }

    /**
     * Posts the use case's Boolean directly, with no Loading state and no failure handling here.
     */
    fun showRetentionOffer() {
        launch {
            getBillingDetailsMutable.value = retentionOffer.execute()
        }
    }

    /**
     * Shared failure mapper for both product detail requests. BillingIllegalStateException is
     * tested before GeneralBillingException, so a throwable matching both carries a null code.
     */
    private fun emitError(e: Throwable) {
        getSubscriptionsDetailsUseCase2.value = when (e) {
            is BillingSetupInProgressException -> ProductDetailState.Idle
            is BillingIllegalStateException -> ProductDetailState.Error(null, e)
            is NoInternetException -> ProductDetailState.NoInternetError
            is UserNotFoundException -> ProductDetailState.UserNotFound
            is GeneralBillingException -> ProductDetailState.Error(e.code, e)
            else -> ProductDetailState.Error(null, e)
        }
    }

    /**
     * Called only from getBillingDetails with restore true, so billingDetailsState is Loading on
     * entry.
     */
    private suspend fun restorePurchases(billingDetails: BillingDetails) {
        // Example: details with no purchased subscription and no purchased one-time product end as
        // Loaded with NOTHING_TO_RESTORE and skip the restore use case. A single purchased item in
        // either list triggers the restore.
        if (billingDetails.subscriptions.none { it.isPurchased } &&
            billingDetails.onetimes.none { it.isPurchased }
        ) {
            Timber.d("restorePurchase(): nothing to be restored")
            billingDetailsMutable.value =
                BillingDetailsState.Loaded(billingDetails, RestoreState.NOTHING_TO_RESTORE)
            return
        }

        Timber.d("restorePurchase(): restoring purchase")
        // A successful restore posts Idle, not Loaded, so the details just fetched are not exposed
        // here. Failures use the same mapping as the initial load.
        restorePurchases.execute(billingDetails).onSuccess {
            billingDetailsMutable.value = BillingDetailsState.Idle
        }.onFailure { e ->
            billingDetailsMutable.value =
                when (e) {
                    is BillingSetupInProgressException -> BillingDetailsState.Idle
                    is NoInternetException -> BillingDetailsState.NoInternetError
                    is UserNotFoundException -> BillingDetailsState.UserNotFound
                    is GeneralBillingException -> BillingDetailsState.Error(e.code)
                    else -> BillingDetailsState.Error(null)
                }
        }
    }

    /**
     * Changes the isPurchased flags of the objects held by the current Loaded state without
     * posting a new value, so observers of billingDetailsState are not notified. When the state is
     * not Loaded, nothing changes.
     */
    private fun markPurchased(purchasedId: String) {
        (billingDetailsState.value as? BillingDetailsState.Loaded)?.details?.subscriptions?.forEach {
            // The entry whose id matches becomes true and every other entry false, so only entries
            // with that id stay marked.
            it.isPurchased = (it.id == purchasedId)
        }
    }
}
