/*
 * Shows a feedback form with an email field, a category spinner and a send button, and reacts to
 * what the view model reports back. A tap on send only starts `viewModel.sendFeedback()`. The
 * outcome comes back through the `feedbackState()` LiveData: success leaves the screen for the
 * feedback dialog, and any other result shows a toast. `emailVisibility()` shows or hides the
 * email title and field together. The spinner position is saved under "selected_index" and
 * restored at the end of `onViewCreated`, after the listeners are attached.
 */
package cz.talsator.clones.ui.feedback

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import cz.gartelix.lois.R
import cz.talsator.clones.ViewIds
import cz.talsator.clones.utils.Keyboards
import cz.talsator.clones.utils.Toasts
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedbackFragment : Fragment(R.layout.fragment_feedback) {

    /**
     * Created lazily by Koin; it owns the sending and publishes both LiveData streams observed in
     * onViewCreated.
     */
    private val viewModel: FeedbackViewModel by viewModel()

    private fun setupViews() {
        // `editText` of a TextInputLayout is nullable, so the two listeners below are attached
        // with safe calls.
        val feedbackEditText = requireView().findViewById<TextInputLayout>(ViewIds.email).editText

        // Both the watcher and the focus listener are given the fragment itself.
        feedbackEditText?.addTextChangedListener(EmailTextWatcher(this))
        feedbackEditText?.onFocusChangeListener = EmailFocusChangeListener(this)

        val categorySpinner = requireView().findViewById<AppCompatSpinner>(ViewIds.s_category)
        categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Recolors the selected item's view on every selection; the view argument can be null,
            // so the cast only runs when it is present.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (view != null) {
                    (view as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.text_gray))
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        requireView().findViewById<MaterialButton>(ViewIds.send).setOnClickListener {
            // Launched in the view lifecycle scope, so the coroutine is cancelled when the view is
            // destroyed; the result arrives through feedbackState, not as a return value.
            viewLifecycleOwner.lifecycleScope.launch { viewModel.sendFeedback() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val categorySpinner = view?.findViewById<AppCompatSpinner>(ViewIds.s_category)
        // `view` may already be null here, so nothing is saved then; the key must match the one
        // read in onViewCreated.
        if (categorySpinner != null) outState.putInt("selected_index", categorySpinner.selectedItemPosition)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here because setupViews relies on requireView().
        setupViews()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.feedbackState().observe(viewLifecycleOwner, Observer { result ->
            if (result == FeedbackResult.SUCCESS) {
                // Hides the keyboard before leaving, so it does not stay open over the dialog.
                Keyboards.hideKeyboard(this)
                val navController = this@FeedbackFragment.findNavController()
                // popUpTo the current destination with inclusive=true removes this form from the
                // back stack, so closing the dialog does not return to it.
                navController.navigate(
                    FeedbackDirections.Action.toFeedbackDialog(),
                    NavOptions.Builder().setPopUpTo(navController.currentDestination!!.id, true).build()
                )
                // Stops here so a success never also shows a toast.
                return@Observer
            }

            // Each validation result has its own message; any other value, such as a failed send,
            // falls to the generic failure text.
            Toasts.showToast(requireContext(), when (result) {
                FeedbackResult.EMPTY_CATEGORY -> R.string.feedback_empty_category
                FeedbackResult.EMPTY_MESSAGE -> R.string.feedback_empty_message
                FeedbackResult.EMPTY_EMAIL -> R.string.email_cannot_be_empty
                FeedbackResult.WRONG_FORMAT_EMAIL -> R.string.email_wrong_format
                else -> R.string.feedback_sending_fail
            })
        })

        viewModel.emailVisibility().observe(viewLifecycleOwner, Observer { showEmail ->
            val emailTitle = requireView().findViewById<TextView>(ViewIds.email_title)
            // GONE rather than INVISIBLE, so the layout closes the space the email rows took.
            emailTitle.visibility = if (showEmail) View.VISIBLE else View.GONE
            val emailEditText = requireView().findViewById<TextInputLayout>(ViewIds.email)
            emailEditText.visibility = if (showEmail) View.VISIBLE else View.GONE
        })

        // Restored after setupViews, so the spinner listener also recolors the restored item.
        if (savedInstanceState != null && savedInstanceState.containsKey("selected_index")) {
            requireView().findViewById<AppCompatSpinner>(ViewIds.s_category)
                .setSelection(savedInstanceState.getInt("selected_index"))
        }
    }
}
