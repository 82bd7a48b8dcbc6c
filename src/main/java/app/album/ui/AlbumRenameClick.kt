package app.album.ui

import android.view.View
import android.widget.TextView
import app.log.LogHelper.Companion.attachRefreshFragment
import app.login.RequestAction
import app.serializer.RefreshEvent
import app.util2.isValidFileName
import app.web.AlbumRequestCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.kongzue.dialogx.dialogs.CustomDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import ui.getTrimmedText

/**
 * The album page's rename dialog, OK (AlbumFilterDialogBinder type 1): an invalid name shows the
 * error under the field; a valid one is sent to the device (RequestAction 27), then the page and
 * the album list show it and the dialog closes.
 */
class AlbumRenameClick(
    private val input: ClearableEditText,
    private val errorView: TextView,
    private val fragment: AlbumDetailFragment2,
    private val dialog: CustomDialog,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val name = input.getTrimmedText()
        if (!isValidFileName(name)) {
            errorView.visibility = View.VISIBLE
            errorView.setText(R.string.home_album_create_name_error)
            return
        }
        fragment.attachRefreshFragment(block = {
            withContext(Dispatchers.IO) { AlbumRequestCoroutine(null, -1).renameAlbum(this, RequestAction(fragment, 27, name)) }
            fragment.album.name = name
            fragment.binding!!.tvName.text = name
            dialog.dismiss()
            EventBus.getDefault().post(RefreshEvent())
        })
    }
}
