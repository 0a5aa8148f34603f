/*
 * Base for fragments whose layout includes a section footer. createView inflates the subclass
 * binding, binds the footer views to the same root and sets the footer title from a string
 * resource. The footer binding is held only from createView until onDestroyView.
 */
package cz.talsator.monitoring.ui.main

import android.view.View
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.ui.BaseFragment
import app.ui.binding.SectionFooterBinding

abstract class BaseMainFragment<Views : ViewBinding> : BaseFragment<Views>() {

    private var binding: SectionFooterBinding? = null

    /**
     * A null resource id leaves the title text as the layout defines it.
     */
    private fun setTitle(@StringRes titleRes: Int?) {
        titleRes?.let { id ->
            withFooterBinding {
                titleText.text = getString(id)
            }
        }
    }

    protected fun createView(viewBinding: Views, @StringRes titleRes: Int?): View {
        return inflateBinding(viewBinding).also {
            binding = SectionFooterBinding.bind(it)
            setTitle(titleRes)
        }
    }

    private fun withFooterBinding(block: SectionFooterBinding.() -> Unit) {
        binding?.let(block)
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
