package app.album.ui

import android.view.View
import app.mime.ViewUtils
import com.dalmerix.cloud.R
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * The gallery's folder menu, shown at the bottom while folder rows are selected (TransferFlowCoroutine 1,
 * folder mode): scan, rename and remove the selected folders (GalleryActionDispatcher 9, 10, 11).
 * SelectionChangeHandler 0 enables its rows as the selection changes.
 */
class GalleryDirMenuBinder(private val owner: AlbumFileFragment, private val kind: Int) :
    OnBindView<CustomDialog>(R.layout.dialog_album_dir) {

    override fun onBind(dialog: CustomDialog, v: View) {
        ViewUtils.setOnClickAction(v.findViewById(R.id.ll_scan), GalleryActionDispatcher(owner, 9))
        ViewUtils.setOnClickAction(v.findViewById(R.id.ll_rename), GalleryActionDispatcher(owner, 10))
        ViewUtils.setOnClickAction(v.findViewById(R.id.ll_remove), GalleryActionDispatcher(owner, 11))
    }
}
