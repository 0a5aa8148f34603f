/*
 * Shows up to four subjects from the navigation arguments, each in its own container as a child
 * ParentFragment, and hides containers that have no subject. On each start it also builds a
 * deep-link pending intent back to this grid with the same arguments and hands it to the view
 * model.
 */
package cz.talsator.clones.ui.parent

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.commit
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import cz.gartelix.lois.R
import cz.talsator.annie2.rest.annie2.model.Subject
import cz.talsator.annie2.types.DeviceId
import cz.talsator.clones.ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

class GridFragment : Fragment(R.layout.fragment_grid) {
    private val args: GridFragmentArgs by navArgs()
    private val viewModel: GridViewModel by viewModel()

    override fun onStart() {
        super.onStart()

        // Rebuilt on every onStart, so the view model gets a fresh intent each time the fragment
        // becomes visible.
        val pendingIntent = findNavController().createDeepLink().setDestination(R.id.grid_fragment)
            .setArguments(args.toBundle()).createPendingIntent()

        viewModel.setPendingIntent(pendingIntent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Containers are paired with subjects by position, and getOrNull gives null past the end
        // of the list. For example, two subjects leave containers 3 and 4 mapped to null, and any
        // subjects beyond four are never shown.
        val subjectContainers: Map<FragmentContainerView, Subject?> = arrayOf<FragmentContainerView>(
            requireView().findViewById(ViewIds.Subject1),
            requireView().findViewById(ViewIds.Subject2),
            requireView().findViewById(ViewIds.Subject3),
            requireView().findViewById(ViewIds.Subject4)
        )
            .mapIndexed { index, card ->
                card to args.subjects.getOrNull(index)
            }
            .toMap()

        // Child fragments are added only on first creation. After recreation, the child fragment
        // manager restores them, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            childFragmentManager.commit {
                subjectContainers.forEach { (container, subject) ->
                    if (subject == null) {
                        return@forEach
                    }

                    replace(
                        container.id,
                        ParentFragment(
                            subject = subject,
                            deviceId = runCatching {
                                // The device ID is taken from deviceIds at the subject's index. If
                                // that index is out of range, the lookup throws and runCatching
                                // turns it into null. For example, three subjects with two device
                                // IDs give the third subject a null device ID.
                                DeviceId(args.deviceIds[args.subjects.indexOf(subject)])
                            }.getOrNull(),
                            mode = if (args.subjects.size == 1)
                                ParentFragment.Mode.FULL
                            else
                                ParentFragment.Mode.SMALL
                        )
                    )
                }
            }
        }

        // Visibility is set on every view creation, including recreated views.
        subjectContainers.forEach { (view, subject) ->
            view.isGone = subject == null
        }
    }
}
