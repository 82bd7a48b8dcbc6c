package app.filebrowser

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefreshToggleAction(
    val fragment: MediaPickerFragment,
    val type: Int,
) : Function0<Unit> {
    override fun invoke() {
        with(fragment) {
            when (type) {
                0 -> {
                    binding!!.contentView.j1 = false
                    binding!!.contentView.B = false
                }

                else -> {
                    // Stops before touching the binding once the fragment is no longer added.
                    if (!isAdded) return
                    binding!!.contentView.j1 = true
                    binding!!.contentView.B = true
                    updateUploadButton()
                    // The header refresh runs on the main dispatcher, after both flags are set and
                    // the upload button is updated.
                    lifecycleScope.launch(Dispatchers.Main) {
                        RefreshHeaderCoroutine(fragment, 4).execute()
                    }
                }
            }
        }
    }
}
