/*
 * Base layout for a button that is locked until the user has premium; subclasses supply the
 * button, a premium badge and a click container. Both setHasPremium and setEnabled store their
 * flag and then call updatePremiumViews, so the views always reflect the latest pair of flags. The
 * dialog listener, event name and dialog type are only stored here, for subclasses to read.
 */
package cz.talsator.monitoring.ui.views.premium

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cz.talsator.monitoring.ui.billing.dialogs.models.FreemiumDialogType

abstract class BasePremiumButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    protected var showPremiumDialog: ((eventName: String, freemiumDialogType: FreemiumDialogType) -> Unit)? = null
    protected var buttonEnabled = true
    private var hasPremium = true
    var premiumDialogEvent: String? = null
    var premiumDialogType: FreemiumDialogType? = null

    abstract val button: View
    abstract val disabledClickContainer: View
    abstract val imgPremium: View

    /**
     * Without premium, the badge and click container are shown and the button is disabled whatever
     * buttonEnabled is. With premium, both are hidden and the button follows buttonEnabled. For
     * example, premium with enabled false gives a disabled button and no badge.
     */
    protected fun updatePremiumViews() {
        imgPremium.visibility = if (hasPremium) View.GONE else View.VISIBLE
        button.isEnabled = hasPremium && buttonEnabled
        disabledClickContainer.visibility = if (hasPremium) View.GONE else View.VISIBLE
    }

    /**
     * Super is not called, so the layout's own enabled state stays unchanged; only the inner
     * button is affected.
     */
    override fun setEnabled(enabled: Boolean) {
        buttonEnabled = enabled
        updatePremiumViews()
    }

    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium
        updatePremiumViews()
    }

    fun setShowPremiumDialogListener(showPremiumDialog: (String, FreemiumDialogType) -> Unit) {
        this.showPremiumDialog = showPremiumDialog
    }
}
