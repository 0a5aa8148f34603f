/*
 * Hosts the pairing flow in one portrait-locked container. Callers build the intent extras with
 * createArguments, and onCreate reads them to pick the first fragment by pairing type. Fragments
 * then push further steps through showFragment onto the back stack. The closePairing and openMain
 * flags, set at start-up, decide what back does before the back stack is checked.
 */
package cz.talsator.monitoring.ui.pairing

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.commit
import app.ui.binding.FragmentContainerBinding
import app.extensions.launchActivity
import app.extensions.lockPortraitOrientation
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.ipCamera.CameraScreenType
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.consumer.ConsumerFragment
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerFragment
import cz.talsator.monitoring.ui.pairing.fragments.subAccount.SubAccountPasswordFragment
import timber.log.Timber
import ui.navigation.createPairCameraFragment
import ui.navigation.createPairPhoneFragment
import ui.navigation.createPhonePairingFragment

class PairingActivity : BaseActivity<FragmentContainerBinding>() {

    companion object {
        /**
         * The keys written here must match the ones onCreate reads. invitationId is needed only
         * for SUB_ACCOUNT, where onCreate asserts it is non-null.
         */
        fun createArguments(pairingFragmentType: PairingFragmentType, closePairing: Boolean = false, openMain: Boolean = false, ipCameraScreenType: CameraScreenType = CameraScreenType.CAMERA_LIST, invitationId: String? = null) = Bundle().apply {
            putSerializable("pairing_type", pairingFragmentType)
            putBoolean("close_pairing",closePairing)
            putBoolean("open_main", openMain)
            putSerializable("ip_camera_screen_type",ipCameraScreenType)
            putString("invitation_id",invitationId)
        }
    }

    /**
     * Set from the close_pairing extra. When true, back finishes the activity without popping any
     * fragment.
     */
    var closePairing = false
    var openMain = false
        private set

    /**
     * openMain wins over closePairing. With neither set, back pops only while more than one entry
     * is on the stack. The first fragment is also added to the back stack, so popping it would
     * leave the container empty.
     */
    override fun handleBack() {
        Timber.tag("pairing").d("Stack: ${supportFragmentManager.fragments}")
        if (openMain){
            launchActivity(MainActivity::class.java)
        }
        else if (closePairing){
            finish()
        }
        else if(supportFragmentManager.backStackEntryCount > 1) {
            super.handleBack()
        } else {
            finish()
        }
    }

    /**
     * Every fragment, including the start one, goes on the back stack under its class simple name.
     * So a count of 1 in handleBack means only the start fragment is showing.
     */
    fun showFragment(fragment: BasePairingFragment<*>) {
        supportFragmentManager.commit {
            replace(getBinding().container.id, fragment)
            setReorderingAllowed(true)
            addToBackStack(fragment::class.java.simpleName)
        }
        Timber.tag("pairing").d("Stack change: ${supportFragmentManager.fragments}")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()
        setBinding(FragmentContainerBinding.inflate(layoutInflater))
        if (intent.hasExtra("open_main")) {
            openMain = intent.getBooleanExtra("open_main",false)
        }
        if (intent.hasExtra("close_pairing")) {
            closePairing = intent.getBooleanExtra("close_pairing",false)
        }

        // API 33 and later use the typed getSerializableExtra overload, while older versions cast
        // instead. A missing or wrong-typed value becomes null and falls to the else branch.
        val startFragment: BasePairingFragment<*> = when (if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("pairing_type", PairingFragmentType::class.java)
        } else {
            intent.getSerializableExtra("pairing_type") as? PairingFragmentType
        }) {
            PairingFragmentType.PRODUCER -> ProducerFragment()
            PairingFragmentType.CONSUMER -> ConsumerFragment()
            PairingFragmentType.PAIR_MY_PHONE -> createPairPhoneFragment()
            PairingFragmentType.PAIR_MY_CAMERA -> createPairCameraFragment(if (Build.VERSION.SDK_INT >= 33) {
                intent.getSerializableExtra("ip_camera_screen_type", CameraScreenType::class.java)
            } else {
                intent.getSerializableExtra("ip_camera_screen_type") as? CameraScreenType
            })
            PairingFragmentType.SUB_ACCOUNT -> SubAccountPasswordFragment.newInstance(intent.getStringExtra("invitation_id")!!)
            else -> createPhonePairingFragment()
        }

        showFragment(startFragment)
    }

    enum class PairingFragmentType {
        PRODUCER, CONSUMER, PAIR_MY_PHONE, PAIR_MY_CAMERA, SUB_ACCOUNT
    }
}
