/*
 * Base activity that gives subclasses view binding, an optional toolbar and loading overlay, back
 * navigation, analytics and permission requests. A subclass first calls one of the binding setup
 * methods. That sets the content view and looks up the toolbar and progress panel inside the bound
 * root, and setLoading, getBinding, withBinding and applyToolbarInsets rely on it having run. Back
 * presses and the toolbar home button both end in handleBack, which subclasses can override.
 * Permission requesters created here are collected and unregistered in onDestroy.
 */
package cz.talsator.monitoring.ui

import app.analytics2.AnalyticsHelper
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.BuildConfig
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.helpers.ActivityPermissionsRequester
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.helpers.Permissions
import app.ui.binding.ProgressPanelBinding
import cz.talsator.monitoring.databinding.MergeToolbarBinding
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

abstract class BaseActivity<Views : ViewBinding> : AppCompatActivity() {
    private val analytics by inject<AnalyticsHelper>()

    private val viewModel by viewModel<FunnelEventVM>()
    private val inputMethodManager by inject<InputMethodManager>()

    private val notificationHelper by inject<NotificationHelper>()

    /**
     * Every requester made through createPermissionRequest is kept here so onDestroy can
     * unregister it.
     */
    private val permissionRequests = ArrayList<ActivityPermissionsRequester>()

    private var loadingText: MaterialTextView? = null
    /**
     * Assigned only by the overlay binding methods; calling setLoading before one of them throws
     * because this lateinit is still unset.
     */
    private lateinit var loadingOverlay: View
    private var toolbar: Toolbar? = null

    /**
     * Set by setBinding; getBinding and withBinding throw if they read it earlier.
     */
    private lateinit var views: Views

    fun logEvent(name: String, data: Any? = null) {
        analytics.logEvent(name, data)
    }

    fun logUserProperty(name: String, value: String?) {
        analytics.logUserProperty(name, value)
    }

    /**
     * By default the press goes back to the dispatcher. The callback below is disabled during this
     * call, so the dispatcher falls through to the next enabled callback or the activity's default
     * back behavior instead of re-entering it.
     */
    protected open fun handleBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Disabling first stops handleBack's dispatcher call from landing back here in an
            // endless loop; re-enabling afterwards keeps later presses routed through handleBack.
            isEnabled = false
            handleBack()
            isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Převzít správu zpětné navigace a předáme ji na handleBack()
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    protected fun launchInLifecycle(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        lifecycleScope.launch(context, start, block)
    }

    fun setLoading(isLoading: Boolean, @StringRes loadingTextRes: Int? = null) {
        loadingOverlay.visibility = if (isLoading) View.VISIBLE else View.GONE
        // Text is shown only while loading with a resource given; hiding, or loading without a
        // resource, resets it, and the label's visibility follows isLoading.
        if (isLoading && loadingTextRes != null) {
            loadingText?.setText(loadingTextRes)
        } else {
            loadingText?.setText("")
        }
        loadingText?.isVisible = isLoading
    }

    fun logFunnelEvent(event: FunnelEvent) {
        // Funnel events reach the view model only in non-debug builds; debug builds just log them.
        if (!BuildConfig.DEBUG) {
            viewModel.logFunnelEvent(event)
        } else {
            Timber.d("logFunnelEvent(): $event - build is not release")
        }
    }

    fun hideKeyboard() {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private fun createPermissionRequest(permissions: Permissions): ActivityPermissionsRequester =
        ActivityPermissionsRequester(this, permissions)
            .also { permissionRequests.add(it) }

    protected fun requestStoragePermission(): ActivityPermissionsRequester =
        createPermissionRequest(Permissions.Storage)

    protected fun requestWebRtcPermission(): ActivityPermissionsRequester =
        createPermissionRequest(Permissions.WebRtc)

    @RequiresApi
    protected fun requestNotificationPermission(): ActivityPermissionsRequester =
        createPermissionRequest(Permissions.Notifications)

    protected fun applyToolbarInsets() {
        // Acts only after setupToolbar has found a toolbar. The top system bar inset becomes the
        // toolbar's top margin so it sits below the status bar, and the cast assumes margin layout
        // params. The insets are returned unconsumed so other views still receive them.
        toolbar?.let { tb ->
            ViewCompat.setOnApplyWindowInsetsListener(tb) { _, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                (tb.layoutParams as ViewGroup.MarginLayoutParams).topMargin = top
                insets
            }
        }
    }

    protected fun setActionBarTitle(title: String) {
        supportActionBar?.setTitle(title)
    }

    protected fun getToolbar(): Toolbar? = toolbar

    protected fun getBinding(): Views = views
    protected fun setBinding(viewBinding: Views) {
        // Calls the superclass setContentView directly with the binding root, then stores the
        // binding for getBinding.
        super.setContentView(viewBinding.root)
        views = viewBinding
    }

    protected fun bindWithLoadingOverlay(viewBinding: Views) {
        setBinding(viewBinding)
        // Overlay views are looked up inside the bound root, so the layout must include the
        // progress panel.
        loadingOverlay = ProgressPanelBinding.bind(viewBinding.root).frame
        loadingText = ProgressPanelBinding.bind(viewBinding.root).message
    }

    protected fun setupToolbar(viewBinding: Views, titleText: String?) {
        setBinding(viewBinding)
        toolbar = MergeToolbarBinding.bind(viewBinding.root).toolbar
        toolbar?.let {
            // The up arrow is enabled only when a title is given; with a null title neither a
            // title nor an up button is set.
            setSupportActionBar(it)
            titleText?.let { title ->
                supportActionBar?.apply {
                    this.setTitle(title)
                    setDisplayHomeAsUpEnabled(true)
                }
            }
        }
    }

    protected fun setupToolbarWithOverlay(viewBinding: Views, titleText: String?) {
        setupToolbar(viewBinding, titleText)
        loadingOverlay = ProgressPanelBinding.bind(viewBinding.root).frame
        loadingText = ProgressPanelBinding.bind(viewBinding.root).message
    }
    protected fun setupToolbarWithOverlayRes(viewBinding: Views, @StringRes titleRes: Int?) {
        // A null resource id gives a null title, so no title or up button is set.
        val titleText = titleRes?.let { getString(it) }
        setupToolbarWithOverlay(viewBinding, titleText)
    }

    protected fun withBinding(block: Views.() -> Unit) = getBinding().block()


    override fun onDestroy() {
        // Unregisters every collected requester before the activity is torn down.
        permissionRequests.forEach { it.unregister() }
        super.onDestroy()
    }

    /**
     * The action bar's home item is treated like a back press, so both paths share handleBack.
     */
    override fun onOptionsItemSelected(item: MenuItem) = if (item.itemId == android.R.id.home) {
        handleBack()
        true
    } else {
        super.onOptionsItemSelected(item)
    }
}
