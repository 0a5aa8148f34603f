/*
 * Shows one page per OnBoardingPage in a RecyclerView, filling each page from resource ids, an
 * optional message and optional HTML links. isFirstPosition and isLastPosition let callers ask
 * whether a position is the first or last page.
 */
package cz.talsator.monitoring.ui.onboarding

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBinding
import app.ui.OnBoardingPage

class OnboardingPageAdapter(
    private val pages: List<OnBoardingPage>
) : RecyclerView.Adapter<OnboardingPageAdapter.PageViewHolder>() {
    override fun getItemCount(): Int = pages.size

    fun isFirstPosition(position: Int): Boolean =
        position == 0

    /**
     * For an empty list lastIndex is -1, so this is false for every position.
     */
    fun isLastPosition(position: Int): Boolean =
        position == pages.lastIndex

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) =
        holder.bind(pages[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ListItemBinding.inflate(layoutInflater, parent, false)
        return PageViewHolder(binding)
    }

    inner class PageViewHolder(private val binding: ListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so every field is set on each call; the subtitle is set to null
         * when messageRes is null.
         */
        fun bind(onBoardingPage: OnBoardingPage) {
            binding.iconImage.setImageResource(onBoardingPage.iconRes)
            binding.valueText.text = binding.valueText.context.getString(onBoardingPage.textRes)
            binding.subtitleText.text =
                onBoardingPage.messageRes?.let { binding.subtitleText.context.getString(it) }
            // Cleared first so that a page without links does not keep the links of the page this
            // holder showed before.
            binding.titleText.text = null
            onBoardingPage.links?.let {
                // LinkMovementMethod makes the anchors in the parsed HTML respond to taps.
                binding.titleText.movementMethod = LinkMovementMethod.getInstance()
                binding.titleText.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
    }
}
