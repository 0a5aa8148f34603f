/*
 * Runs the onboarding pager: a ViewPager2 with a circle indicator, a Next button and a Skip
 * button. The indicator's child count serves as the page count, both for relabeling Next as "done"
 * on the last page and for deciding when Next finishes. Skip, and Next on the last page, call
 * closeOnboarding. That method waits for `viewModel.finishOnboarding()` before it shows the action
 * bar again and navigates away. Back steps one page back, and on the first page it finishes the
 * activity.
 */
package cz.talsator.clones.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import cz.gartelix.lois.R
import cz.talsator.clones.ViewIds
import kotlinx.coroutines.launch
import me.relex.circleindicator.CircleIndicator3
import org.koin.androidx.viewmodel.ext.android.viewModel

class OnboardingFragment : Fragment(R.layout.fragment_onboarding) {

    init {
        E1(false)
    }

    /**
     * Created lazily by Koin.
     */
    private val viewModel: OnboardingViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (activity as AppCompatActivity?)?.supportActionBar?.hide()

        requireView().findViewById<ViewPager2>(ViewIds.pager).apply { this.adapter = OnboardingAdapter(requireContext()) }
        // Binds the indicator to the same pager, so its dots follow the pages.
        requireView().findViewById<CircleIndicator3>(ViewIds.indicator).setViewPager(requireView().findViewById(ViewIds.pager))

        requireView().findViewById<ViewPager2>(ViewIds.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                requireView().findViewById<CircleIndicator3>(ViewIds.indicator).apply {
                    // last page shows the finishing label
                    if (position == this.childCount - 1) {
                        val title = requireView().findViewById<MaterialButton>(ViewIds.next)

                        title.text = getString(R.string.done)
                    } else {
                        val title = requireView().findViewById<MaterialButton>(ViewIds.next)

                        title.text = getString(R.string.general_button_next)
                    }
                }
            }
        })

        requireView().findViewById<MaterialButton>(ViewIds.next).setOnClickListener {
            // With three pages, Next on item 2 gives 2 + 1 == 3, so it closes instead of scrolling
            // past the end.
            if (requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem + 1 ==
                    requireView().findViewById<CircleIndicator3>(ViewIds.indicator).childCount) {
                // Uses the fragment's lifecycleScope, not the view's, for the suspend call.
                lifecycleScope.launch { closeOnboarding() }
                return@setOnClickListener
            }

            // The true argument makes the move to the next page a smooth scroll.
            requireView().findViewById<ViewPager2>(ViewIds.pager).setCurrentItem(
                    requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem + 1, true)
        }

        requireView().findViewById<MaterialButton>(ViewIds.skip).setOnClickListener {
            lifecycleScope.launch { closeOnboarding() }
        }
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // On page 0 this gives -1, so back finishes the activity instead of paging.
                val previousItem = requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem - 1

                if (previousItem >= 0) {
                    requireView().findViewById<ViewPager2>(ViewIds.pager).setCurrentItem(previousItem, true)
                } else {
                    requireActivity().finish()
                }
            }
        })
    }

    /**
     * The order matters: finishOnboarding completes first, then the action bar hidden in
     * onViewCreated is shown again, and only then does navigation run.
     */
    private suspend fun closeOnboarding() {
        viewModel.finishOnboarding()
        (activity as AppCompatActivity?)?.supportActionBar?.show()

        findNavController().y()
    }
}
