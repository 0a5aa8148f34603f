/*
 * Exposes the yearly sale dialog variant as read-only LiveData; loadRemoteVariant runs the use
 * case inside BaseVM's launch and stores its result in the private mutable holder that the variant
 * getter returns.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cz.talsator.monitoring.device.models.YearlySaleDialogVariant
import cz.talsator.monitoring.ui.BaseVM
import app.domain.GetYearlySaleDialogVariantUseCase

class OffersViewModel(
    private val getRemoteConfigYearlySaleVariant: GetYearlySaleDialogVariantUseCase,
) : BaseVM() {
    private val variantData = MutableLiveData<YearlySaleDialogVariant>()
    val variant: LiveData<YearlySaleDialogVariant>
        get() = variantData

    fun loadRemoteVariant() {
        launch {
            variantData.value = getRemoteConfigYearlySaleVariant.execute()
        }
    }
}
