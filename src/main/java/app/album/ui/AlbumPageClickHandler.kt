/*
 * Routes the face album screen's clicks and callbacks by the action code given at construction.
 * Some codes act at once (back, select mode, pinning), and others open a bottom dialog or a popup.
 * The hide and remove flows ask for confirmation first. They pass a new handler with code 9 or 10
 * as the dialog callback, so the answer comes back through this same class as a Boolean.
 * Background work goes to attachRefreshFragment or setupRefresh as coroutine blocks.
 */
package app.album.ui

import app.mime.setOnClickAction

import com.drake.brv.utils.setup

import com.drake.brv.utils.bindingAdapter

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.data.TitleBarBinding
import app.face.FacePinTask
import app.files2.DialogAction
import app.login.ActionCoroutine
import app.login.ActionDispatcher
import app.login.RefreshCoroutine
import app.mime.ViewUtils
import app.log.LogHelper.Companion.attachRefreshFragment
import app.log.LogHelper.Companion.setupRefresh
import app.widget.PopupLayoutListener
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SearchTypeModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.getBindingAdapter
import app.mime.setOnClick
import app.files2.showLaterTipDialog

class AlbumPageClickHandler(private val owner: FaceAlbumFragment, private val action: Int) : Function1<Any?, Any?> {
    override fun invoke(param1: Any?): Any? {
        when (action) {
            0 -> {
                val refreshLayout = param1 as PageRefreshLayout
                // The refresh layout passed in by the caller is both the target of setupRefresh
                // and an argument of the refresh coroutine.
                refreshLayout.setupRefresh(RefreshCoroutine(owner, refreshLayout, null, 19))
            }
            1 -> {
                owner.hostActivity.onBackPressed()
            }
            2 -> {
                CustomDialog.build()
                    .setCustomView(FileDialogBinder(1, owner))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                    .show()
            }
            3 -> {
                val binding = owner.binding
                val titleBarBinding = binding.c as TitleBarBinding
                val img = titleBarBinding.arrowImage as ImageView
                // Points the title arrow up and hides the menu while the popup is being built and
                // shown.
                img.setImageResource(R.drawable.ic_arrow_up)
                
                val titleBarBinding2 = owner.binding.c as TitleBarBinding
                val actionLayout = titleBarBinding2.menuLayout as LinearLayout
                actionLayout.setVisibility(View.GONE)
                
                val context = owner.requireAppContext()
                val popupView = LayoutInflater.from(context).inflate(R.layout.popup_album, null)
                // The popup is full width (-1), wraps its height (-2) and is focusable.
                val popupWindow = PopupWindow(popupView, -1, -2, true)
                
                val viewOverlay = popupView.findViewById<View>(R.id.view)
                // A tap on the overlay view inside the popup dismisses it.
                ViewUtils.setOnClick(viewOverlay, DismissPopupClick(popupWindow, 0))
                
                val linearLayout = popupView.findViewById<LinearLayout>(R.id.linearLayout)
                linearLayout.viewTreeObserver.addOnGlobalLayoutListener(PopupLayoutListener(linearLayout, owner, 3))
                
                // Builds the two entries in order, the face category first and the hidden faces
                // second.
                val list = ArrayList<SearchTypeModel>()
                list.add(0, SearchTypeModel(owner.getString(R.string.home_album_category_face), R.drawable.ic_hide_name))
                list.add(list.size, SearchTypeModel(owner.getString(R.string.home_album_category_face_hide), R.drawable.ic_opr_hide))
                
                val recyclerView = popupView.findViewById<RecyclerView>(R.id.rv)
                recyclerView.linear()
                // Item binding comes from ActionDispatcher with code 24, which is also given the
                // popup.
                val adapter = recyclerView.setup(ActionDispatcher(owner, 24, popupWindow)::invoke)
                adapter.F(list)
                
                val count = owner.selectedCount
                recyclerView.getBindingAdapter().D(count, true)
                
                // Outside touches also close the popup, and each dismissal runs
                // PopupDismissArrowListener.
                popupWindow.setOutsideTouchable(true)
                popupWindow.setOnDismissListener(PopupDismissArrowListener(owner, 0))
                
                val titleBar3 = (owner.binding.c as TitleBarBinding).root
                popupWindow.showAsDropDown(titleBar3)
            }
            4 -> {
                owner.toggleSelectMode()
            }
            5 -> {
                val checkedItems = owner.checkedItems
                // This is true when any checked item has pinnedAt 0. For example, pinnedAt values
                // 0 and 5 give true, only non-zero values give false, and an empty selection gives
                // false.
                val isNotPinned = checkedItems.any { it.pinnedAt == 0L }
                owner.attachRefreshFragment(block = FacePinTask(checkedItems, isNotPinned, owner, null, 7))
            }
            6 -> {
                CustomDialog.build()
                    .setCustomView(FileDialogBinder(2, owner))
                    .setMaskColor(owner.requireContext().getColor(R.color.dialog_mask))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM)
                    .show()
            }
            7 -> {
                val localVar = owner.selectedCount
                // A single selected face is hidden straight away. Zero or several selected faces
                // first need confirmation, and that answer arrives in the else branch.
                if (localVar == 1) {
                    owner.attachRefreshFragment(block = ActionCoroutine(owner, false, null, 3))
                } else {
                    owner.showLaterTipDialog(R.string.home_album_face_hide_message, R.string.home_album_face_hide_title, callback = AlbumPageClickHandler(owner, 10))
                }
            }
            8 -> {
                owner.showLaterTipDialog(R.string.home_album_face_remove_message, R.string.home_album_face_remove_title, callback = AlbumPageClickHandler(owner, 9))
            }
            9 -> {
                // Codes 9 and 10 are dialog callbacks: param1 is the confirm result, and false
                // does nothing.
                if (param1 as Boolean) {
                    owner.attachRefreshFragment(block = DialogAction(owner, null, 18))
                }
            }
            else -> {
                // Runs the same task as action 7 but with true as its flag.
                if (param1 as Boolean) {
                    owner.attachRefreshFragment(block = ActionCoroutine(owner, true, null, 3))
                }
            }
        }
        return Unit
    }
}
