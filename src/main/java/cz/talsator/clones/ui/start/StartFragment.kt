/*
 * This is the start screen. On every start it hides the device controls, shows a spinner and
 * checks the view model. It then reveals the device group, opens add-device or opens onboarding.
 * Tapping the parent or child card disables both cards and hands off to a selection coroutine. The
 * view model's LiveData streams start more coroutines or navigate, and each is cleared after
 * handling. Results from other destinations arrive as savedStateHandle keys watched by the
 * observer classes. The options menu swaps the cart icon and can hide settings.
 */
package cz.talsator.clones.ui.start

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.NavigationUI
import cz.gartelix.lois.BuildConfig
import cz.gartelix.lois.R
import cz.talsator.annie2.types.GroupId
import cz.talsator.clones.helpers.Analytics
import cz.talsator.clones.ui.settings.SettingsRepository
import kotlinx.android.synthetic.main.fragment_start.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

class StartFragment : Fragment(R.layout.fragment_start) {

    /**
     * Both card references are nullable because findViewById may find nothing. They are also
     * nulled in onDestroyView, so every use goes through a safe call.
     */
    private var parentView: View? = null
    private var childView: View? = null
    /**
     * This is only assigned in onCreateOptionsMenu. The nancyUnpaired observer reads it, so the
     * menu must already exist when that observer fires, or the lateinit access throws.
     */
    private lateinit var menu: Menu

    private val viewModel: StartViewModel by viewModel()
    /**
     * Obtained through the viewModel delegate, so this instance is scoped to the fragment like
     * StartViewModel.
     */
    private val settingsModel: SettingsRepository by viewModel()

    init {
        // This is set in init so that onCreateOptionsMenu is called for this fragment from its
        // first creation.
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        // The card click handlers disable both cards, so they are enabled again on each start. The
        // group stays hidden and the progress spinner shows until the coroutine below decides what
        // to display.
        parentView?.isEnabled = true
        childView?.isEnabled = true
        devicesGroup?.isVisible = false
        add_device.visibility = View.GONE
        progress.show()
        // This coroutine is tied to the view lifecycle, so it is cancelled if the view is
        // destroyed before the suspend checks return.
        viewLifecycleOwner.lifecycleScope.launch {
            if (viewModel.hasDevices()) {
                devicesGroup?.isVisible = true
                add_device.visibility = View.VISIBLE
                // remoteClient() yields a nested Deferred, so it is awaited twice before
                // subscribing to the "devices" topic.
                progress.hide()
                // The group id is provided asynchronously through Koin
                viewModel.remoteClient().await().await().subscribe(
                    "devices",
                    requireContext(),
                    get<Deferred<GroupId?>>(GroupId.qualifier).await()
                )
            } else {
                // The add-device check runs before the registration check. When it navigates,
                // return@launch skips the rest so the spinner and group are left untouched.
                tvPairedWith.visibility = View.GONE
                if (viewModel.shouldAddDevice()) {
                    findNavController().navigate(StartFragmentDirections.actionStartToAddDevice())
                    return@launch
                }

                // A registered user with no devices still sees the device group; an unregistered
                // one goes to onboarding.
                if (viewModel.isRegistered()) {
                    devicesGroup?.isVisible = true
                    add_device.visibility = View.VISIBLE
                    progress.hide()
                } else {
                    findNavController().navigate(StartFragmentDirections.actionStartToOnboarding())
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentView = view.findViewById(R.id.parent)
        childView = view.findViewById(R.id.child)

        add_device.setOnClickListener {
            Analytics.logEvent("click_plus")
            findNavController().navigate(StartFragmentDirections.actionStartToAddDevice())
        }

        parentView?.setOnClickListener {
            Analytics.logEvent("select_parent")
            progress.show()
            parentView?.isEnabled = false
            childView?.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                SelectParentCoroutine(this@StartFragment)
            }
        }

        // LiveData redelivers its last value to a new observer. Clearing the value after handling
        // keeps a recreated view from starting the coroutine again.
        viewModel.parentSubjects().observe(viewLifecycleOwner) {
            it?.let { sub ->
                viewLifecycleOwner.lifecycleScope.launch { ParentSubjectsCoroutine(sub, this@StartFragment) }
                viewModel.clearSubjects()
            }
        }

        // Navigation passes true, and the flag is cleared so returning to this screen does not
        // navigate a second time.
        viewModel.parentPaired().observe(viewLifecycleOwner) {
            if (it) {
                findNavController().navigate(StartFragmentDirections.actionStartToParent(true))
                viewModel.clearPaired()
            }
        }

        viewModel.childSubjects().observe(viewLifecycleOwner) {
            it?.let { sub ->
                viewLifecycleOwner.lifecycleScope.launch { ChildSubjectsCoroutine(sub, this@StartFragment) }
                viewModel.clearSubjects()
            }
        }

        viewModel.childPaired().observe(viewLifecycleOwner) {
            if (it) {
                findNavController().navigate(StartFragmentDirections.actionStartToChild(true))
                viewModel.clearPaired()
            }
        }

        viewModel.nancyUnpaired().observe(viewLifecycleOwner) {
            if (it) {
                nancyUnpair.visibility = View.GONE
                menu.findItem(R.id.settings).isVisible = false
                tvTitle.setText(R.string.nancy_start_title)
                viewModel.clearUnpaired()
            }
        }

        viewModel.nancyStateChanged().observe(viewLifecycleOwner) {
            // The state change is acted on only outside the "nancy" flavor.
            if (it && BuildConfig.FLAVOR != "nancy") {
                viewLifecycleOwner.lifecycleScope.launch {
                    NancyStateCoroutine(this@StartFragment)
                }
            }
        }

        btnUnpair.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                NancyUnpairCoroutine(this@StartFragment)
            }
        }

        childView?.setOnClickListener {
            progress.show()
            Analytics.logEvent("select_child")
            childView?.isEnabled = false
            parentView?.isEnabled = false
            viewLifecycleOwner.lifecycleScope.launch {
                // The build flavor picks which child-selection coroutine runs.
                when (BuildConfig.FLAVOR) {
                    "nancy" -> NancySelectChildCoroutine(this@StartFragment)
                    else -> SelectChildCoroutine(this@StartFragment)
                }
            }
        }

        // When a dialog is the current destination, this fragment's own entry is the previous one.
        // Results are therefore read from previousBackStackEntry; otherwise the current entry is
        // used. The !! throws if the chosen entry is null.
        val navController = findNavController()
        val savedStateHandle = (if (navController.currentDestination is DialogFragmentNavigator.Destination)
            navController.previousBackStackEntry else navController.currentBackStackEntry)!!.savedStateHandle
        savedStateHandle.getLiveData<Boolean>("nancyChildPaired")
            .observe(viewLifecycleOwner, ChildPairedObserver(savedStateHandle, this))

        savedStateHandle.getLiveData<Boolean>("nancyParentPaired")
            .observe(viewLifecycleOwner, ParentPairedObserver(savedStateHandle, this))

        savedStateHandle.getLiveData<Boolean>("startMonCart")
            .observe(viewLifecycleOwner, StartMonCartObserver(savedStateHandle, this))
    }

