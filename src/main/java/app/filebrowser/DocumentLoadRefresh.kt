package app.filebrowser

import androidx.loader.app.LoaderManager
import com.drake.brv.PageRefreshLayout

/** The document picker's pull-to-refresh: (re)runs its MediaStore query, whose rows onLoadFinished shows. */
class DocumentLoadRefresh(private val kind: Int, private val fragment: DocumentPickerFragment) : (PageRefreshLayout) -> Unit {
    override fun invoke(layout: PageRefreshLayout) {
        LoaderManager.getInstance(fragment).restartLoader(kind, null, fragment)
    }
}
