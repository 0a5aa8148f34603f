/*
 * Shows a pairing code as a row of digit views and moves the user on as the view models report
 * progress. Every view-model output is observed with the view lifecycle owner, so callbacks stop
 * when the view is destroyed. When a code arrives, one view per digit is inflated into the root
 * constraint layout, and a ConstraintSet then chains the digits horizontally and places them
 * between the header and the subtext. Completion either writes a flag into the previous back-stack
 * entry's saved state and pops back, or navigates forward, depending on the parentPaired argument.
 */
package cz.talsator.clones.ui.pairing

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.progressindicator.ProgressIndicator
import com.google.android.material.textview.MaterialTextView
import cz.gartelix.lois.R
import cz.talsator.clones.ViewIds.ConstraintLayoutViewId
import cz.talsator.clones.ViewIds.CreateCodeViewId
import cz.talsator.clones.ViewIds.GuidelineViewId
import cz.talsator.clones.ViewIds.PairingNumberViewId
import cz.talsator.clones.ViewIds.ProgressIndicatorId
import cz.talsator.clones.ViewIds.TextViewId
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import kotlin.math.roundToInt

class CreateCodeFragment : Fragment(R.layout.fragment_create_code) {

    private val viewModel: CreateCodeViewModel by viewModel()
    private val pairingViewModel: PairingViewModel by viewModel()
    private val args: CreateCodeFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navController = findNavController()

        // With parentPaired set, the previous screen learns of success through the
        // "nancyParentPaired" key in its saved state handle and this screen is popped; otherwise
        // the flow goes on to finish_pairing. The !! throws if there is no previous back-stack
        // entry.
        viewModel.pairingDone.observe(viewLifecycleOwner) {
            if (args.parentPaired) {
                navController.previousBackStackEntry!!.savedStateHandle.set(
                    "nancyParentPaired",
                    true
                )
                navController.popBackStack()
            } else {
                navController.navigate(R.id.finish_pairing)
            }
        }
        // Reports back whatever the argument says. The flag must be set before popBackStack,
        // because after the pop previousBackStackEntry would point to a different entry.
        viewModel.parentPaired.observe(viewLifecycleOwner) {
            navController.previousBackStackEntry!!.savedStateHandle.set("nancyParentPaired", true)
            navController.popBackStack()
        }

        viewModel.pairings.observe(viewLifecycleOwner) { pairings ->
            for ((deviceId, pairingInfo) in pairings) {
                // only navigate while this fragment is the current destination
                if (navController.currentDestination?.id == R.id.create_code_fragment) {
                    // The destination check above stops a second map entry from navigating again:
                    // after the first navigate, the current destination is no longer
                    // create_code_fragment, so with two entries only the first is opened.
                    val directions = CreateCodeFragmentDirections.toPairedDevice(deviceId, pairingInfo)
                    navController.navigate(directions)
                }
            }
        }

        pairingViewModel.result.observe(viewLifecycleOwner) { code ->
            if (code != null) {
                // Resetting to null before handling keeps a later delivery of the same value from
                // handling the code twice. The observer is called again with null, and the null
                // check skips that call.
                pairingViewModel.result.value = null
                viewLifecycleOwner.lifecycleScope.launch {
                    // Runs in a coroutine tied to the view lifecycle, and that coroutine's scope
                    // is passed along.
                    handlePairingResult(code, this)
                }
            }
        }

        viewModel.code.observe(
            viewLifecycleOwner, { code ->
                val ids = mutableListOf<Int>()
                // Each digit gets its own inflated view with a freshly generated id. Inflating
                // with attachToRoot false lets the id be set before addView. The ids are collected
                // in display order for the chain.
                for (number in code) {
                    val cl = requireView().findViewById<ConstraintLayout>(ConstraintLayoutViewId)
                    val inflater = layoutInflater
                    val pairingNumber = inflater.inflate(R.layout.pairing_number, cl, false)
                    val text = pairingNumber.findViewById<MaterialTextView>(PairingNumberViewId)
                    text.text = number.toString()
                    pairingNumber.id = View.generateViewId()
                    ids.add(pairingNumber.id)
                    cl.addView(pairingNumber)
                }
                Timber.d("$ids")

                val cs = ConstraintSet()
                // The set is cloned only after all digits are added, so the new children are part
                // of it.
                cs.clone(requireView().findViewById<ConstraintLayout>(ConstraintLayoutViewId))

                // If no guideline is found, the chain ends at the parent's end instead.
                // CHAIN_PACKED keeps the digits together as one group.
                val guideline =
                    requireView().findViewById<Guideline>(GuidelineViewId)

                // Chain the digits between the parent start and the guideline
                cs.createHorizontalChain(
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    guideline?.id ?: ConstraintSet.PARENT_ID,
                    ConstraintSet.END,
                    ids.toIntArray(),
                    null,
                    ConstraintSet.CHAIN_PACKED
                )

                // set margins of views in chain
                val margin = resources.getDimension(R.dimen.margin_padding_tiny).roundToInt()

                // ids[0] throws on an empty code, so at least one digit is required. For code
                // 1234, all four ids, the first included, are pinned top and bottom to the first
                // digit so they share one vertical position. Each also gets the tiny margin on
                // both sides.
                val first = ids[0]
                // Align all digits vertically with the first one
                for (id in ids) {
                    cs.connect(id, ConstraintSet.TOP, first, ConstraintSet.TOP)
                    cs.connect(id, ConstraintSet.BOTTOM, first, ConstraintSet.BOTTOM)
                    cs.setMargin(id, ConstraintSet.START, margin)
                    cs.setMargin(id, ConstraintSet.END, margin)
                }

                // Connect first child to header
                val createCode = requireView().findViewById<MaterialTextView>(CreateCodeViewId)
                // Header and first digit are connected in both directions, linking them vertically
                // so that the digit row is positioned relative to the header.
                cs.connect(first, ConstraintSet.TOP, createCode.id, ConstraintSet.BOTTOM)
                cs.connect(createCode.id, ConstraintSet.BOTTOM, first, ConstraintSet.TOP)

                // Connect subtext to first child
                val subText = requireView().findViewById<MaterialTextView>(TextViewId)
                // Likewise, first digit and subtext are connected both ways, so the whole digit
                // row sits between header and subtext.
                cs.connect(subText.id, ConstraintSet.TOP, first, ConstraintSet.BOTTOM)
                cs.connect(first, ConstraintSet.BOTTOM, subText.id, ConstraintSet.TOP)

                // finally, apply the constraint set to the layout
                cs.applyTo(requireView().findViewById<ConstraintLayout>(ConstraintLayoutViewId))
            }
        )

        viewModel.loading.observe(
            viewLifecycleOwner, { loading ->

                val constraintLayout = requireView().findViewById<ViewGroup>(ConstraintLayoutViewId)
                // While loading, every child of the root layout, the digit views included, is
                // hidden with GONE; they all become visible again once loading ends.
                for (i in 0 until constraintLayout.childCount) {
                    constraintLayout.getChildAt(i).apply {
                        visibility = if (loading) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                }

                val indicator = requireView().findViewById<ProgressIndicator>(ProgressIndicatorId)
                if (loading) {
                    indicator.show()
                } else {
                    indicator.hide()
                }
            }
        )

        // Each code event opens the pairing-code screen with that code, and each finish event
        // opens the finish screen.
        viewModel.codeEvents.collectIn(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) { code ->
            navController.navigate(CreateCodeFragmentDirections.toPairingCode(code))
        }
        viewModel.finishEvents.collectIn(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) {
            navController.navigate(CreateCodeFragmentDirections.toFinishPairing())
        }
    }
}
