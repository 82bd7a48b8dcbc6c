package app.login

import android.view.View
import android.widget.LinearLayout
import app.filebrowser.RecycleBinFragment
import app.files2.FileActionsFragment
import com.dalmerix.cloud.bean.FileModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV

/**
 * The other buttons of DialogBinder3's confirm dialogs (the decompiled callers name them
 * com.qiyukf.unicorn.ui.viewholder.d_2, where R8 merged them into an SDK class). [kind] picks the dialog:
 * 4 the WeChat upload tip's cancel (the "never show" box is kept all the same),
 * 6 the recycle bin's restore of one entry.
 */
class DialogButtonClick private constructor(
    private val kind: Int,
    private val dialog: CustomDialog,
    private val owner: FileActionsFragment,
    private val model: Any?,
) : View.OnClickListener {

    constructor(dialog: CustomDialog, llCb: LinearLayout, fragment: FileActionsFragment, kind: Int) :
        this(kind, dialog, fragment, llCb)

    constructor(dialog: CustomDialog, fragment: RecycleBinFragment, model: FileModel, kind: Int) :
        this(kind, dialog, fragment, model)

    override fun onClick(v: View?) {
        when (kind) {
            4 -> {
                if ((model as View).isSelected) {
                    MMKV.mmkvWithID(owner.mainViewModel.mmkvId()).encode("wechat_upload_tip", false)
                }
                dialog.dismiss()
            }
            else -> {
                dialog.dismiss()
                owner.sendFilePaths(listOf(model as FileModel), null)
            }
        }
    }
}
