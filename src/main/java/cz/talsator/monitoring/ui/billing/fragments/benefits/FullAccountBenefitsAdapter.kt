/*
 * Fills a benefits list with one icon-and-text row per BenefitItem: the row count comes from
 * BenefitItem.entries, each position is turned into an entry by BenefitItem.fromPosition, and the
 * view holder copies that entry's icon and string onto an inflated IconTextRowBinding.
 */
package cz.talsator.monitoring.ui.billing.fragments.benefits

import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.binding.IconTextRowBinding
import cz.talsator.monitoring.ui.billing.BaseBenefitsAdapter

class FullAccountBenefitsAdapter : BaseBenefitsAdapter() {

    override fun getItemCount(): Int {
        return BenefitItem.entries.size
    }

    override fun onBindViewHolder(holder : BaseBenefitsAdapter.BenefitViewHolder, position : Int) {
        holder.bind(BenefitItem.fromPosition(position))
    }

    /**
     * Inflates against parent so the row gets matching layout params, but passes false so the
     * list, not this method, attaches the row.
     */
    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int): FullAccountBenefitViewHolder {
        return FullAccountBenefitViewHolder(
            IconTextRowBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    inner class FullAccountBenefitViewHolder(
        private val binding : IconTextRowBinding
    ): BaseBenefitsAdapter.BenefitViewHolder(binding) {

        override fun bind(benefitItem: BenefitItem) {
            binding.icon.setImageResource(benefitItem.iconRes)
            binding.text.setText(benefitItem.textRes)
        }
    }
}
