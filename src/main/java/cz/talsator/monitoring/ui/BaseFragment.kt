/*
 * A shared base for fragments that keeps a view binding, an optional toolbar and a loading panel,
 * and passes logging, keyboard and bottom sheet calls to the hosting BaseActivity. A subclass
 * builds its view by handing a binding to inflateBinding, inflateBindingWithLoading, setupToolbar
 * or setupLoadingView. Each of these stores the binding and finds the toolbar or progress views
 * inside its root. Helpers such as withBinding and loading then act on those stored references.
 * onDestroyView clears them all, so the helpers do nothing until the next setup. Permission
 * requesters are collected in a list and unregistered in onDestroy.
 */
package cz.talsator.monitoring.ui

import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.helpers.BasePermissionsRequester
import cz.talsator.monitoring.helpers.FragmentPermissionsRequester
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import app.ui.binding.ProgressPanelBinding
import cz.talsator.monitoring.databinding.MergeToolbarBinding
import app.extensions.showBottomSheetOnce
import app.extensions.showErrorDialog
import app.extensions.showButtonDialog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    private var viewBinding: VB? = null
    private var toolbar: Toolbar? = null
    private var loadingView: View? = null
    private var loadingTextView: MaterialTextView? = null

    /**
     * The support action bar is detached first so the activity stops holding this view's toolbar,
     * and nulling the fields lets the old view hierarchy be released.
     */
    override fun onDestroyView() {
        (activity as? AppCompatActivity)?.setSupportActionBar(null)
        viewBinding = null
        toolbar = null
        loadingView = null
        loadingTextView = null
        super.onDestroyView()
    }


    protected fun setToolbarTitle(newTitle: String)
    {
        val appCompatActivity = activity
        if (appCompatActivity is AppCompatActivity) {
            appCompatActivity.title = newTitle
        }
    }

    protected open fun handleBackPress() {
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * The block runs with the binding as receiver only while one is stored, so before setup or
     * after onDestroyView the call silently does nothing.
     */
    protected open fun withBinding(block: VB.() -> Unit) {
        viewBinding?.let(block) ?: return
    }

    protected fun showError(error: BaseError) {
        when (error) {
            is BaseError.GeneralError -> showErrorDialog(messageRes = 2131952798)
            is BaseError.NetworkError -> showButtonDialog()
        }
    }

    protected fun resetActivityState() {
        (activity as? BaseActivity<*>)?.hideKeyboard()
    }

    protected fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        lifecycleScope.launch(
            context = context,
            start = start,
            block = block
        )
    }


    /**
     * The panel and text visibility both follow isLoading. The text is replaced only when loading
     * starts with a resource, so hiding keeps the last text. After inflateBindingWithLoading no
     * text view is stored, so only the frame toggles.
     */
    protected fun loading(isLoading: Boolean, @StringRes loadingTextRes: Int? = null) {
        loadingView?.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading && loadingTextRes != null) {
            loadingTextView?.setText(loadingTextRes)
        }
        loadingTextView?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    protected fun logFunnelEvent(event: FunnelEvent) {
        (activity as? BaseActivity<*>)?.logFunnelEvent(event)
    }

    protected fun logEvent(name: String, data: Any? = null) {
        (activity as? BaseActivity<*>)?.logEvent(name, data)
    }

    protected fun logUserProperty(name: String, value: String?) {
        (activity as? BaseActivity<*>)?.logUserProperty(name, value)
    }

    protected fun getToolbar(): Toolbar? {
        return toolbar
    }

    protected fun getViewBinding(): VB? {
        return viewBinding
    }

    protected fun inflateBinding(viewBinding: VB): View {
        this.viewBinding = viewBinding
        return viewBinding.root
    }

    /**
     * Unlike setupLoadingView, this sets no toolbar and no message view, so text passed to
     * loading() is ignored.
     */
    protected fun inflateBindingWithLoading(viewBinding: VB): View {
        this.viewBinding = viewBinding
        val progressPanelBinding = ProgressPanelBinding.bind(viewBinding.root)
        this.loadingView = progressPanelBinding.frame
        return viewBinding.root
    }

    /**
     * The root must contain the merged toolbar layout for bind to succeed. A null titleRes keeps
     * the layout's own title. Home-as-up is enabled whenever the host is an AppCompatActivity.
     */
    protected fun setupToolbar(viewBinding: VB, @StringRes titleRes: Int?): View {
        this.viewBinding = viewBinding
        val toolbarBinding = MergeToolbarBinding.bind(viewBinding.root)
        this.toolbar = toolbarBinding.toolbar
        titleRes?.let { toolbar?.title = getString(it) }
        (activity as? AppCompatActivity)?.let { activity ->
            activity.setSupportActionBar(toolbar)
            activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        return viewBinding.root
    }

    protected fun setupLoadingView(viewBinding: VB, @StringRes titleRes: Int?): View {
        // setupToolbar already stores the binding, so the progress panel is bound against the same
        // root.
        setupToolbar(viewBinding, titleRes)
        val progressPanelBinding = ProgressPanelBinding.bind(viewBinding.root)
        this.loadingView = progressPanelBinding.frame
        this.loadingTextView = progressPanelBinding.message
        return viewBinding.root
    }

    fun showBottomSheet(fragment: BaseBottomSheetDialogFragment<*>) {
        (activity as? BaseActivity<*>)?.showBottomSheetOnce(fragment)
    }

    /**
     * Need to keep reference to the requesters, they will be unregistered in Fragment.onDestroy()
     */
    private val permissionRequests = mutableListOf<FragmentPermissionsRequester>()

    /**
     * Every call creates and stores a new requester, so repeated calls add entries that stay in
     * the list until onDestroy.
     */
    private fun createPermissionRequest(permissions: Permissions) = FragmentPermissionsRequester(fragment = this, permissions = permissions)
        .also(permissionRequests::add)

    protected fun requestCameraAndStorage() = createPermissionRequest(permissions = Permissions.CameraAndStorage)

    /**
     * The result is a header, fixed build lines, a blank line and then the granted-permissions
     * text. requireContext throws if the fragment is not attached.
     */
    protected fun buildConfigInfo(): String {
        return buildString {
            appendLine("Build config")
            appendLine("------------")
            appendLine("Build type: release")
            appendLine("Flavor: lois")
            appendLine("Version code: 1924937357")
            appendLine("Version name: 5.13.13")
            appendLine()

            appendLine(BasePermissionsRequester.describeGrantedPermissions(requireContext()))
        }
    }

    override fun onDestroy() {
        // The requesters are unregistered before super.onDestroy so none outlives the fragment.
        permissionRequests.forEach { it.unregister() }
        super.onDestroy()
    }
}
