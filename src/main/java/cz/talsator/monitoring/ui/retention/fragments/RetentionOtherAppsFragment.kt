/*
 * Shows a banner page offering two other apps and a rate button. Each banner's callback value is
 * turned into a string resource id. Every click opens the URL held in that resource with
 * ACTION_VIEW and finishes the host activity. The close icon instead goes through the host's
 * openPurchaseUrl.
 */
package cz.talsator.monitoring.ui.retention.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.retention.RetentionActivity
import cz.talsator.monitoring.ui.views.retention.RetentionBannerView
import app.ui.binding.RetentionBannerBinding
import app.extensions.startActivityIfResolvable

class RetentionOtherAppsFragment : BaseFragment<RetentionBannerBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflateBinding(RetentionBannerBinding.inflate(inflater, container, false))


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            icon.setOnClickListener {
                onCloseClick(it)
            }
            val bannerTopItem = RetentionBannerView.App.ANNIE
            val bannerBottomItem = RetentionBannerView.App.BUDDY
            bannerTop.setup(bannerTopItem) {
                // The banner hands back a value that toInt turns into a string resource id holding
                // the store URL.
                onBannerTopClick(it.toInt())
            }
            bannerBottom.setup(bannerBottomItem) {
                onBannerBottomClick(it.toInt())
            }
            button.setOnClickListener {
                onRateClick(it)
            }
        }
    }

    private fun onCloseClick(v: View) {
        (activity as? RetentionActivity)?.openPurchaseUrl()
    }

    private fun onBannerTopClick(@StringRes urlRes: Int) {
        openStoreLink(urlRes)
    }

    private fun onBannerBottomClick(@StringRes urlRes: Int) {
        openStoreLink(urlRes)
    }

    private fun onRateClick(view: View) {
        // Rating opens the same purchase URL resource that RetentionActivity uses, but starts it
        // through startActivityIfResolvable.
        openStoreLink(R.string.retention_purchase_url)
    }

    private fun openStoreLink(@StringRes urlId: Int) {
        val uri = Uri.parse(getString(urlId))
        Intent(Intent.ACTION_VIEW, uri).let { startActivityIfResolvable(it) }
        // The host finishes after the link is launched; if the fragment is detached, activity is
        // null and nothing happens.
        activity?.finish()
    }
}
