package cz.talsator.clones.ui.parent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import cz.gartelix.lois.R
import cz.talsator.annie2.types.DeviceId
import cz.talsator.clones.helpers.ConnectionState
import cz.talsator.clones.ui.skins.BaseActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.full.staticProperties
import kotlin.reflect.jvm.isAccessible
import kotlin.time.Duration
import kotlin.time.ExperimentalTime
import kotlinx.android.synthetic.main.activity_parent.*
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

/**
 * The main activity for the parent side of the communication.
 *
 * @property timeFormat the time format instance to use for trial time left.
 */
@OptIn(ExperimentalTime::class)
class ParentActivity : BaseActivity() {
    //region Properties
    /** Returns the args for the actual activity instance.*/
    private val args: ParentActivityArgs by lazy {
        try {
            // A direct launch carries the args at the top level of the extras, and fromBundle
            // throws IllegalArgumentException when a required one is missing. Missing extras throw
            // before this catch can help.
            ParentActivityArgs.fromBundle(intent.extras!!)
        } catch (ex: IllegalArgumentException) {
            // the deep link extras key is private in NavController, so it is read via reflection
            val keyDeepLinkExtras = NavController::class.staticProperties
                .first { it.name == "KEY_DEEP_LINK_EXTRAS" }
                .apply { isAccessible = true }
                .get() as String
            // A deep link launch nests the args in a bundle under the NavController key. If that
            // bundle is absent, this throws.
            ParentActivityArgs.fromBundle(intent.extras!!.getBundle(keyDeepLinkExtras)!!)
        }
    }

    /** Returns the configuration used to handle the fallback on navigation up.*/
    private val appBarConfiguration by lazy {
        // Because the fallback listener returns false, navigateUp at the start destination returns
        // false and super.onSupportNavigateUp gets its turn.
        AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
    }

    /** Returns the nav controller for this activity.*/
    private val navController: NavController by lazy {
        // Only valid after setContentView has inflated nav_host, so nothing may touch this lazy
        // before onCreate sets the layout.
        findNavController(R.id.nav_host)
    }

    /** Returns the event viewmodel for this activity.*/
    private val eventViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<EventViewModel> {
            // Only the first device and first id are used. Empty arrays throw here. NONE is
            // acceptable because this is only reached on the main thread.
            parametersOf(args.devices[0], DeviceId(args.deviceIds[0]))
        }
    }

    /** Returns the trial viewmodel for this activity.*/
    private val trialViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<TrialViewModel>()
    }

    /** A time formatter for time display purposes.*/
    private val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply {
        // the formatted value is a duration, not a wall clock time
        timeZone = TimeZone.getTimeZone("UTC")
    }
    //endregion

    //region Methods
    /**
     * Handles the navigation up regular operation.
     */
    override fun onSupportNavigateUp(): Boolean =
        navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()

    /**
     * Handles the setup of other damn important things like our view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent)
        // The intent extras become the start destination's arguments.
        navController.setGraph(R.navigation.parent, intent.extras)

        //start the trial and show the bottom banner if the trial is active
        lifecycleScope.launch {
            // isTrialActive suspends, so the banner appears only after the check completes.
            if (trialViewModel.isTrialActive()) {
                trialViewModel.startTrial()
                layoutBottomBanner.visibility = View.VISIBLE
            }
        }

        //Set the trial time remaining UI here
        trialViewModel.trialTimeRemaining.observe(this, Observer {
            updateTrialTime(it)
        })

        //Handle the end event
        eventViewModel
            .endEvent
            .observe(this, Observer {
                // Any emission of endEvent closes the activity, whatever its value.
                finish()
            })

        //handle Trial Expired dispatch
        trialViewModel.trialExpired.observe(this, Observer {
            // Anything thrown while showing the toast or launching is caught and passed on, so the
            // observer never crashes the activity.
            try {
                Toast.makeText(this, resources.getString(R.string.trial_expired_title), Toast.LENGTH_SHORT)
                    .show()

                lifecycleScope.launch {
                    onTrialExpired()
                }
            } catch (e: Throwable) {
                r.a.d.m(e)
            }

        })

        viewBottomBannerClickArea.setOnClickListener {
            // Only acts while the trial icon is shown, which is when a trial is active and the
            // connection is up.
            if (ivTrialVector.isVisible) {
                lifecycleScope.launch {
                    onTrialVectorClicked()
                }
            }
        }

        //connection status UI integration
        ConnectionState.connected
            .observe(this, Observer {
                if (!it) {
                    showNoInternetConnection()
                } else {
                    showObtainedInternetConnection()
                }
            })
    }

    /**
     * Shows the end monitoring dialog instead of leaving the activity directly.
     */
    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        // Back never finishes the activity directly. The dialog's listener decides.
        EndMonitoringDialog().also {
            it.listener = EndMonitoringListener(this@ParentActivity)
        }.show(supportFragmentManager, null)
    }

    override fun onPause() {
        super.onPause()
        // lifecycleScope is still active after pause, so this runs even though the activity is no
        // longer in the foreground.
        lifecycleScope.launch { trialViewModel.pauseTrial() }
    }

    override fun onStart() {
        super.onStart()
        //check connection state again and update
        if (ConnectionState.connected.value != true) {
            showNoInternetConnection()
        } else {
            showObtainedInternetConnection()
        }
    }

    /**
     * Displays the no internet connection and updates the state accordingly.
     */
    private fun showNoInternetConnection() {
        tvBottomBranding.setText(R.string.error_no_internet_connection_status_bar)
        ivBottomBannerIcon.setImageResource(R.drawable.ic_no_connection_icon)
        ivTrialVector.visibility = View.GONE
        tvTrialTimeRemaining.visibility = View.GONE
        layoutBottomBanner.visibility = View.VISIBLE
    }

    /**
     * Called when the activity obtains internet connection again and updates the state accordingly.
     */
    private fun showObtainedInternetConnection() {
        lifecycleScope.launch {
            if (trialViewModel.isTrialActive()) {
                tvBottomBranding.setText(R.string.trial_time_label)
                ivBottomBannerIcon.setImageResource(R.drawable.ic_trial_time)
                tvTrialTimeRemaining.visibility = View.VISIBLE
                ivTrialVector.visibility = View.VISIBLE
                layoutBottomBanner.visibility = View.VISIBLE
            } else {
                // When connected with no active trial, the whole banner is hidden.
                layoutBottomBanner.visibility = View.GONE
                ivTrialVector.visibility = View.GONE
                tvTrialTimeRemaining.visibility = View.GONE
            }
        }
    }

    /**
     * Updates the trial remaining time text view with the specified time
     *
     * @param [time] the remaining trial time.
     */
    private fun updateTrialTime(time: Duration) {
        // The "mm:ss" format drops hours. 90,000 ms shows " 01:30", and so does 3,690,000 ms.
        tvTrialTimeRemaining.text =
            " ${timeFormat.format(time.toLongMilliseconds()).toString()}"
    }
    //endregion
}
