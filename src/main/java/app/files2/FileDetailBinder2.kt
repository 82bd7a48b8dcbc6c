/*
 * Fills in a custom dialog that shows details of the fragment's current file selection and lists
 * albums in a three-column grid, with controls to create an album and to confirm. onBind looks up
 * each view once and attaches click listeners that share the dialog, fragment and theme flags. It
 * then sets the name and date text and applies dark styling. Last, it sets up the grid and its
 * adapter and starts the coroutine that receives the empty-state, content and list views. The
 * selection must hold at least one file, because the icon and name read its first element.
 */
package app.files2

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.ActionLambda as AlbumConfirmListener
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.AlbumLoadCoroutine as DialogLayoutCoroutine
import app.login.DialogDismissListener
import app.login.ActionDispatcher as FileDetailAdapter
import app.mime.ViewUtils
import app.util2.CommonUtils
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import app.mime.formatDateTime as formatDate
import app.mime.loadFileIcon
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class FileDetailBinder2(
    val fragment: FileActionsFragment,
    val isDark: Boolean,
    val isPlayerRight: Boolean,
    layoutResId: Int,
) : OnBindView<CustomDialog>(layoutResId) {
    override fun onBind(dialog: CustomDialog, view: View) {
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 10))
        val ivIcon = view.findViewById<ShapeableImageView>(R.id.iv_icon)
        loadFileIcon(ivIcon, fragment.selectedFiles[0])
        val llEmpty = view.findViewById<LinearLayout>(R.id.ll_empty)
        val ivEmpty = view.findViewById<ImageView>(R.id.iv_empty)
        val btnCreate = view.findViewById<Button>(R.id.btn_create)
        ViewUtils.setOnClickAction(btnCreate, CreateButtonListener(dialog, fragment, isDark, isPlayerRight, 0))
        val rlContent = view.findViewById<RelativeLayout>(R.id.rl_content)
        val tvCreate = view.findViewById<TextView>(R.id.tv_create)
        // Both create controls get the same listener class with the same dialog, fragment and
        // theme flags; only the kind, 0 or 1, tells them apart.
        ViewUtils.setOnClickAction(tvCreate, CreateButtonListener(dialog, fragment, isDark, isPlayerRight, 1))
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val btnOk = view.findViewById<Button>(R.id.btn_ok)
        ViewUtils.setOnClickAction(btnOk, AlbumConfirmListener(fragment, rv, dialog, 11))
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        // With several files, the name line uses a format string with the first file's name and
        // the count, for example 3 for three files, and the date is hidden.
        if (fragment.selectedFiles.size > 1) {
            tvName.text = fragment.getString(
                R.string.file_detail_name,
                fragment.selectedFiles[0].name,
                fragment.selectedFiles.size
            )
            tvDate.visibility = View.GONE
        } else {
            tvName.text = fragment.selectedFiles[0].name
            // mtime is scaled by 1000 before formatting, so an mtime of 90 is passed as 90000.
            tvDate.text = formatDate(fragment.selectedFiles[0].mtime * 1000)
        }
        if (isDark) {
            view.findViewById<View>(R.id.layout).setBackgroundResource(R.drawable.bg_bottom_dialog_dark)
            // The player-right background replaces the dark bottom-sheet background set just
            // above, and in that case the divider keeps its colour; only the other dark case
            // recolours the divider.
            if (isPlayerRight) {
                view.findViewById<View>(R.id.layout).setBackgroundResource(R.drawable.bg_player_right_dialog)
            } else {
                view.findViewById<View>(R.id.divider)
                    .setBackgroundColor(fragment.requireAppContext().getColor(R.color.toast_bg))
            }
            // As a colour int, -1 is opaque white.
            tvName.setTextColor(-1)
            tvTitle.setTextColor(-1)
            btnOk.setBackgroundResource(R.drawable.btn_album_selector)
            ivEmpty.setImageResource(R.drawable.ic_add_album_empty_dark)
            view.findViewById<TextView>(R.id.msg).setTextColor(-1)
        }
        rv.grid(3)
        val spacing = SpaceItemDecoration(rv.context)
        spacing.includeEdge = true
        spacing.orientation = 2
        spacing.setSpace(12)
        rv.addItemDecoration(spacing)
        val divider = SpaceItemDecoration(rv.context)
        divider.orientation = 1
        divider.setSpace(10)
        rv.addItemDecoration(divider)
        // The adapter gets the OK button and the fragment, and it is set before the coroutine
        // starts, so the list already has an adapter when that job runs.
        rv.setupBindingAdapter(FileDetailAdapter(btnOk, 11, fragment))
        fragment.attachRefreshFragment(
            null,
            DialogLayoutCoroutine(llEmpty, btnOk, rlContent, tvCreate, rv, fragment, isDark, null)
        )
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(view, 1))
    }
}
