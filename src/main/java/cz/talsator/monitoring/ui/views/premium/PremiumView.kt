package cz.talsator.monitoring.ui.views.premium

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.paywall.DeviceFeature

/**
 * Base class for custom views with premium dialog handling.
 *
 * @property premiumDialogEvent Event passed to the premium dialog listener.
 * @property premiumDialogType Type passed to the premium dialog listener.
 */
abstract class PremiumView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var premiumDialogEvent: String? = null
    var premiumDialogType: DeviceFeature? = null
    /**
     * Stays null until a listener is set, and container taps do nothing before then.
     */
    protected var showPremiumDialog: ((String?, DeviceFeature?) -> Unit)? = null
    protected var buttonEnabled = true
    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Defaults to true, so the button works normally until setHasPremium(false) is called.
     */
    private var hasPremium: Boolean = true

    abstract val button: View
    abstract val disabledClickContainer: View
    abstract val imgPremium: View

    /**
     * Without premium, the badge and click container are shown and the button is disabled. With
     * premium, the button's enabled state follows setEnabled.
     */
    protected fun refreshState() {
        imgPremium.isVisible = !hasPremium
        button.isEnabled = hasPremium && buttonEnabled
        disabledClickContainer.isVisible = !hasPremium
    }

    /**
     * Only the inner button is affected. super is not called, so this layout's own enabled flag
     * stays unchanged.
     */
    override fun setEnabled(state: Boolean) {
        buttonEnabled = state
        refreshState()
    }

    /**
     * Sets whether the user has premium access and updates the view accordingly.
     */
    fun setHasPremium(hasPremium: Boolean) {
        this.hasPremium = hasPremium
        refreshState()
    }

    /**
     * Sets the listener for showing the premium dialog.
     * @param listener Listener to dispatch dialog events.
     */
    fun setShowPremiumDialogListener(listener: (String?, DeviceFeature?) -> Unit) {
        showPremiumDialog = listener
    }
}