    override fun onDestroyView() {
        // Dropping the references keeps the fragment from holding a destroyed view hierarchy.
        parentView = null
        childView = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.menu, menu)
        // Menu items are adjusted asynchronously after inflation, because hasDevices, hasCart and
        // isCartTest suspend.
        viewLifecycleOwner.lifecycleScope.launch {
            if (BuildConfig.FLAVOR == "nancy") {
                if (!viewModel.hasDevices()) {
                    menu.findItem(R.id.settings).isVisible = false
                }
            }

            val hasCart = viewModel.hasCart()
            val cartTest = viewModel.isCartTest()
            // Either a cart or the cart test mode is enough to show the alert icon.
            if (cartTest || hasCart) {
                menu.findItem(R.id.cart).setIcon(R.drawable.ic_cart_alert)
            }
        }
    }

    private fun openCart() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The product IDs are awaited before navigating. The remaining arguments are passed by
            // position, and the flavor check appears twice.
            findNavController().navigate(
                StartFragmentDirections.actionStartToCart(
                    settingsModel.productIds().await()
                        .toTypedArray(),
                    resources.getStringArray(R.array.inapps),
                    settingsModel.startTime(),
                    settingsModel.endTime(),
                    settingsModel.foreignPurchases(getString(R.string.foreignPurchases)),
                    settingsModel.isPremium(),
                    BuildConfig.FLAVOR == "nancy",
                    true,
                    BuildConfig.FLAVOR == "nancy"
                )
            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.cart) {
            Analytics.logEvent("click_cart")
            openCart()
            return true
        }

        // Other items navigate to the destination whose id matches the item's id. Only if none
        // matches does it fall back to the default handling.
        return NavigationUI.onNavDestinationSelected(
            item,
            findNavController()
        ) || super.onOptionsItemSelected(item)
    }
}
