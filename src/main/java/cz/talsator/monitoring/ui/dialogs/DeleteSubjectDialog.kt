package cz.talsator.monitoring.ui.dialogs

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.subjects.SubjectsActivity
import cz.talsator.monitoring.ui.subjects.SubjectsVM
import app.extensions.getBooleanOr
import cz.talsator.monitoring.ui.main.MainActivityVM
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class DeleteSubjectDialog(): BaseDialogFragment() {

    /**
     * Data goes into arguments rather than fields because Android recreates fragments through the
     * no-arg constructor and restores only the arguments bundle.
     */
    constructor(subject: Subject, isFromSubjectBottomSheet: Boolean) : this() {
        arguments = bundleOf(
            "subject" to subject,
            "from_subjects_bottom_sheet" to isFromSubjectBottomSheet
        )
    }

    private val subjectsVm: SubjectsVM by activityViewModel()
    private val mainVm: MainActivityVM by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Missing arguments fall back to an empty subject
        val subject = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("subject", Subject::class.java)
            } else {
                // Before API 33 only the untyped call exists. The safe cast turns a value of
                // another type into null, which then falls back to Subject().
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("subject") as? Subject
            }
        } ?: Subject()
        val isFromSubjectBottomSheet = arguments.getBooleanOr("from_subjects_bottom_sheet", false)

        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.dialog_delete_subject_title)
            .setMessage(getString(R.string.dialog_delete_subject_message))
            .setPositiveButtonRes(R.string.common_delete) {
                // Order matters: the bottom-sheet flag is checked first, so it routes to
                // subjectsVm even when the host is MainActivity. If no branch matches, confirming
                // deletes nothing.
                when {
                    isFromSubjectBottomSheet -> {
                        subjectsVm.deleteSubject(subject)
                    }
                    activity is MainActivity -> {
                        mainVm.deleteSubject(subject)
                    }
                    activity is SubjectsActivity -> {
                        subjectsVm.deleteSubject(subject)
                    }
                }
            }
            .setNegativeButtonRes(R.string.common_cancel)
            .create()
    }
}
