/*
 * Shows an expanded bottom sheet dialog built on ComposeFragmentBinding; onCreateView inflates the
 * binding and hands it to the base class's setupBinding, whose returned View becomes the
 * fragment's root.
 */
package cz.talsator.monitoring.ui.billing.dialogs.essentailBabyTools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.databinding.ComposeFragmentBinding
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment

class EssentialBabyToolsBottomSheet : BaseExpandedBottomSheetDialogFragment<ComposeFragmentBinding>() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false keeps the inflated view detached, because the fragment framework adds the
        // returned view to its container itself.
        return bindView(ComposeFragmentBinding.inflate(inflater, container, false))
    }


}
