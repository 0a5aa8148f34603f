/*
 * Hosts one full-screen sale or feature screen, chosen by the SaleScreen in the launch intent and
 * shown as a single fragment in the binding's fragment container. onCreate reads the screen type,
 * an optional camera and an optional DeviceFeature from the extras that createArguments writes.
 * For yearly-sale screens it waits for OffersViewModel's variant and renders it through
 * showSaleVariant; other screens show a fixed fragment straight away. handleBack is also wired to
 * the image view click and uses the same screen type to pick the next destination. Before leaving,
 * it lets the visible fragment log its cancel through dismissSaleFragment.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.YearlySaleDialogVariant
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import app.ui.binding.ImageFragmentBinding
import app.extensions.launchActivity
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import app.extensions.restartActivity
import app.mapper2.toGenericCameraSubject
import ui.navigation.createFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.paywall.DeviceFeature
import app.paywall.SaleDialogVariant
import app.paywall.SaleScreen

class FullScreenDialogActivity : BaseActivity<ImageFragmentBinding>() {

    /**
     * Assigned in onCreate before any observer or click can fire, because handleBack and
     * showSaleVariant both read it.
     */
    private lateinit var screenType: SaleScreen
    /**
     * Read only by the YEARLY_SALE back path, to open MasterActivity for this camera.
     */
    private var camera: GenericCamera? = null
    /**
     * Passed only to FreemiumFeaturesSaleDialogFragment as an argument.
     */
    private var freemiumDialogType: DeviceFeature? = null

    private val viewModel: OffersViewModel by viewModel()

    private fun setBackgroundRes(@DrawableRes backgroundRes: Int) {
        getBinding().containerLayout.background = ContextCompat.getDrawable(this, backgroundRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()

        bindWithLoadingOverlay(ImageFragmentBinding.inflate(layoutInflater))

        // On API 33 and later the typed getter is used; older versions safe-cast the untyped
        // result, so a wrong type gives null. A missing or unreadable extra falls back to
        // YEARLY_SALE_HOME.
        screenType = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("screen_type", SaleScreen::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("screen_type") as? SaleScreen
        }) ?: SaleScreen.YEARLY_SALE_HOME
        camera = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("camera", GenericCamera::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("camera") as? GenericCamera
        }
        freemiumDialogType = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("freemium_dialog_type", DeviceFeature::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("freemium_dialog_type") as? DeviceFeature
        }

        withBinding {
            imageView.setOnClickListener {
                handleBack()
            }
            // This is the default background, which the screen-specific branches below may
            // replace.
            containerLayout.background = ContextCompat.getDrawable(this@FullScreenDialogActivity, R.drawable.gradient_fullscreen_background)
        }

        when (screenType) {
            SaleScreen.YEARLY_SALE, SaleScreen.YEARLY_SALE_HOME,
            SaleScreen.YEARLY_SALE_AFTER_ONBOARDING, SaleScreen.YEARLY_SALE_AFTER_PAIRING,
            SaleScreen.YEARLY_SALE_AFTER_PAIRING_BT -> {
                // The observer is registered before loadRemoteVariant, so the loaded variant is
                // caught. Each emission replaces the shown fragment and adds another back-stack
                // entry.
                observeLiveData(viewModel.variant) {
                    showSaleVariant(it)
                }
                viewModel.loadRemoteVariant()
            }
            SaleScreen.BABY_TRACKER_EXPIRED -> {
                // Overrides the default gradient set above, for this screen only.
                setBackgroundRes(R.drawable.gradient_fullscreen_background2)
                showFragment(fragment = BabyTrackerExpiredFragment())
            }
            SaleScreen.BABY_TRACKER_ONBOARDING -> {
                showFragment(fragment = createFragment())
            }

            SaleScreen.FREEMIUM_FEATURES -> {
                // The close image is hidden here, so handleBack cannot be reached through it on
                // this screen.
                getBinding().imageView.visibility = View.GONE
                showFragment(FreemiumFeaturesSaleDialogFragment().apply {
                    // The argument is set only when a feature was passed; otherwise the fragment
                    // gets no arguments bundle.
                    freemiumDialogType?.let { arguments = bundleOf("freemium_dialog_type" to it) }
                })
            }
        }
    }

    private fun showSaleVariant(variant: YearlySaleDialogVariant) {
        val saleFragment = when (variant) {
            YearlySaleDialogVariant.NEW_SALE -> NewSaleDialogFragment()
            YearlySaleDialogVariant.C -> {
                // Only affects variant C. For example, YEARLY_SALE_AFTER_PAIRING_BT maps to
                // AFTER_PAIR, and YEARLY_SALE_HOME or YEARLY_SALE map to null.
                val dialogSaleVariant = when (screenType) {
                    SaleScreen.YEARLY_SALE_AFTER_ONBOARDING -> SaleDialogVariant.AFTER_ONBOARDING
                    SaleScreen.YEARLY_SALE_AFTER_PAIRING, SaleScreen.YEARLY_SALE_AFTER_PAIRING_BT -> SaleDialogVariant.AFTER_PAIR
                    else -> null
                }

                YearlySaleDialogCFragment.newInstance(dialogSaleVariant)
            }
        }
        // Variant C keeps the close image and gets the sale background. NEW_SALE keeps the
        // gradient and hides the close image.
        if (variant != YearlySaleDialogVariant.NEW_SALE)
            setBackgroundRes(R.drawable.yearly_sale_full_screen_dialog_background)
        else getBinding().imageView.visibility = View.GONE
        showFragment(saleFragment)
    }

    override fun handleBack() {
        // The yearly, after-pairing and baby-tracker-expired branches call dismissSaleFragment;
        // YEARLY_SALE and the else branch (YEARLY_SALE_HOME, BABY_TRACKER_ONBOARDING,
        // FREEMIUM_FEATURES) log no cancel event.
        when (screenType) {
            SaleScreen.YEARLY_SALE -> {
                // Main is restarted on the HOME tab first, then MasterActivity is launched on top
                // of it only when a camera was passed.
                restartActivity(MainActivity::class.java, MainActivity.createTabBundle(MainActivity.Tab.HOME))
                camera?.let { camera ->
                    launchActivity(MasterActivity::class.java, MasterActivity.createArgs(camera.toGenericCameraSubject()))
                }
            }

            SaleScreen.YEARLY_SALE_AFTER_ONBOARDING -> {
                dismissSaleFragment()
                launchActivity(PairingActivity::class.java)
            }

            SaleScreen.YEARLY_SALE_AFTER_PAIRING -> {
                dismissSaleFragment()
                restartActivity(MainActivity::class.java, MainActivity.createTabBundle(MainActivity.Tab.HOME))
            }

            SaleScreen.YEARLY_SALE_AFTER_PAIRING_BT -> {
                dismissSaleFragment()
                restartActivity(MainActivity::class.java, MainActivity.createTabBundle(MainActivity.Tab.BABY_TRACKER))
            }

            SaleScreen.BABY_TRACKER_EXPIRED -> {
                dismissSaleFragment()
                finish()
            }

            else -> finish()
        }
    }

    // Lets the shown fragment track its own cancel; otherwise logs the generic cancel event.
    private fun dismissSaleFragment() {
        // This finds whichever fragment currently occupies the container. Each safe cast gives
        // null on a mismatch, which passes control to the next ?: branch. trackCancel returns
        // Unit, so a match on it ends the chain.
        val fragment = supportFragmentManager.findFragmentById(getBinding().fragmentContainer.id)
        (fragment as? YearlySaleDialogCFragment)?.trackCancel()
            ?: (fragment as? BabyTrackerExpiredFragment)?.onDismissAction()
            ?: (fragment as? NewSaleDialogFragment)?.trackCancel()
            ?: logEvent("first_yearly_offer_cancel")
    }

    private fun showFragment(fragment: Fragment?) {
        // A null fragment is ignored. Otherwise it replaces the container content and is added to
        // the back stack under its class's simple name.
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .apply {
                    replace(getBinding().fragmentContainer.id, fragment)
                    addToBackStack(fragment.javaClass.simpleName)
                }.commit()
        }
    }

    companion object {
        /**
         * The keys must match the ones read in onCreate. A null camera or feature is stored as a
         * null extra and reads back as null.
         */
        fun createArguments(screenType: SaleScreen, camera: GenericCamera? = null, freemiumDialogType: DeviceFeature? = null) = Bundle().apply {
            putSerializable("screen_type", screenType)
            putParcelable("camera", camera)
            putSerializable("freemium_dialog_type", freemiumDialogType)
        }
    }
}
