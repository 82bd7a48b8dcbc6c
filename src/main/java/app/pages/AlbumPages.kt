package app.pages

import android.os.Bundle
import app.album.ui.AlbumFileFragment

/** The album category tab's pages: its favourites row opens the gallery showing favourites only. */
object AlbumPages {
    fun newPage() = AlbumFileFragment().apply { arguments = Bundle().apply { putBoolean("favorite", true) } }
}
