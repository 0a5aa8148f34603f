/*
 * Shows sub-accounts in a RecyclerView, each row showing the email, an accepted or waiting
 * invitation state with a matching icon, and a delete button. The caller replaces the whole list
 * through setSubAccounts. Each row's delete click passes its SubAccount back through the
 * constructor callback, so the removal itself happens outside the adapter.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.share

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import cz.gartelix.lois.R
import cz.talsator.monitoring.databinding.ItemSubAccountBinding
import cz.talsator.monitoring.network.models.SubAccount

class SubAccountsAdapter(private val onSubAccountDeleted: (SubAccount) -> Unit) : RecyclerView.Adapter<SubAccountsAdapter.SubAccountsViewHolder>() {

    private var subAccounts = listOf<SubAccount>()

    override fun getItemCount() = subAccounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubAccountsViewHolder {
        return SubAccountsViewHolder(ItemSubAccountBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setSubAccounts(subAccounts: List<SubAccount>) {
        this.subAccounts = subAccounts
        // Every row is redrawn because the list is swapped wholesale with no diffing.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewHolder: SubAccountsViewHolder, position: Int) {
        val subAccount = subAccounts[position]
        viewHolder.bind(subAccount)
    }

    inner class SubAccountsViewHolder(viewBinding: ItemSubAccountBinding) : RecyclerView.ViewHolder(viewBinding.root) {
        private val binding = viewBinding

        fun bind(subAccount: SubAccount) {

            binding.userEmail.text = subAccount.email

            // The invited label is visible only while the invitation is still pending.
            binding.isInvited.isGone = subAccount.invitationAccepted

            if (subAccount.invitationAccepted) {
                binding.statusIcon.setImageResource(R.drawable.ic_invitation_accepted)
                binding.userStatus.setText(R.string.subaccounts_invite_state_accepted)
            } else {
                binding.statusIcon.setImageResource(R.drawable.ic_invitation_pending)
                binding.userStatus.setText(R.string.subaccounts_invite_state_waiting)
            }

            // A fresh listener is set on every bind, so a recycled row reports the sub-account it
            // shows now, not the one it was first bound to.
            binding.delete.setOnClickListener {
                onSubAccountDeleted(subAccount)
            }
        }
    }
}
