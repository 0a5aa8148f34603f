package cz.talsator.monitoring.ui.billing.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.domain.GetYearlySaleDialogVariantUseCase
import cz.talsator.monitoring.device.models.YearlySaleDialogVariant
import cz.talsator.monitoring.ui.BaseVM

/**
 * Picks which yearly sale dialog FullScreenDialogActivity shows.
 */
class YearlySaleVariantVM(
    private val getYearlySaleDialogVariantUseCase: GetYearlySaleDialogVariantUseCase
) : BaseVM() {

    private val mutableVariant = MutableLiveData<YearlySaleDialogVariant>()
    val variant: LiveData<YearlySaleDialogVariant> = mutableVariant

    fun loadRemoteVariant() {
        launch {
            mutableVariant.value = getYearlySaleDialogVariantUseCase.execute()
        }
    }
}
