/*
 * Hosts the retention flow's fragments in one container and moves between them through
 * showFragment. A fresh start shows the cancellation survey. After recreation it rebuilds the
 * fragment whose simple class name onSaveInstanceState stored. The yearly price in micros comes
 * from intent extras built with createArguments. Fragments call openPurchaseUrl to leave the flow.
 */
package cz.talsator.monitoring.ui.retention

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.retention.fragments.CancellationSurveyFragment
import cz.talsator.monitoring.ui.retention.fragments.RetentionOtherAppsFragment
import cz.talsator.monitoring.ui.retention.fragments.RetentionVipFragment
import app.ui.binding.FragmentHostGuidelineBinding
import app.extensions.startActivitySafely

class RetentionActivity : BaseActivity<FragmentHostGuidelineBinding>() {

    /**
     * -1 marks "no price given"; any negative value stops the VIP offer from being shown.
     */
    private var fullYearMicros: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentHostGuidelineBinding.inflate(layoutInflater)
        bindWithLoadingOverlay(binding)
        fullYearMicros = intent.extras?.getLong(EXTRA_FULL_YEAR_MICROS) ?: -1L

        // The saved class name picks which fragment to rebuild; a missing or unknown name falls
        // back to the survey.
        val fragment = when (savedInstanceState?.getString(EXTRA_ACTUAL_FRAGMENT)) {
            null -> CancellationSurveyFragment()
            RetentionOtherAppsFragment::class.simpleName -> RetentionOtherAppsFragment()
            RetentionVipFragment::class.simpleName -> RetentionVipFragment()
            else -> CancellationSurveyFragment()
        }

        showFragment(fragment)
    }

    fun showFragment(fragment: Fragment) {
        val manager = supportFragmentManager.beginTransaction()
        when (fragment) {
            is RetentionVipFragment -> if (fullYearMicros < 0) openPurchaseUrl() else {
                fragment.arguments = RetentionVipFragment.createArgs(fullYearMicros)
                manager.replace(getBinding().fragmentContainer.id, fragment)
            }
            else ->
                manager.replace(getBinding().fragmentContainer.id, fragment)
        }
        manager.commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        // Stores the simple class name that the when in onCreate compares against.
        if (fragment != null) outState.putString(EXTRA_ACTUAL_FRAGMENT, fragment.javaClass.simpleName)
        else outState.remove(EXTRA_ACTUAL_FRAGMENT)
    }

    fun openPurchaseUrl() {
        val uri = Uri.parse(getString(R.string.retention_purchase_url))
        Intent(Intent.ACTION_VIEW, uri).let { startActivitySafely(it) }
        // The activity finishes right after the view intent is started, ending the retention flow.
        finish()
    }

    companion object {
        private const val EXTRA_FULL_YEAR_MICROS = "full_year_micros"
        private const val EXTRA_ACTUAL_FRAGMENT = "actual_fragment"

        /**
         * Builds the extras bundle that onCreate reads back under EXTRA_FULL_YEAR_MICROS.
         */
        fun createArguments(fullYearMicros: Long): Bundle =
            Bundle().apply { putLong(EXTRA_FULL_YEAR_MICROS, fullYearMicros) }
    }
}
