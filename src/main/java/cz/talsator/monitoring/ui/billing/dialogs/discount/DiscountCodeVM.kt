/*
 * Verifies a discount code typed into codeInput and reports progress as one-shot DiscountState
 * events: Loading first, then either Loaded with the returned valid-to text and the code, or Error
 * with the failure.
 */
package cz.talsator.monitoring.ui.billing.dialogs.discount

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.ui.BaseVM
import app.domain.VerifyVoucherUseCase

class DiscountCodeVM(
    private val verifyVoucherUseCase: VerifyVoucherUseCase,
) : BaseVM() {
    sealed interface DiscountState {
        data object Loading : DiscountState
        data class Loaded(val validTo: String, val code: String) : DiscountState
        @JvmInline
        value class Error(val e: Throwable) : DiscountState
    }

    private val stateEvent = SingleLiveEvent<DiscountState>()
    val state: LiveData<DiscountState> get() = stateEvent
    val codeInput = MutableLiveData<String>()

    fun verifyCode() {
        // Null or blank input returns at once, so no Loading event is emitted for it.
        if (codeInput.value.isNullOrBlank()) return
        launch {
            stateEvent.value = DiscountState.Loading
            verifyVoucherUseCase.execute(codeInput.value ?: "")
                .onSuccess {
                    // codeInput is read again here, so Loaded carries whatever value the input
                    // holds when the use case finishes.
                    stateEvent.value = DiscountState.Loaded(it, codeInput.value ?: "")
                }.exceptionOrNull()
                ?.let {
                    stateEvent.value = DiscountState.Error(it)
                }
        }
    }
}
