/*
 * Shows a bottom sheet with the health-check errors and warnings for one subject, whose id is
 * passed to newInstance. When its view is created, it gives the host activity's MasterService and
 * the subject id to HealthCheckVM. It then gives the view model any result the service already
 * holds for that id. Finally it renders HealthCheckContent from the view model's flows and the
 * subject's showRecommendations flag. Actions in the sheet log events, dismiss it, open the system
 * settings page for the app, toggle that flag, or ask the view model to run the check again.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.core.os.bundleOf
import app.ui.binding.ComposeRootBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.monitoring.healthCheck.content.HealthCheckContent
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckActions
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.ui.monitoring.settings.MonitorSettingsActivity
import app.extensions.getOrCreateLocalMasterState
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckResult
import state.HealthCheckData
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.healthcheck.HealthCheckVM

class BottomSheetHealthCheckFragment : BaseExpandedBottomSheetDialogFragment<ComposeRootBinding>() {

    override fun getBackgroundResource() = R.drawable.settings_card_bg

    private val viewModel: HealthCheckVM by viewModel()

    /**
     * Read lazily from the arguments set by newInstance; requireArguments throws if the fragment
     * has no arguments, and the value is null when the key is absent.
     */
    private val subjectId: String? by lazy { requireArguments().getString("subjectId") }

    // The service is provided by whichever host activity opened this sheet
    private val masterService: MasterService by lazy {
        // Resolved on first use in onViewCreated; any other host throws IllegalStateException, and
        // a MasterActivity whose masterService is still null throws NullPointerException.
        when (val hostActivity = activity) {
            is MasterActivity -> hostActivity.masterService!!
            is MonitorSettingsActivity -> hostActivity.service as MasterService
            else -> error("Activity $hostActivity has no MasterService")
        }
    }

    /**
     * Reports expandOnShow, which starts false, so skipping the collapsed state is not requested.
     */
    override fun isSkipCollapsed() = expandOnShow

    private var expandOnShow = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ComposeRootBinding.inflate(layoutInflater)
        return bindView(binding)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set before the content is composed, so any action the content triggers already sees this
        // service and subject id.
        viewModel.masterService = masterService
        viewModel.selectedServer = subjectId

        // A null id becomes an empty string as the subject key here, while the results map below
        // is looked up with the nullable id itself.
        val subject = masterService.subjectStates.getOrCreateLocalMasterState(subjectId.orEmpty())
        (masterService.healthCheckResults().value as Map<String?, HealthCheckResult>?)?.get(subjectId)?.let {
            // The sheet starts with the last stored result for this subject instead of waiting for
            // a new check.
            viewModel.updateResult(it)
        }

        withBinding {
            // Each collectAsState call subscribes the composition to its flow, so new errors,
            // warnings, loading state or showRecommendations values recompose the content.
            root.setContent {
                HealthCheckContent(
                    data = HealthCheckData(
                        errors = viewModel.errors.collectAsState().value,
                        warnings = viewModel.warnings.collectAsState().value,
                        hasInternetConnection = subject.showRecommendations.collectAsState().value,
                        progressVisible = viewModel.loading.collectAsState().value,
                    ),
                    actions = HealthCheckActions(
                        close = {
                            logEvent("health_check_cancel")
                            dismiss()
                        },
                        openAppSettings = {
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(Uri.fromParts("package", context?.packageName, null))
                            startActivity(intent)
                        },
                        switchShowRecommendations = { value -> subject.showRecommendations.value = value },
                        checkConnection = {
                            logEvent("health_check_conections")
                            viewModel.checkIssues()
                        },
                    )
                )
            }
        }
    }

    companion object {
        /**
         * The id goes into the arguments bundle so it survives fragment recreation and is read
         * back by subjectId.
         */
        fun newInstance(subjectId: String): BottomSheetHealthCheckFragment {
            return BottomSheetHealthCheckFragment().apply {
                arguments = bundleOf("subjectId" to subjectId)
            }
        }
    }
}
