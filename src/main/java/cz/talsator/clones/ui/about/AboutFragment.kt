/*
 * Fills the about screen with a fixed version label, link buttons and a store button. Each link
 * button is shown only when its string resource is non-empty, and a tap opens that address with an
 * ACTION_VIEW intent. The Facebook and Twitter buttons are hidden explicitly when their strings
 * are empty, while the web button is only ever made visible.
 */
package cz.talsator.clones.ui.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import cz.talsator.clones.ViewIds

class AboutFragment : Fragment(cz.gartelix.lois.R.layout.fragment_about) {

    companion object {
        /**
         * Parsed once and shared by every instance of the fragment.
         */
        val playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        
        // An empty string resource means that link is not configured, and the checks below skip
        // its button.
        val webUri = requireContext().getString(cz.gartelix.lois.R.string.web_site)
        val facebookUri  = requireContext()  .getString(cz.gartelix.lois.R.string.facebook_site)
        val twitterUri  = requireContext()  .getString(cz.gartelix.lois.R.string.twitter_site    )

	val versionName = "3.8.0+master.e40aaf6f6"
        // The non-null assertion throws if the layout lacks this view.
        requireView().findViewById<TextView>(ViewIds.version)!!.text = versionName
        
	// Without an else branch, an empty web string leaves the button's visibility as the layout
	// declares it.
	if(webUri.isNotEmpty()){
            val btn = requireView().findViewById<MaterialButton>(ViewIds.web_page_button)!!
            btn.visibility = View.VISIBLE
            btn.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUri)))
            }
        }

	// Sets visibility in both branches, so the outcome does not depend on the layout's default.
	if(facebookUri.isNotEmpty()){
            val btn = requireView().findViewById<MaterialButton>(ViewIds.facebook_button)!!
            btn.visibility = View.VISIBLE
            btn.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(facebookUri)))
            }
        }else{
            requireView().findViewById<MaterialButton>(ViewIds.facebook_button)!!.visibility = View.GONE
        }

	if(twitterUri.isNotEmpty()){
            val btn = requireView().findViewById<MaterialButton>(ViewIds.twitter_button)!!
            btn.visibility = View.VISIBLE
            btn.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(twitterUri)))
            }
        }else{
            requireView().findViewById<MaterialButton>(ViewIds.twitter_button)!!.visibility = View.GONE
        }

        // Always wired, with no emptiness check, since the store address is a constant.
        requireView().findViewById<MaterialButton>(ViewIds.play_store_button)!!.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = playStoreUri
            })
        }
    }
}
