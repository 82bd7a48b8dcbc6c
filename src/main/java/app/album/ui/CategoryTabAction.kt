/*
 * Runs the actions of SmartAlbumFragment's screen, chosen by type: set up the page refresh, go
 * back, open a bottom dialog, or, for any other type, drop down a two-row category menu under the
 * title bar. The menu path turns the title arrow up and hides the menu layout before showing the
 * popup. It registers PopupDismissArrowListener for the dismiss and sends row taps to
 * ActionDispatcher 29, which receives the PopupWindow so it can act on it.
 */
package app.album.ui

import com.drake.brv.utils.setup

import com.drake.brv.utils.bindingAdapter

import app.log.LogHelper.Companion.setupRefresh

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.account.DialogBinder
import app.log.LogHelper
import app.login.ActionDispatcher
import app.album.ui.AlbumPageTask as SuspendTask2
import app.mime.ViewUtils
import app.widget.PopupLayoutListener as GlobalLayoutListener
import com.drake.brv.PageRefreshLayout
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SearchTypeModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setupBindingAdapter

class CategoryTabAction(val owner: SmartAlbumFragment, val type: Int) : (Any?) -> kotlin.Unit {
    override fun invoke(it: Any?) {
        when (type) {
            0 -> {
                // Action 0 must receive the PageRefreshLayout, otherwise this cast throws.
                val refreshLayout = it as PageRefreshLayout
                refreshLayout.setupRefresh(SuspendTask2(refreshLayout, owner, null, 22))
            }

            1 -> {
                owner.hostActivity.navigateBack()
            }

            2 -> {
                CustomDialog.build()
                    .setCustomView(DialogBinder(owner, 17, 0))
                    .setAutoUnsafePlacePadding(false)
                    .setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(owner.requireContext().getColor(R.color.dialog_mask)).show()
            }

            else -> {
                owner.binding.titleBar.arrowIcon.setImageResource(R.drawable.ic_arrow_up)

                val popJ = owner.binding.titleBar.menuLayout
                popJ.setVisibility(View.GONE)

                val contentView = LayoutInflater.from(owner.requireAppContext()).inflate(R.layout.popup_album, null)
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
                // focusable, so it takes touch and key input while open.
                val popupWindow = PopupWindow(contentView, -1, -2, true)
                val view1 = contentView.findViewById<View>(R.id.view)
                // A tap on the view with id view dismisses the popup through DismissPopupClick
                // action 1.
                ViewUtils.setOnClickAction(view1, DismissPopupClick(popupWindow, 1))
                val linearLayout = contentView.findViewById<LinearLayout>(R.id.linearLayout)
                // The listener, built with the owner and 4, is called on every layout pass of the
                // list container.
                linearLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                        GlobalLayoutListener(
                            linearLayout,
                            owner,
                            4
                        )
                    )

                // Row 0 is the faces category and row 1 the hidden faces one, in that order.
                val list = ArrayList<SearchTypeModel?>()
                list.add(
                    SearchTypeModel(
                        owner.getString(R.string.home_album_category_face),
                        R.drawable.ic_hide_name
                    )
                )
                list.add(
                    SearchTypeModel(
                        owner.getString(R.string.home_album_category_face_hide),
                        R.drawable.ic_opr_hide
                    )
                )
                val rvFtType = contentView.findViewById<RecyclerView>(R.id.rv)
                (rvFtType).linear()
                rvFtType.setupBindingAdapter(
                    ActionDispatcher(
                        owner,
                        29,
                        popupWindow
                    )
                ).F(list)
                // Checks the row at index owner.itemCount; with only two rows, only 0 or 1 selects
                // one.
                rvFtType.bindingAdapter.setChecked(owner.itemCount, true)
                popupWindow.setOutsideTouchable(true)
                popupWindow.setOnDismissListener(PopupDismissArrowListener(owner, 1))
                // Drops the popup down, anchored below the title bar layout.
                popupWindow.showAsDropDown(owner.binding.titleBar.titleBarLayout)
            }
        }
    }
}
