/*
 * Shows a bottom sheet whose body is the Compose `ToolsContent` screen, hosted in the root view of
 * `ComposeFragmentBinding`. The sheet wires two callbacks into that content: one closes the sheet,
 * the other opens a link. The binding is inflated in `onCreateView` and handed to `attachBinding`,
 * whose result becomes the fragment's view.
 */
package cz.talsator.monitoring.ui.billing.dialogs.tools

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.databinding.ComposeFragmentBinding
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment

class ToolsBottomSheet : BaseExpandedBottomSheetDialogFragment<ComposeFragmentBinding>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ComposeFragmentBinding.inflate(inflater, container, false)

        binding.root.apply {
            setContent {
                // A tapped URL is parsed into an `ACTION_VIEW` intent and wrapped in a chooser
                // with no title, so the user picks the app that opens it.
                ToolsContent(
                    onClick = { dismiss() },
                    onTextChange = { url ->
                        startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), null))
                    }
                )
            }
        }

        return bindView(binding)
    }

    /**
     * Overrides the base class flag with false for this sheet.
     */
    override fun isSkipCollapsed() = false
}
