/*
 * Shows one row per AvatarType entry in a RecyclerView and loads each row's image through the
 * image-loading extensions. The customizable row picks its image in this order: a chosen Uri, then
 * a remote avatar URL loaded with auth headers fetched in a main-thread coroutine, then the
 * built-in avatar for its type. showCustomAvatar stores the Uri and redraws only that row, and
 * bind reads the adapter's shared fields each time a holder is bound.
 */
package cz.talsator.monitoring.ui.subjects

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import app.domain.GetSubjectAuthUseCase
import app.extensions.loadAvatar
import app.extensions.loadImage
import app.extensions.loadUriImage
import cz.talsator.monitoring.databinding.ItemAvatarBinding
import androidx.recyclerview.widget.RecyclerView
import coil.request.CachePolicy
import cz.talsator.monitoring.device.models.AvatarType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Headers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

internal class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.AvatarViewHolder>(), CoroutineScope, KoinComponent {
  /**
   * Coroutines launched by holders run on the main thread under one Job owned by the adapter.
   */
  override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

  private val authServiceLazy: GetSubjectAuthUseCase by inject()

  internal var avatarUrl: String? = null
    set(value) {
      field = value
    }

  private var avatarHeaders: Headers? = null
  private var customAvatarUri: Uri? = null

  /**
   * Rows follow AvatarType.entries order, so position n binds entries[n].
   */
  override fun getItemCount() = AvatarType.entries.size

  override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
    holder.bind(AvatarType.entries[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
    val binding = ItemAvatarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return AvatarViewHolder(binding)
  }

  internal fun showCustomAvatar(externalUri: Uri) {
    customAvatarUri = externalUri
    // indexOf gives the row position because rows map one to one onto entries.
    val indexOfCustomizable = AvatarType.entries.indexOf(AvatarType.CUSTOMIZABLE)
    Timber.d("Avatars: createCustomAvatar(): uri $externalUri - index $indexOfCustomizable")
    notifyItemChanged(indexOfCustomizable)
  }

  inner class AvatarViewHolder(private val binding: ItemAvatarBinding) : RecyclerView.ViewHolder(binding.root) {
    private var loadJob: Job? = null

    fun bind(type: AvatarType) {
      // Cancels a pending auth fetch from an earlier bind so a recycled holder doesn't load
      // another row's image.
      loadJob?.cancel()
      loadJob = null
      Timber.d("Avatars: binding(): type $type")
      if (type == AvatarType.CUSTOMIZABLE) {
        when {
          customAvatarUri != null -> binding.avatar.loadUriImage(customAvatarUri!!, placeholderRes = 2131231588)
          // The remote avatar needs the subject's auth, which is fetched asynchronously
          avatarUrl != null && avatarHeaders == null -> loadJob = launch {
            val headers = authServiceLazy.execute()
            // Checks again after the suspend, so a Uri chosen in the meantime takes priority over
            // the remote URL.
            if (!isActive || customAvatarUri != null) return@launch
            binding.avatar.loadImage(avatarUrl!!, placeholderRes = 2131231588, cachePolicy = CachePolicy.ENABLED, subjectAuth = headers)
          }
          else -> binding.avatar.loadAvatar(type)
        }
      } else {
        itemView.setOnClickListener(null)
        binding.avatar.loadAvatar(type)
      }
    }
  }
}
