package app.album.ui

/** The tag album sheet's actions. */
object AlbumUtils {
    /** Download: after the storage permission, the tag album's files go to the device's download tasks (AlbumTagActions 5). */
    fun downloadAlbum(fragment: AlbumTagFragment) = fragment.checkStoragePermission(AlbumTagActions(fragment, 5))
}
