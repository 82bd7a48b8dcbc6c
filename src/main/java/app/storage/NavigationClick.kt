/*
 * Click handler for StorageDoneFragment that either returns to MainFragment or moves on to disk
 * selection, depending on both its own type and the owner's.
 */
package app.storage

import android.os.Bundle
import android.view.View
import app.backup.MainFragment

/**
 * Type 0 routes by the owner's type, and any other type returns to the MainFragment beneath.
 */
class NavigationClick(
    private val owner: StorageDoneFragment,
    private val type: Int
    ) : (View) -> Unit {

    override fun invoke(p0: View) {
        when(type) {
            0 -> {
                // Owner types other than 0, 1 and 2 make this click do nothing.
                when(owner.type) {
                    0, 1 -> {
                        owner.navigator.popTo(MainFragment::class.java, false)
                    }
                    2 -> {
                        // The empty Bundle means the disk screen starts with no arguments.
                        owner.navigator.navigate(StorageDiskFragment().apply {
                            arguments = Bundle()
                        })
                    }
                }
            }
            else -> {
                owner.navigator.popTo(MainFragment::class.java, false)
            }
        }
    }

}
