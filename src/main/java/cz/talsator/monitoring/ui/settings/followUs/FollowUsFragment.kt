/*
 * Shows a follow-us screen with a logo, a label worded with the brand name, and buttons whose link
 * URLs come from string resources. onCreateView inflates the binding and wraps it with a titled
 * toolbar. configureViews fills in the views once they exist. Some buttons are set up
 * unconditionally, others only when their URL resource is non-empty.
 */
package cz.talsator.monitoring.ui.settings.followUs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.extensions.setLinkUrl
import app.ui.binding.SocialLoginBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment

class FollowUsFragment : BaseSettingsFragment<SocialLoginBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SocialLoginBinding.inflate(inflater, container, false)
        // setupToolbar receives the inflated binding and the title resource, and the view it
        // returns becomes the fragment's root.
        return setupToolbar(binding, R.string.intro_social_login_follow_us_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configuration waits until onViewCreated, after the root view from onCreateView exists.
        withBinding {
            configureViews(this)
        }
    }

    private fun configureViews(binding: SocialLoginBinding) {
        binding.logo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_intro_social_logo))
        // The or-label resource is formatted with the brand name as its argument.
        binding.orLabel.text = getString(
            R.string.intro_social_or_join_label,
            getString(R.string.brand_name)
        )

        // These three pass resource ids directly, with no emptiness check, unlike the buttons
        // below.
        binding.googleButton.setupButtonWithUrl(R.string.url_intro_social_google_btn)
        binding.appleButton.setupButtonWithUrl(R.string.url_intro_social_apple_btn)
        binding.phoneButton.setupButtonWithUrl(R.string.url_intro_social_phone_btn)

        // An empty facebook or email URL resource leaves that button without any link setup.
        getString(R.string.url_intro_social_facebook_btn).let {
            if (it.isNotEmpty())
                binding.facebookButton.setupButtonWithUrl(it)
        }
        getString(R.string.url_intro_social_email_btn).let {
            if (it.isNotEmpty())
                binding.emailButton.setupButtonWithUrl(it)
        }

        getString(R.string.url_intro_social_forgot_password_btn).let { forgetPassUrl ->
            if (forgetPassUrl.isNotEmpty()) {
                binding.forgotPasswordButton.apply {
                    // The forgot-password URL serves as both the button's visible text and its
                    // link target.
                    text = forgetPassUrl
                    setLinkUrl(forgetPassUrl)
                }
            }
        }
    }
}
