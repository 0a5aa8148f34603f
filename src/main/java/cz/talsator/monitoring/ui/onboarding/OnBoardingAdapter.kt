/*
 * Shows one onboarding page per list entry in a RecyclerView. For each entry it inflates the
 * onboarding layout and fills in the icon, the title, an optional message and optional HTML links.
 * Callers use isFirstPage and isLastPage to decide navigation from an adapter position.
 */
package cz.talsator.monitoring.ui.onboarding

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.databinding.FragmentOnboardingBinding
import cz.talsator.monitoring.models.OnBoardingPage

class OnBoardingAdapter(
    private val pages: List<OnBoardingPage>
) : RecyclerView.Adapter<OnBoardingAdapter.OnBoardingViewHolder>() {

    inner class OnBoardingViewHolder(private val binding: FragmentOnboardingBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(onBoardingPage: OnBoardingPage) {
            binding.icon.setImageResource(onBoardingPage.iconRes)
            binding.title.text = binding.title.context.getString(onBoardingPage.textRes)
            // When messageRes is null the text is set to null, so a recycled holder shows no
            // earlier message.
            binding.message.text = onBoardingPage.messageRes?.let { binding.message.context.getString(it) }
            onBoardingPage.links?.let { links ->
                binding.linksText.movementMethod = LinkMovementMethod.getInstance()
                binding.linksText.text = HtmlCompat.fromHtml(links, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    fun isFirstPage(position: Int): Boolean = position == 0

    /**
     * With three pages, position 2 is the last one. An empty list gives -1, so no position counts
     * as last.
     */
    fun isLastPage(position: Int): Boolean = position == pages.size - 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnBoardingViewHolder {
        val binding =
            FragmentOnboardingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OnBoardingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OnBoardingViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    override fun getItemCount(): Int = pages.size
}
