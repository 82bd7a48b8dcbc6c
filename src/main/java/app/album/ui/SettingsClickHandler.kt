/*
 * A click handler for the settings rows. Mode 0 finishes the navigator, 1 navigates to
 * AlbumPreferenceFragment and 2 to AlbumFolderFragment. Any other mode navigates to
 * AlbumAiFragment, each with an empty arguments bundle.
 */
package app.album.ui

import android.os.Bundle
import android.view.View

class SettingsClickHandler(
    val fragment: SettingsTabFragment,
    val mode: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (mode) {
            0 -> fragment.navigator.finish()
            2 -> fragment.navigator.navigate(AlbumFolderFragment().apply { arguments = Bundle() })
            1 -> fragment.navigator.navigate(AlbumPreferenceFragment().apply { arguments = Bundle() })
            else -> fragment.navigator.navigate(AlbumAiFragment().apply { arguments = Bundle() })
        }
    }
}
