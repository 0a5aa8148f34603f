/*
 * Edits an existing subject or creates a new one, with the avatar chosen from a ViewPager2 whose
 * page index is read as an AvatarType ordinal. The optional subject argument decides the mode.
 * With a subject, the name, avatar page and delete button are set up and saving calls setSubject.
 * Without one, delete is hidden and saving calls addSubject. A custom avatar from the camera or
 * the image picker is added to the adapter, and the pager jumps to its last page.
 */
package cz.talsator.clones.ui.subjects

import android.Manifest
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import cz.gartelix.lois.R
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.clones.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.relex.circleindicator.CircleIndicator3
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubjectFragment : Fragment(R.layout.fragment_subject) {
    private val navArgs by navArgs<SubjectFragmentArgs>()
    private val vm by viewModel<SubjectViewModel>()
    private val avatarAdapter = AvatarAdapter()

    /**
     * This is registered during construction because the Activity Result API requires registration
     * before the fragment starts. A true result means the camera saved a photo, and the adapter is
     * then given vm.pendingUri.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) {
        if (it) {
            avatarAdapter.addCustomAvatar(vm.pendingUri)
            val avatarPager = requireView().findViewById<ViewPager2>(ViewIds.avatar_pager)
            // ViewPager2 clamps an out-of-range index to its last page, so Int.MAX_VALUE selects
            // the last item.
            avatarPager.currentItem = Int.MAX_VALUE
            avatarAdapter.notifyItemChanged(avatarPager.currentItem)
        } else {
            vm.viewModelScope.launch {
                vm.onPictureCancelled()
            }
        }
    }

    /**
     * The pager order must match the AvatarType declaration order. For example, page 2 maps to the
     * third constant.
     */
    private fun selectedAvatarType(): AvatarType {
        val types = AvatarType.values()
        val currentItem = requireView().findViewById<ViewPager2>(ViewIds.avatar_pager).currentItem
        return types[currentItem]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every close event from the view model pops this screen.
        vm.closeEvent.observe(viewLifecycleOwner, Dispatchers.Main) {
            findNavController().navigateUp()
        }

        val avatarPager = requireView().findViewById<ViewPager2>(ViewIds.avatar_pager)
        avatarPager.adapter = avatarAdapter
        requireView().findViewById<CircleIndicator3>(ViewIds.avatar_indicator).setViewPager(avatarPager)

        val subject = navArgs.subject

        if (subject != null) {
            val actionBar = (requireActivity() as AppCompatActivity).supportActionBar!!
            actionBar.title = "Edit subject"
            requireView().findViewById<TextInputLayout>(ViewIds.subject_editor)
                .editText!!.setText(subject.name)

            // Only customizable avatars load a stored image. Its address is the rest string plus
            // v1/images/ plus the subject uuid, which must be non-null here.
            if (subject.avatarType == AvatarType.CUSTOMIZABLE) {
                avatarAdapter.addCustomAvatar(
                    (getString(R.string.rest) + "v1/images/" + subject.uuid!!).toUri()
                )
            }

            // Passing false skips the scroll animation, so the pager opens directly on the saved
            // avatar's page.
            avatarPager.setCurrentItem(subject.avatarType.ordinal, false)

            requireView().findViewById<MaterialButton>(ViewIds.ok_save_button).setOnClickListener {
                vm.setSubject(subject, selectedAvatarType())
            }

            requireView().findViewById<MaterialButton>(ViewIds.delete_button).setOnClickListener {
                vm.deleteSubject(subject)
            }
        } else {
            val actionBar = (requireActivity() as AppCompatActivity).supportActionBar!!
            actionBar.setTitle(R.string.new_subject)
            requireView().findViewById<MaterialButton>(ViewIds.delete_button).visibility = View.GONE

            requireView().findViewById<MaterialButton>(ViewIds.ok_save_button).setOnClickListener {
                vm.addSubject(selectedAvatarType())
            }
        }

        // The camera opens only if every requested permission was granted. Any denial leaves the
        // tap without effect.
        val permission = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.all { it }) {
                viewLifecycleOwner.lifecycleScope.launch {
                    takePicture.launch(vm.createImageUri())
                }
            }
        }

        requireView().findViewById<MaterialButton>(ViewIds.ok_camera_button).setOnClickListener {
            val noWritePermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val noCameraPermission = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)

            if (noWritePermission != PackageManager.PERMISSION_GRANTED || noCameraPermission != PackageManager.PERMISSION_GRANTED) {
                // Below API 29 the storage write permission is requested along with the camera
                // permission. From API 29 on, only the camera permission is requested.
                if (Build.VERSION.SDK_INT < 29) {
                    permission.launch(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                } else {
                    permission.launch(arrayOf(Manifest.permission.CAMERA))
                }
            } else {
                viewLifecycleOwner.lifecycleScope.launch {
                    takePicture.launch(vm.createImageUri())
                }
            }
        }

        val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) {
            if (it != null) {
                // From API 29 on, only content-scheme URIs are accepted. For example, a file URI
                // shows the error toast and is ignored.
                if (Build.VERSION.SDK_INT >= 29 && it.scheme != ContentResolver.SCHEME_CONTENT) {
                    Toast.makeText(requireContext(), R.string.error_photo_pick, Toast.LENGTH_LONG).show()
                } else {
                    // The view model stores the picked URI before the adapter shows it, mirroring
                    // the camera path.
                    vm.setCustomImage(it)
                    avatarAdapter.addCustomAvatar(it)
                    avatarPager.currentItem = Int.MAX_VALUE
                    avatarAdapter.notifyItemChanged(avatarPager.currentItem)
                }
            }
        }

        requireView().findViewById<MaterialButton>(ViewIds.ok_pick_button).setOnClickListener {
            imagePicker.launch("image/*")
        }
    }
}
