/*
 * Shows the subject list, its count and an add button, driven by SubjectsVM state observed in
 * onViewCreated. Each state first updates the loading overlay. It then fills the adapter, marks
 * active subjects, offers a retry, or shows a dialog. Group or subject change pushes from a
 * fragment-scoped FcmVM reload the list with loading shown. Row callbacks open the edit bottom
 * sheet or the delete dialog.
 */
package cz.talsator.monitoring.ui.subjects

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
import cz.talsator.monitoring.ui.dialogs.NoGroupErrorDialog
import cz.talsator.monitoring.databinding.FragmentSubjectsBinding
import app.extensions.observeLiveData
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.mapper2.toSubject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SubjectsFragment : BaseSubjectFragment<FragmentSubjectsBinding>() {

    /**
     * Koin scopes this to the hosting activity, so reloads the activity starts also reach this
     * fragment's state observer.
     */
    private val subjectsViewModel: SubjectsVM by sharedViewModel()
    private val fcmViewModel: FcmVM by viewModel()

    /**
     * Lazy because creation calls requireContext(), which needs an attached fragment; the first
     * use is in onViewCreated.
     */
    private val subjectAdapter: SubjectAdapter by lazy { createSubjectAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return setupLoadingView(FragmentSubjectsBinding.inflate(inflater, container, false), R.string.subjects)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(subjectsViewModel.state) { handleSubjectsState(it) }
        observeLiveData(fcmViewModel.state) { handleFcmState(it) }

        withBinding {
            subjectList.setHasFixedSize(true)
            subjectList.adapter = subjectAdapter
            addSubjectButton.setOnClickListener { showBottomSheet(BottomSheetSubjectFragment.newInstance(null, R.string.add_new_subject)) }
            // The count text starts with an empty number until the first SubjectsFound state fills
            // it in.
            subjectsCount.text = getString(R.string.subjects_count, "")
        }
    }

    private fun handleFcmState(state: FcmVM.FcmState) {
        // handle Refresh subjects push from backend
        if (state == FcmVM.FcmState.GroupChanged || state == FcmVM.FcmState.SubjectChanged) {
            Timber.d("FCM Group or Subjects changed - get subjects online")
            // Unlike the activity's handler, this reload passes showLoading rather than
            // forceOnline.
            subjectsViewModel.loadSubjects(showLoading = true)
        }
    }

    private fun handleSubjectsState(state: SubjectsVM.SubjectsState) {
        // This runs for every state, including the ones the when ignores, so any non-loading state
        // passes false to loading.
        updateLoadingState(state)
        when (state) {
            is SubjectsVM.SubjectsState.SubjectsFound -> showSubjectItems(state.items)
            is SubjectsVM.SubjectsState.ActiveSubjectsFound -> subjectAdapter.updateActiveSubjects(
                state.activeSubjectIds.toSet()
            )
            is SubjectsVM.SubjectsState.NoInternetError -> showButtonDialog(R.string.no_internet_tap_to_retry) {
                // A tap retries only when the failed request was a forced subject load; otherwise
                // it starts nothing here.
                if (state.forceLoadingSubjects) subjectsViewModel.loadSubjects(forceOnline = true)
            }
            SubjectsVM.SubjectsState.NoGroupError -> showDialog(NoGroupErrorDialog())
            is SubjectsVM.SubjectsState.ErrorState -> {
                Logging.logError(SubjectsFragment::class.java.simpleName, "Subjects state failed due to ${state.exception}")
                showErrorDialog(messageRes = R.string.something_went_wrong)
            }
            else -> {}
        }
    }

    private fun updateLoadingState(state: SubjectsVM.SubjectsState) {
        val isDeleting = state is SubjectsVM.SubjectsState.DeletingSubject
        val isLoadingSubjects = state is SubjectsVM.SubjectsState.LoadingSubjects
        val isLoading = state is SubjectsVM.SubjectsState.Loading
        // Only DeletingSubject and LoadingSubjects supply a message; plain Loading shows the
        // indicator with null text.
        loading(
            isDeleting || isLoadingSubjects || isLoading,
            if (isDeleting) {
                R.string.deleting_subject
            } else if (isLoadingSubjects) {
                R.string.loading_subjects
            } else {
                null
            }
        )
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showSubjectItems(items: List<SubjectsVM.SubjectAdapterItem>) {
        withBinding {
            // Only SubjectItem entries are counted, so other item types don't change the number;
            // for example, 3 SubjectItems among 5 items shows 3.
            subjectsCount.text = getString(R.string.subjects_count, items.filterIsInstance<SubjectsVM.SubjectAdapterItem.SubjectItem>().size.toString())
            subjectAdapter.setItems(items)
            // After the whole list is replaced, everything is redrawn at once, which is why the
            // lint warning is suppressed on this method.
            subjectAdapter.notifyDataSetChanged()
        }
    }

    private fun createSubjectAdapter(): SubjectAdapter {
        // Edit passes the row's subject straight to the bottom sheet, while delete first converts
        // it with toSubject() for DeleteSubjectDialog.
        return SubjectAdapter(
            requireContext(),
            false,
            false,
            { subject -> showBottomSheet(BottomSheetSubjectFragment.newInstance(subject, R.string.edit_subject)) },
            { subject -> showDialog(DeleteSubjectDialog(subject.toSubject(), false)) }
        )
    }
}
