package cz.talsator.monitoring.ui.dialogs

import androidx.fragment.app.DialogFragment
import cz.talsator.monitoring.ui.BaseActivity

/**
 * Společný základ pro klasické dialogy vytvářené přes [androidx.fragment.app.DialogFragment].
 *
 * Fragmentu lze nastavit akci, která se provede při potvrzení.
 */
abstract class BaseDialogFragment : DialogFragment() {

    private var onPositiveAction: (() -> Unit)? = null

    init {
        // Set in the constructor, so the value is in place before any lifecycle callback runs.
        showsDialog = false
    }

    fun setOnPositiveAction(onPositiveAction: (() -> Unit)?) {
        this.onPositiveAction = onPositiveAction
    }

    /**
     * Null when no action was set or it was cleared by passing null.
     */
    protected fun getOnPositiveAction(): (() -> Unit)? = onPositiveAction

    protected fun logEvent(name: String, data: Any? = null) {
        (activity as? BaseActivity<*>)?.logEvent(name, data)
    }

    protected fun handleBackPress() {
        // Goes through the activity's dispatcher, so registered back callbacks run as for the
        // system button.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    protected companion object
}
