package app.storage

import android.os.Bundle
import android.view.View
import app.backup.MainFragment
import app.storage.StorageDiskFragment as StorageSettingsFragment

/**
 * Type 0 opens storage settings with empty arguments. Any other type, which the ignore link uses,
 * returns to the MainFragment beneath (the connect chain opens this page over it).
 */
class CreateClickListener(
    private val fragment: StorageCreateFragment, private val type: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (type) {
            0 -> {
                val args = Bundle().apply {

                }
                fragment.startFragment(
                    StorageSettingsFragment().apply {
                        arguments = args
                    }
                )
            }

            else -> {
                fragment.hostActivity.popTo(MainFragment::class.java, false)
            }
        }
    }
}
