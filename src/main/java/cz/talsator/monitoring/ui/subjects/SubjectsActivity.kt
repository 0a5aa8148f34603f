/*
 * Hosts the subjects screen in portrait and routes FCM push state from the base class's
 * fcmViewModel into onFcmStateChanged. A SubjectChanged push forces an online reload on
 * SubjectsVM. Koin's viewModel() here and sharedViewModel() in SubjectsFragment resolve to the
 * same instance, so the fragment's list receives the result. Back presses pop fragments before
 * finishing.
 */
package cz.talsator.monitoring.ui.subjects

import android.os.Bundle
import cz.talsator.monitoring.BaseFcmActivity
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.databinding.ActivitySubjectsBinding
import app.extensions.lockPortraitOrientation
import app.extensions.observeLiveData
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SubjectsActivity : BaseFcmActivity<ActivitySubjectsBinding>() {

    private val viewModel: SubjectsVM by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockPortraitOrientation()
        setBinding(ActivitySubjectsBinding.inflate(layoutInflater))
        observeLiveData(fcmViewModel.state) { state ->
            onFcmStateChanged(state)
        }
    }

    override fun onFcmStateChanged(state: FcmVM.FcmState) {
        // The base handling runs for every state, and only SubjectChanged adds the forced reload
        // after it.
        super.onFcmStateChanged(state)
        if (state is FcmVM.FcmState.SubjectChanged) {
            Timber.d("FCM Subject changed - get subjects online")
            viewModel.loadSubjects(forceOnline = true)
        }
    }

    override fun handleBack() {
        // Close the activity once no fragment is left on the back stack
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.handleBack()
        } else {
            finish()
        }
    }
}
