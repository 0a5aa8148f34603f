/*
 * Base for Material bottom-sheet dialog fragments that holds the view binding, an optional loading
 * overlay and the permission requesters made by camera() and storage(). Subclasses call bindView
 * or bindViewWithLoading when creating the view, then use withBinding and setLoadingState.
 * onDestroyView drops the view references, and onDestroy also unregisters every requester. When
 * fixedHeightPercent is given, onCreateDialog adds a show listener that sizes the sheet to that
 * share of the display height and expands it.
 */
package cz.talsator.monitoring.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.helpers.FragmentPermissionsRequester
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.ui.BaseActivity
import app.extensions.showDialogOnce
import app.ui.binding.ProgressPanelBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import app.extensions.showDialogOnce

/**
 * Společný základ pro bottom-sheet dialogy: drží ViewBinding, správu loading stavu
 * a permission requestery.
 * Pokud je potřeba mít jasně daný poměr výšky obrazovky, dá se předat [fixedHeightPercent], jinak
 * sheet zůstane na výchozí výšce podle obsahu.
 */
abstract class BaseBottomSheetDialogFragment<Views : ViewBinding>(
    private val fixedHeightPercent: Float? = null
) : BottomSheetDialogFragment() {

    /**
     * Set only by bindView or bindViewWithLoading and cleared in onDestroyView and onDestroy.
     * Outside that window, withBinding does nothing and getBinding returns null.
     */
    private var binding: Views? = null
    /**
     * Every camera() or storage() call appends a new requester, so repeated calls pile up entries
     * that are all unregistered in onDestroy.
     */
    private val permissionRequests = mutableListOf<FragmentPermissionsRequester>()

    private var loadingView: View? = null
    private var loadingText: MaterialTextView? = null

    protected fun bindView(viewBinding: Views): View {
        binding = viewBinding
        return viewBinding.root
    }

    protected open fun withBinding(block: Views.() -> Unit) {
        binding?.also(block)
    }

    protected fun bindViewWithLoading(viewBinding: Views): View {
        binding = viewBinding
        // Inicializuj loading view z binding třídy
        val loadingBinding = ProgressPanelBinding.bind(viewBinding.root)
        loadingView = loadingBinding.frame
        loadingText = loadingBinding.message
        return viewBinding.root
    }

    /**
     * Overlay and message are shown or hidden together. The text changes only when loading starts
     * with a non-null resource; otherwise the previous message stays. Before bindViewWithLoading,
     * both views are null and nothing happens.
     */
    protected fun setLoadingState(isLoading: Boolean, @StringRes loadingTextRes: Int?) {
        loadingView?.isVisible = isLoading
        if (isLoading && loadingTextRes != null) {
            loadingText?.setText(loadingTextRes)
        }
        loadingText?.isVisible = isLoading
    }

    protected fun dismissHostDialog() {
        (activity as? BaseActivity<*>)?.hideKeyboard()
    }

    protected fun logEvent(name: String, data: Any? = null) {
        (activity as? BaseActivity<*>)?.logEvent(name, data)
    }

    protected fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Runs on the fragment's lifecycleScope, so the coroutine is cancelled when the fragment
        // is destroyed, not when only its view is.
        lifecycleScope.launch(context, start, block)
    }

    protected fun camera() = createPermissionRequest(Permissions.Camera)

    protected fun storage() = createPermissionRequest(Permissions.Storage)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Without a fixed percent, the default dialog is returned unchanged and the sheet keeps
        // its content height.
        val heightPercent = fixedHeightPercent ?: return dialog
        // This replaces any show listener set on the dialog before.
        dialog.setOnShowListener { di -> applyFixedHeight(heightPercent, di) }
        return dialog
    }

    private fun applyFixedHeight(
        heightPercent: Float,
        di: DialogInterface
    ) {
        val bottomSheetDialog = di as? BottomSheetDialog ?: return
        val sheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout ?: return
        // Uses the whole display height from system resources rather than the window. For example,
        // 0.9 on a 2000-pixel display gives 1800 pixels, truncated by toInt.
        val targetHeight = (Resources.getSystem().displayMetrics.heightPixels * heightPercent).toInt()
        sheet.layoutParams = sheet.layoutParams.apply { height = targetHeight }
        // Expanding opens the sheet at the full target height instead of a collapsed peek.
        BottomSheetBehavior.from<FrameLayout>(sheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun createPermissionRequest(permission: Permissions): FragmentPermissionsRequester =
        FragmentPermissionsRequester(this, permission).also { permissionRequests += it }

    override fun onDestroyView() {
        // Views are released before super so nothing keeps the destroyed hierarchy alive.
        loadingView = null
        loadingText = null
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        permissionRequests.forEach { it.unregister() }
        super.onDestroy()
    }

    /**
     * Delegates to the host activity; if the activity is not a BaseActivity, the dialog is not
     * shown.
     */
    fun showDialog(dialog: BaseDialogFragment) {
        (activity as? BaseActivity<*>)?.showDialogOnce(dialog)
    }

    protected fun getBinding() = binding
}
