/*
 * A RecyclerView adapter that lists sub-accounts, with each row inflated from ToolbarBinding to
 * show the email and the invitation status. setSubAccounts replaces the whole list and rebinds
 * every row. Tapping a row's back button passes that row's SubAccount to the onSubAccountDeleted
 * callback given in the constructor.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.share

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.SubAccount
import app.ui.binding.ToolbarBinding

@StabilityInferred(parameters = 0)
class SubAccountAdapter(
    private val onSubAccountDeleted: (SubAccount) -> Unit,
) : RecyclerView.Adapter<SubAccountAdapter.SubAccountViewHolder>() {

    /**
     * The list starts empty, so getItemCount is 0 until setSubAccounts is first called.
     */
    private var subAccounts: List<SubAccount> = emptyList()

    override fun getItemCount() = subAccounts.size

    override fun onBindViewHolder(holder: SubAccountViewHolder, position: Int) {
        holder.bind(subAccounts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubAccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ToolbarBinding.inflate(inflater, parent, false)
        return SubAccountViewHolder(binding)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubAccounts(subAccounts: List<SubAccount>) {
        this.subAccounts = subAccounts
        notifyDataSetChanged()
    }

    companion object {
        private fun SubAccountAdapter.onDeleteClicked(subAccount: SubAccount) {
            onSubAccountDeleted(subAccount)
        }
    }

    /**
     * The holder is an inner class so that its click handler can reach the adapter's
     * onDeleteClicked and, through it, the constructor callback.
     */
    inner class SubAccountViewHolder(
        private val binding: ToolbarBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(subAccount: SubAccount) {
            binding.titleText.text = subAccount.email
            binding.isInvited.isVisible = !subAccount.invitationAccepted
            // For example, an accepted invitation gets the user-plus icon and the accepted text
            // with isInvited hidden; a pending one gets the user-minus icon, the not-accepted text
            // and a visible isInvited.
            if (subAccount.invitationAccepted) {
                binding.iconImage.setImageResource(R.drawable.ic_circle_user_plus)
                binding.subtitleText.setText(R.string.invitation_accepted)
            } else {
                binding.iconImage.setImageResource(R.drawable.ic_circle_user_minus)
                binding.subtitleText.setText(R.string.invitation_not_accepted)
            }
            // The listener is set again on every bind and captures that bind's SubAccount, so a
            // recycled row reports the item it currently shows.
            binding.backButton.setOnClickListener { onDeleteClicked(subAccount) }
        }
    }
}
