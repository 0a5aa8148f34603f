/*
 * Provides an adapter base for benefit rows with no rows and a bind that does nothing.
 */
package cz.talsator.monitoring.ui.billing

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.IconTextRowBinding
import cz.talsator.monitoring.ui.billing.fragments.benefits.BenefitItem

abstract class BaseBenefitsAdapter : RecyclerView.Adapter<BaseBenefitsAdapter.BenefitViewHolder>() {

    /**
     * The list shows empty unless a subclass overrides this count.
     */
    override fun getItemCount(): Int {
        return 0
    }

    abstract inner class BenefitViewHolder(
        viewBinding: IconTextRowBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        open fun bind(benefitItem: BenefitItem) {
        }
    }
}
