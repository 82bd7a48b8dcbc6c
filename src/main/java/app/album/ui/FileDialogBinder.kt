/*
 * Binds the views of three CustomDialog layouts for FaceAlbumFragment. The same type code picks
 * the layout in the superclass constructor and the wiring in onBind: 0 manages a person, 1 filters
 * and sorts the face view, and 2 merges the owner's checked people. Buttons go to small action
 * classes that take the dialog or the owner plus a code. The lists are BRV grids whose starting
 * checked positions come from the owner's faceViewType, sortField and sortType. The
 * person-management branch hands its views to a coroutine in the owner's lifecycleScope.
 */
package app.album.ui

import com.drake.brv.DividerOrientation

import com.drake.brv.utils.setup

import com.drake.brv.utils.bindingAdapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.login.ActionDispatcher
import app.login.DialogCloseAction
import app.login.DialogDismissListener
import app.account.ActionLambda
import app.backup.AlbumLoadCoroutine
import app.player.ItemSetupFunction
import app.mime.setOnClickAction
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumRecognizeModel
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.util2.dpToPx
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setModels

class FileDialogBinder(
    private val type: Int,
    private val owner: FaceAlbumFragment
) : OnBindView<CustomDialog>(
    when (type) {
        1 -> R.layout.dialog_file_filter
        2 -> R.layout.dialog_merge_person
        else -> R.layout.dialog_person_manage
    }
) {
    /** The selection flow's argument order: (owner, type). */
    constructor(owner: FaceAlbumFragment, type: Int) : this(type, owner)

    override fun onBind(dialog: CustomDialog, v: View) {
        when (type) {
            0 -> {
                val pinLayout: LinearLayout =
                    v.findViewById<View>(R.id.ll_pin) as LinearLayout
                val pinIcon: TextView = v.findViewById(R.id.tv_pin)
                val mergeLayout: LinearLayout = v.findViewById(R.id.ll_merge)
                val hideLayout: LinearLayout = v.findViewById(R.id.ll_hide)
                val hideIcon: ImageView = v.findViewById(R.id.iv_hide)
                val hideText: TextView = v.findViewById(R.id.tv_hide)
                val removeLayout: LinearLayout = v.findViewById(R.id.ll_remove)

                // Codes 5 to 8 tell AlbumPageClickHandler which row was tapped: pin, merge, hide,
                // remove.
                pinLayout.setOnClickAction(AlbumPageClickHandler(owner, 5))
                mergeLayout.setOnClickAction(AlbumPageClickHandler(owner, 6))
                hideLayout.setOnClickAction(AlbumPageClickHandler(owner, 7))
                removeLayout.setOnClickAction(AlbumPageClickHandler(owner, 8))

                // AlbumLoadCoroutine gets the row views and runs in the owner's lifecycleScope, so
                // it is cancelled when the fragment's lifecycle ends, not when the dialog closes.
                owner.lifecycleScope.launch(
                    block = AlbumLoadCoroutine(
                        owner,
                        pinLayout,
                        mergeLayout,
                        removeLayout,
                        hideIcon,
                        hideText,
                        pinIcon,
                        null,
                        5
                    )
                )
            }

            1 -> {
                val dialog1 = dialog as CustomDialog
                (v.findViewById<View>(R.id.tv_title) as TextView)
                    .setText(R.string.home_album_gallery_filter_title)
                v.findViewById<TextView>(R.id.tv_view_title).setText(R.string.home_album_face_view_title)
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog1, 27))
                v.findViewById<Button>(R.id.btn_ok).setOnClickListener(SortResetClickListener(dialog1, owner, 0))

                val rvFileView: RecyclerView = v.findViewById(R.id.rv_file_view)
                // Two toggles, name then count; each model holds a label and two drawables.
                val list: MutableList<SearchTypeModel> = ArrayList()
                list.add(
                    SearchTypeModel(
                        owner.getString(R.string.home_album_face_show_name),
                        R.drawable.ic_hide_name,
                        R.drawable.ic_show_name
                    )
                )
                list.add(
                    SearchTypeModel(
                        owner.getString(R.string.home_album_face_show_count),
                        R.drawable.ic_hide_count,
                        R.drawable.ic_show_count
                    )
                )
                // Both lists in this dialog use a three-column grid with one grid divider and one
                // vertical divider, each given height 8.
                rvFileView.grid(3)
                val decoration = SpaceItemDecoration(rvFileView.context)
                decoration.orientation = DividerOrientation.GRID
                decoration.setDividerHeight(8)
                rvFileView.addItemDecoration(decoration)
                val decoration1 = SpaceItemDecoration(rvFileView.context)
                decoration1.orientation = DividerOrientation.VERTICAL
                decoration1.setDividerHeight(8)
                rvFileView.addItemDecoration(decoration1)
                // Models are assigned before any setChecked call so the adapter has positions to
                // check.
                rvFileView.setup(AlbumRecognizeSetup(owner, 1)::invoke).models = list
                // faceViewType sets the toggles: 0 checks name and count, 1 only name, 2 only
                // count; any other value leaves both unchecked.
                when (owner.faceViewType) {
                    0 -> {
                        rvFileView.getBindingAdapter().setChecked(0, true)
                        rvFileView.getBindingAdapter().setChecked(1, true)
                    }
                    1 -> {
                        rvFileView.getBindingAdapter().setChecked(0, true)
                    }
                    2 -> {
                        rvFileView.getBindingAdapter().setChecked(1, true)
                    }
                }

                val rvFileSort: RecyclerView = v.findViewById(R.id.rv_file_sort)
                // The IntRef is also handed to the ActionDispatcher below, so this method and that
                // handler share one cell for the selected index.
                val mutableIntStateOf = Ref.IntRef()
                // sortField counts from 1 and positions from 0; sortField 2 gives position 1, the
                // name option.
                mutableIntStateOf.element = owner.sortField - 1
                // Only sortType 2 counts as ascending; any other value leaves every arrow flag
                // false.
                val sortUp = when (owner.sortType) {
                    2 -> true
                    else -> false
                }
                // The third argument is true only for the selected option and only when sortUp
                // holds; with sortField 2 and sortType 2, just the name entry gets true.
                val list2 = arrayListOf(
                    NameArrowCheckModel(
                        owner.getString(R.string.home_album_face_sort_latest),
                        false, mutableIntStateOf.element == 0 && sortUp
                    ),
                    NameArrowCheckModel(
                        owner.getString(R.string.home_album_face_sort_name),
                        false, mutableIntStateOf.element == 1 && sortUp
                    ),
                    NameArrowCheckModel(
                        owner.getString(R.string.home_album_face_sort_count),
                        false, mutableIntStateOf.element == 2 && sortUp
                    )
                )
                rvFileSort.grid(3)
                val decoration2 = SpaceItemDecoration(rvFileSort.context)
                decoration2.orientation = DividerOrientation.GRID
                decoration2.setDividerHeight(8)
                rvFileSort.addItemDecoration(decoration2)
                val decoration3 = SpaceItemDecoration(rvFileSort.context)
                decoration3.orientation = DividerOrientation.VERTICAL
                decoration3.setDividerHeight(8)
                rvFileSort.addItemDecoration(decoration3)
                rvFileSort.setup(ActionDispatcher(mutableIntStateOf, 25, owner)::invoke)
                    .models = list2
                // Checking happens after the models are set, starting at the position derived from
                // sortField.
                rvFileSort.getBindingAdapter().setChecked(mutableIntStateOf.element, true)
            }

            else -> {
                val rv: RecyclerView =
                    v.findViewById<View>(R.id.rv) as RecyclerView
                val btnCancel: AppCompatButton = v.findViewById(R.id.btn_cancel)
                val btnOk: AppCompatButton = v.findViewById(R.id.btn_ok)
                // The close icon and the cancel button both close the dialog, through different
                // listener classes.
                v.findViewById<ImageView>(R.id.btn_close)
                    .setOnClickListener(DialogDismissListener(dialog, 28))
                btnCancel.setOnClickAction(DialogCloseAction(dialog, 17))
                btnOk.setOnClickAction(ActionLambda(dialog, rv, owner, 20))
                // One AlbumRecognizeModel per checked item of the owner, copying ten fields, so
                // the list keeps the size and order of checkedItems.
                val list = owner.checkedItems.map { model ->
                    AlbumRecognizeModel(
                        model.name,
                        model.postPath,
                        model.pubUrl,
                        model.coverUrl,
                        model.pubCoverUrl,
                        model.id,
                        model.samples,
                        model.pinnedAt,
                        model.createdAt,
                        model.updatedAt
                    )
                }
                // Up to three items get padding; two or fewer use a two-column grid.
                val spanCount = if (list.size > 3) {
                    // More than three items: three columns and no padding set in code, so the
                    // layout's own padding stays.
                    3
                } else {
                    // Exactly three items: three columns with 20dp top and bottom padding and no
                    // side padding.
                    if (list.size > 2) {
                        val context = owner.requireContext()
                        // Adding 0.5 before toInt rounds to the nearest pixel: at density 2.75,
                        // 20dp is 55.0, plus 0.5 is 55.5, stored as 55.
                        val top = (context.resources.displayMetrics.density * 20.0f + 0.5f).toInt()
                        val context1 = owner.requireContext()
                        rv.setPadding(0, top, 0, (20.0f * context1.resources.displayMetrics.density + 0.5f).toInt())
                        // clipToPadding false lets items scroll through the padded area instead of
                        // being cut at its edge.
                        rv.clipToPadding = false
                        3
                    } else {
                        // Two or fewer items: two columns inset 50dp left and right and 20dp top
                        // and bottom, rounded the same way.
                        val left = (dpToPx(owner.requireContext(), 50.0f) + 0.5f).toInt()
                        val top = (dpToPx(owner.requireContext(), 20.0f) + 0.5f).toInt()
                        val right = (dpToPx(owner.requireContext(), 50.0f) + 0.5f).toInt()
                        rv.setPadding(left, top, right, (dpToPx(owner.requireContext(), 20.0f) + 0.5f).toInt())
                        rv.clipToPadding = false
                        2
                    }
                }
                rv.grid(spanCount)
                rv.setup(ItemSetupFunction(24)::invoke).models = list
                // The first item starts checked.
                rv.getBindingAdapter().setChecked(0, true)
            }
        }
    }
}
