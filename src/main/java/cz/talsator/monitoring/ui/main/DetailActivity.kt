/*
 * Hosts one screen, chosen by a DetailType in the launching intent, by swapping fragments into a
 * container shown with a loading overlay and locked to portrait. onCreate reads the serializable
 * extra with the typed call on API 33 and later, or a cast before that, and maps the type to a
 * fragment. replaceFragment adds every replacement to the back stack. handleBack pops only while
 * more than one entry remains, so backing out of the first fragment finishes the activity rather
 * than popping it.
 */
package cz.talsator.monitoring.ui.main

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.ui.billing.dialogs.discount.DiscountCodeFragment
import app.ui.binding.FragmentHostGuidelineBinding
import app.extensions.fragmentStateDescription
import app.extensions.lockPortraitOrientation
import timber.log.Timber

class DetailActivity : BaseFcmActivity<FragmentHostGuidelineBinding>() {

    companion object {
        const val KEY_DETAIL_TYPE = "detailType"

        /**
         * Stores the type as a serializable extra under KEY_DETAIL_TYPE, the key onCreate checks.
         */
        fun createArguments(detailType: DetailType): Bundle {
            return Bundle().apply {
                putSerializable(KEY_DETAIL_TYPE, detailType)
            }
        }
    }

    override fun handleBack() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.handleBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = FragmentHostGuidelineBinding.inflate(layoutInflater)
        bindWithLoadingOverlay(binding)

        lockPortraitOrientation()

        if (intent.hasExtra(KEY_DETAIL_TYPE)) {
            val detailType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(KEY_DETAIL_TYPE, DetailType::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(KEY_DETAIL_TYPE) as? DetailType
            }
            // A null type, from a failed cast or typed lookup, leaves the container without a
            // fragment.
            detailType?.let {
                when (it) {
                    DetailType.DISCOUNT_CODE -> replaceFragment(DiscountCodeFragment())
                }
            }
        }
    }

    fun replaceFragment(fragment: Fragment, arguments: Bundle? = null) {
        Timber.d("Backstack before: ${fragmentStateDescription()}")
        supportFragmentManager.run {
            commit {
                fragment.arguments = arguments
                replace(getBinding().fragmentContainer.id, fragment)
                setReorderingAllowed(true)
                // Each back stack entry is named after the fragment's class.
                addToBackStack(fragment::class.java.simpleName)
            }
        }
        Timber.d("Backstack after: ${fragmentStateDescription()}")
    }

    enum class DetailType {
        DISCOUNT_CODE
    }
}
