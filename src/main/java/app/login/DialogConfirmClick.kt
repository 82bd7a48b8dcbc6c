/*
 * Turns the OK click of a confirm dialog into an action picked by kind. The private constructor
 * keeps one set of slots, and each public constructor fills them in its own way. onClick casts
 * owner and model back to the types that kind's constructor stored. Kind 2 stores a
 * FileActionsFragment and a FileModel, kind 4 an AlbumAiFragment and an AlbumAiModel, and any
 * other kind a TelriBexFragment and an EditText.
 */
package app.login

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.account.ActionLambda
import app.album.ui.AlbumAiFragment
import app.album.ui.CloudApiCoroutine
import app.coroutine.TelriBexClient
import app.files2.FileActionsFragment
import app.log.LogHelper.Companion.attachRefreshFragment
import app.mime.ViewUtils
import app.web.AlbumRequestCoroutine
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiModel
import com.dalmerix.cloud.bean.FileModel
import com.kongzue.dialogx.dialogs.CustomDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import telribex.cardlist.TelriBexFragment

/**
 * The OK buttons of DialogBinder3's confirm dialogs (the decompiled callers name them
 * com.qiyukf.unicorn.ui.viewholder.c_2, where R8 merged them into an SDK class). [kind] picks the dialog:
 * 2 the WeChat upload tip (the "never show" box is kept, then the folder opens in WeChat),
 * 4 an AI model's uninstall (the box says whether its recognition data goes too),
 * 7 a cloud phone's rename (the card list shows the new name once the account server took it).
 */
class DialogConfirmClick private constructor(
    private val kind: Int,
    private val dialog: CustomDialog?,
    private val owner: Any,
    private val model: Any?,
    private val checkBox: View?,
    private val errorView: TextView?,
) : View.OnClickListener {

    /**
     * The LinearLayout fills the checkBox slot, and its isSelected state stands for the ticked
     * box. The error slot stays null.
     */
    constructor(dialog: CustomDialog, llCb: LinearLayout, fragment: FileActionsFragment, target: FileModel, kind: Int) :
        this(kind, dialog, fragment, target, llCb, null)

    constructor(dialog: CustomDialog, fragment: AlbumAiFragment, model: AlbumAiModel, llCb: LinearLayout, kind: Int) :
        this(kind, dialog, fragment, model, llCb, null)

    /**
     * The EditText goes in the model slot and tvError in the error slot, with no checkbox. The
     * dialog may be null here, so only this path dismisses it with a safe call.
     */
    constructor(etName: EditText?, tvError: TextView?, dialog: CustomDialog?, fragment: TelriBexFragment, kind: Int) :
        this(kind, dialog, fragment, etName, null, tvError)

    override fun onClick(v: View?) {
        when (kind) {
            2 -> {
                val fragment = owner as FileActionsFragment
                // A ticked box writes false under "wechat_upload_tip" in the account's own MMKV,
                // before the dialog closes and the folder opens.
                if (checkBox!!.isSelected) {
                    MMKV.mmkvWithID(fragment.mainViewModel.mmkvId()).encode("wechat_upload_tip", false)
                }
                dialog!!.dismiss()
                fragment.openInWechat(model as FileModel)
            }
            4 -> {
                val fragment = owner as AlbumAiFragment
                val aiModel = model as AlbumAiModel
                // The box's state is read before dismiss and captured by the block, so the request
                // sends the choice as it was at the click.
                val withData = checkBox!!.isSelected
                dialog!!.dismiss()
                // The uninstall runs on the IO dispatcher, and onRequestFinished is only reached
                // after it returns.
                fragment.attachRefreshFragment(block = {
                    withContext(Dispatchers.IO) {
                        AlbumRequestCoroutine().uninstallModel(this) {
                            ViewUtils.setJsonBody(it, Pair("kid", fragment.mainViewModel.kid), Pair("name", aiModel.name), Pair("deleteData", withData))
                        }
                    }
                    fragment.onRequestFinished()
                })
            }
            else -> {
                val fragment = owner as TelriBexFragment
                // The name is trimmed, so "  abc " becomes "abc". An all-space entry becomes
                // empty, which shows the error and leaves the dialog open.
                val name = (model as EditText?)?.text?.toString()?.trim().orEmpty()
                if (name.isEmpty()) {
                    errorView?.visibility = View.VISIBLE
                    errorView?.setText(R.string.external_rename_blank)
                    return
                }
                // The current card's appId is taken before the dialog closes. It may be null when
                // no card is current.
                val appId = fragment.cardListViewModel().currentCard()?.appId
                dialog?.dismiss()
                val progress = fragment.upgradeViewModel()
                fragment.attachRefreshFragment(block = {
                    val client = progress.repository.value as TelriBexClient
                    withContext(Dispatchers.IO) {
                        // The new name reaches upgradeStatus only after this call returns without
                        // throwing.
                        CloudApiCoroutine(ActionLambda(client, appId, name, 22), null, 17).invoke(this)
                    }
                    progress.upgradeStatus.value = name
                })
            }
        }
    }
}
