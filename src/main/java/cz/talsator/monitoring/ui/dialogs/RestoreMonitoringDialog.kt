/*
 * Asks whether to resume monitoring that is still in progress. Arguments carry the subject list as
 * parcelables and the device role. On Yes, and only when hosted in MainActivity, the work goes to
 * the activity-scoped MainActivityVM. On No, a MASTER role binds to MasterService from the
 * application context. The connection callback then tells the service it was finished by the user
 * and unbinds. bindContext holds the binding context from bindService until that callback.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.ui.DeviceRole
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import timber.log.Timber
import ui.main.MainActivityVM

private const val ARG_SUBJECTS = "subjects"
/**
 * The constant name and the stored key differ, so readers must use the constant, not the literal.
 */
private const val ARG_DEVICE_ROLE = "monitor_unit"

/**
 * The no-argument constructor is needed for fragment re-creation, so the subjects and role go into
 * arguments.
 */
class RestoreMonitoringDialog() : BaseDialogFragment() {

    constructor(subjects: List<GenericMonitoringSubject>, monitorUnit: DeviceRole) : this() {
        arguments = bundleOf(
            ARG_SUBJECTS to subjects,
            ARG_DEVICE_ROLE to monitorUnit,
        )
    }

    /**
     * Scoped to the host activity, so these calls reach the same MainActivityVM instance the
     * activity uses.
     */
    private val viewModel: MainActivityVM by activityViewModel()
    /**
     * The same context that bound the service must unbind it. It is cleared afterwards so a
     * repeated connection callback does not unbind twice.
     */
    private var bindContext: Context? = null
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.d("onServiceConnected(): $className")

            // Only a MasterService.LocalBinder is acted on. Any other binder leaves the binding in
            // place.
            if (service is MasterService.LocalBinder) {
                val binder = service as MasterService.LocalBinder?
                binder?.service?.finishedByUser()
                // The binding exists only long enough to deliver finishedByUser.
                bindContext?.unbindService(this)
                bindContext = null
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Timber.d("onServiceDisconnected(): $className")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val arguments = requireArguments()
        // API 33+ uses the typed getter and older versions use the deprecated one. Both return
        // null when the key is absent.
        val subjects =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments.getParcelableArrayList(ARG_SUBJECTS, GenericMonitoringSubject::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments.getParcelableArrayList<GenericMonitoringSubject>(ARG_SUBJECTS)
            }
        // A missing or unreadable role defaults to MASTER.
        val monitorUnit = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(ARG_DEVICE_ROLE, DeviceRole::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable(ARG_DEVICE_ROLE) as? DeviceRole
        } ?: DeviceRole.MASTER

        return CustomAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.child_monitoring_in_progress_confirmation_dialog_title))
            .setPositiveButtonRes(R.string.yes) {
                Logging.logFlow(
                    "RestoreMonitoringDialog\$onCreateDialog",
                    "on positive button clicked - restore"
                )

                // Outside MainActivity, Yes only logs.
                if (activity is MainActivity) {
                    // Resume existing monitoring
                    if (monitorUnit == DeviceRole.MASTER) {
                        // Exactly one subject starts monitoring directly by its id. Zero or
                        // several subjects are emitted as a list instead, including an empty one.
                        if (subjects != null && subjects.size == 1) {
                            viewModel.startMonitoring(subjects.first().id)
                        } else {
                            if (subjects != null) {
                                viewModel.emitSubjects(subjects.toList())
                            }
                        }
                    } else {
                        if (subjects != null) {
                            // Non-master roles expect at least one subject, and the first must be
                            // a GenericSubject, whose inner subject is monitored.
                            viewModel.startMonitoringForSubject((subjects.first() as GenericMonitoringSubject.GenericSubject).subject)
                        }
                    }
                }
            }
            .setNegativeButtonRes(R.string.no) {
                Logging.logFlow(
                    "RestoreMonitoringDialog\$onCreateDialog",
                    "on negative button clicked - cancel"
                )

                // Force stop master
                if (monitorUnit == DeviceRole.MASTER) {
                    // With no attached activity, nothing is bound and the service is left running.
                    activity?.run {
                        bindContext = applicationContext
                        // Binding through the application context keeps the binding independent of
                        // the activity's lifetime. BIND_AUTO_CREATE creates the service if it is
                        // not running.
                        applicationContext.bindService(
                            Intent(requireActivity(), MasterService::class.java),
                            serviceConnection,
                            Context.BIND_AUTO_CREATE
                        )
                    }
                }
            }.create()
    }
}
