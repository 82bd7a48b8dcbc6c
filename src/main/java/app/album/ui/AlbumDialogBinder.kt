/*
 * Fills the filter sheet's layout when the dialog binds it: a three-column grid of file types
 * whose checked row comes from the gallery's showType, and a single shooting-time sort row whose
 * arrow comes from sortType. The rows' own handlers are the setup blocks passed to each list. OK
 * reads owner.showType and owner.sortType as they stand at the tap, saves them under the view
 * model's cache key, updates the title bar icon, closes the sheet and reloads the gallery.
 */
package app.album.ui

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.ActionDispatcher
import app.login.DialogDismissListener
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.DividerOrientation
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref

/**
 * The gallery's bottom filter sheet (AlbumFileFragment.showBottomDialog, kind 1): the file type
 * shown (all, pictures, videos: the gallery's showType, AlbumListSetup2 kind 3 rows) and the
 * shooting-time order (sortType, app.login.ActionDispatcher 17 rows). OK stores both for this
 * device and reloads the gallery.
 */
class AlbumDialogBinder(private val owner: AlbumFileFragment, private val kind: Int) :
    OnBindView<CustomDialog>(R.layout.dialog_file_filter) {

    override fun onBind(dialog: CustomDialog, v: View) {
        v.findViewById<TextView>(R.id.tv_title).setText(R.string.home_album_gallery_filter_title)
        v.findViewById<TextView>(R.id.tv_view_title).setText(R.string.filter_file_type)
        v.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 19))

        val types = v.findViewById<RecyclerView>(R.id.rv_file_view)
        types.grid(3)
        // The cells are spaced by a GRID divider of 8, so the gap falls between the columns and
        // between the rows.
        val grid = SpaceItemDecoration(types.context)
        grid.orientation = DividerOrientation.GRID
        grid.setDivider(8)
        types.addItemDecoration(grid)
        // The row order is the showType value: 0 all, 1 pictures, 2 videos. The setChecked below
        // uses showType as the position, so reordering these rows would tick the wrong one.
        types.setup(AlbumListSetup2(owner, 3)::invoke).models = arrayListOf(
            SearchTypeModel(owner.getString(R.string.home_recent_all), 0, 0, false, false),
            SearchTypeModel(owner.getString(R.string.home_picture), 0, 0, false, false),
            SearchTypeModel(owner.getString(R.string.home_video), 0, 0, false, false),
        )
        // This runs after the models are set, because the position must already exist in the
        // adapter. For example, showType 2 ticks the video row.
        types.bindingAdapter.setChecked(owner.showType, true)

        // One row: shooting time, arrow up for the oldest first (sortType 2).
        val sorts = v.findViewById<RecyclerView>(R.id.rv_file_sort)
        sorts.linear()
        // The arrow flag is derived from the stored order: sortType 2 gives true (oldest first),
        // and any other value gives false. A fresh IntRef is handed to the row's handler.
        sorts.setup(ActionDispatcher(Ref.IntRef(), 17, owner)::invoke).models = arrayListOf(
            NameArrowCheckModel(owner.getString(R.string.album_sort_type_take_time), owner.sortType == 2, true),
        )

        v.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // The MMKV instance is named by the view model's cache key, so each key keeps its own
            // pair of settings.
            MMKV.mmkvWithID(owner.mainViewModel.getCacheKey()).apply {
                encode("gallery_show_type", owner.showType)
                encode("gallery_sort_type", owner.sortType)
            }
            // Only a narrowed file type highlights the icon (showType not 0). A changed sort order
            // alone keeps the plain filter icon.
            owner.binding.titleBar.ivRight.setImageResource(
                if (owner.showType != 0) R.drawable.ic_sort_highlight else R.drawable.ic_menu_filter,
            )
            // The sheet closes before the reload, so the reload runs with the dialog already gone.
            dialog.dismiss()
            owner.reload()
        }
    }
}
