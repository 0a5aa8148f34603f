/*
 * Subject screens share this base fragment, typed by their view binding.
 */
package cz.talsator.monitoring.ui.subjects

import androidx.viewbinding.ViewBinding
import cz.talsator.monitoring.ui.BaseFragment

abstract class BaseSubjectFragment<Views : ViewBinding> : BaseFragment<Views>()
