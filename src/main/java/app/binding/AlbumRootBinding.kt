package app.binding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Binding of fragment_album_root, the album's tab host (AlbumRootFragment): the tab container and
 * the bottom navigation.
 */
class AlbumRootBinding(private val rootView: ConstraintLayout, val bottomNavigation: BottomNavigationView) : ViewBinding {
    override fun getRoot(): View = rootView
}
