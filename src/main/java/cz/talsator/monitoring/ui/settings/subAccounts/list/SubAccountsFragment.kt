/*
 * SHOWS THE LIST OF SUB ACCOUNTS AND LETS THE PARENT USER INVITE OTHERS OR REMOVE ONE. EVERY STATE
 * FROM THE VIEW MODEL GOES THROUGH ONSTATECHANGED, WHICH TOGGLES THE LOADING OVERLAY AND THEN
 * RENDERS THAT STATE INTO THE BINDING. THE SHARE SCREEN IS OPENED FROM THE MENU ITEM, THE INVITE
 * BUTTON OR A NAVIGATETOSHARE STATE. TAPPING A LIST ROW SENDS THAT SUB ACCOUNT TO THE VIEW MODEL
 * FOR DELETION.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import cz.talsator.monitoring.databinding.FragmentSubAccountsBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import cz.talsator.monitoring.ui.settings.subAccounts.share.ShareFragment
import cz.talsator.monitoring.ui.settings.subAccounts.share.SubAccountsAdapter
import app.extensions.observeLiveData
import app.extensions.showErrorDialog
import app.extensions.showButtonDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubAccountsFragment : BaseSettingsFragment<FragmentSubAccountsBinding>() {

    private val viewModel: SubAccountsVM by viewModel()
    /**
     * LAZY, SO ONE ADAPTER IS KEPT PER FRAGMENT INSTANCE AND REATTACHED WHEN THE VIEW IS
     * RECREATED. ROW CLICKS ARE ROUTED TO ONSUBACCOUNTCLICK.
     */
    private val adapter by lazy { SubAccountsAdapter(::onSubAccountClick) }

    // WHEN FRAGMENT HAS BEEN RESUMED, CHECK USER STATE
    override fun onResume() {
        super.onResume()
        viewModel.checkUserState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        setupLoadingView(FragmentSubAccountsBinding.inflate(inflater, container, false), R.string.title_sub_accounts)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()

        observeLiveData(viewModel.state, ::onStateChanged)

        withBinding {
            bindViews(this)
        }
    }

    /**
     * THE SAME FLAG GOES INTO THE SHARE ARGUMENTS AND THE TRANSACTION, SO THE SHARE SCREEN KNOWS
     * WHETHER IT WAS PUSHED ONTO THE BACK STACK.
     */
    private fun navigateToShare(addToBackStack: Boolean) {
        changeFragment(ShareFragment(), ShareFragment.createArguments(addToBackStack), addToBackStack)
    }

    private fun onStateChanged(state: SubAccountsVM.SubAccountsState) {
        // THE OVERLAY SHOWS ONLY FOR LOADING. ANY OTHER STATE HIDES IT BEFORE IT IS RENDERED.
        loading(state is SubAccountsVM.SubAccountsState.Loading, null)

        withBinding {
            renderState(state, this)
        }
    }

    private fun renderState(state: SubAccountsVM.SubAccountsState, bindings: FragmentSubAccountsBinding) {
        when (state) {
            is SubAccountsVM.SubAccountsState.ListLoaded -> {
                bindings.apply {
                    labelListOfSubAccounts.isVisible = true
                    subAccountCount.isVisible = true
                    divider.isVisible = true

                    // THE PLACEHOLDER IS FILLED WITH THE LIST SIZE, SO THREE SUB ACCOUNTS GIVE A
                    // COUNT OF 3.
                    subAccountCount.text = String.format(getString(R.string.label_last_sync), state.list.size)

                    adapter.setSubAccounts(state.list)

                    // WE SHOULD ALWAYS SHOW THE BUTTON TO ALLOW PARENT USER TO ADD PEOPLE, EVEN IF NO SUB ACCOUNTS EXIST
                    btnInviteUser.isVisible = true
                    txtInviteAnother.isVisible = true
                }
            }
            is SubAccountsVM.SubAccountsState.AccessRemovalError -> {
                Logging.logError(
                    SubAccountsFragment::class.java.simpleName,
                    "State failed due to ${state.exception}"
                )
                showErrorDialog(messageRes = R.string.error_general)
            }
            // OPENED WITHOUT THE BACK STACK, SO BACK FROM SHARE DOES NOT RETURN HERE. MENU AND
            // BUTTON NAVIGATION PASS TRUE INSTEAD.
            SubAccountsVM.SubAccountsState.NavigateToShare -> navigateToShare(false)
            SubAccountsVM.SubAccountsState.NoInternetError -> showButtonDialog()
            else -> { /* Loading state */
            }
        }
    }

    private fun setupMenu() {
        // TIED TO VIEWLIFECYCLEOWNER, SO THE PROVIDER IS REMOVED WITH THE VIEW AND A RECREATED
        // VIEW DOES NOT ADD A DUPLICATE MENU.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_share, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // RETURNING TRUE CONSUMES THE SHARE ITEM. FALSE LEAVES ANY OTHER ITEM FOR OTHER
                // HANDLERS.
                return when (menuItem.itemId) {
                    R.id.menu_share -> {
                        navigateToShare(true)
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner)
    }

    private fun bindViews(bindings: FragmentSubAccountsBinding) {
        bindings.apply {
            userList.adapter = adapter

            // HANDLE BUTTON ACTION HERE
            btnInviteUser.setOnClickListener {
                navigateToShare(true)
            }
        }
    }

    private fun onSubAccountClick(subAccount: SubAccount) {
        // THE REMOVAL IS REQUESTED AS SOON AS THE ROW IS TAPPED, WITH NO CONFIRMATION SHOWN BY
        // THIS FRAGMENT.
        viewModel.deleteAccount(subAccount)
    }
}
