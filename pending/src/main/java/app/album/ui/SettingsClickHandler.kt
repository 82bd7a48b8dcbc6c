package app.album.ui

import android.os.Bundle
import android.view.View

class SettingsClickHandler(
    val fragment: SettingsTabFragment,
    val mode: Int
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        // Mode 0 closes the screen. Modes 1 and 2 open preferences and folders, and any other
        // value opens the AI page.
        when (mode) {
            0 -> fragment.hostActivity.finish()
            2 -> fragment.hostActivity.start(AlbumFolderFragment().apply { arguments = Bundle() })
            1 -> fragment.hostActivity.start(AlbumPreferenceFragment().apply { arguments = Bundle() })
            else -> fragment.hostActivity.start(AlbumAiFragment().apply { arguments = Bundle() })
        }
    }
}
