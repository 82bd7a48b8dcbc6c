/*
 * Fills the views of a DialogX CustomDialog for AlbumDetailFragment2. The layout is chosen in the
 * constructor from the same type value that later picks the onBind branch. Type 0 builds the
 * filter dialog: a three-column grid of file-type choices with the owner's filterTypeIndex
 * pre-checked, plus a sort list that the owner sets up itself. Other types fill the rename form
 * from the owner's album name, attach cancel and confirm handlers, and request the soft keyboard
 * after a one-second delay.
 */
package app.album.ui

import com.drake.brv.DividerOrientation

import com.drake.brv.utils.setup

import com.drake.brv.utils.bindingAdapter

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.SearchTypeModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import app.album.ui.AlbumRenameClick as c_2
import app.action.AdapterSetupAction
import app.login.DialogDismissListener
import app.account.ButtonEnableWatcher
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.drake.brv.utils.grid
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter

/**
 * The constructor picks the layout from type, and onBind picks the branch from the same type.
 * Value 1 pairs dialog_rename with the rename branch, and value 0 pairs dialog_file_filter with
 * the filter branch.
 */
class AlbumFilterDialogBinder(val type: Int, val owner: AlbumDetailFragment2)
    : OnBindView<CustomDialog>(  if(type == 1)  R.layout.dialog_rename else R.layout.dialog_file_filter )
{
    override fun onBind(dialog: CustomDialog, v: View) {
        when (type){
            0-> { with(dialog) {
                with(owner) {
                    // 设置标题文本
                    v.findViewById<TextView>(R.id.tv_title).setText(R.string.home_album_gallery_filter_title)

                    // 设置视图标题
                    v.findViewById<TextView>(R.id.tv_view_title).setText(R.string.filter_file_type)

                    v.findViewById<ImageView>(R.id.btn_close).setOnClickListener(DialogDismissListener(dialog, 19))

                    val ok = v.findViewById<Button>(R.id.btn_ok)
                    ok.setOnClickListener(DialogOptionClickHandler(dialog, this, 0))

                    val recyclerView = v.findViewById<RecyclerView>(R.id.rv_file_view)
                    // The three options are in a fixed order, so positions 0, 1 and 2 are all,
                    // picture and video. filterTypeIndex is used as a position in this list by
                    // setChecked below; for example, 1 starts with the picture option checked.
                    val models = arrayListOf<SearchTypeModel>(
                        SearchTypeModel(getString(R.string.home_recent_all), 0, 0, false, false),
                        SearchTypeModel(getString(R.string.home_picture), 0, 0, false, false),
                        SearchTypeModel(getString(R.string.home_video), 0, 0, false, false)

                    )

                    // Three columns hold all three options on a single row.
                    recyclerView.grid(3)
                    val gridDecoration = SpaceItemDecoration(recyclerView.context)
                    gridDecoration.orientation = DividerOrientation.GRID
                    gridDecoration.setDivider(8)
                    recyclerView.addItemDecoration(gridDecoration)
                    val lineDecoration = SpaceItemDecoration(recyclerView.context)
                    lineDecoration.orientation = DividerOrientation.VERTICAL
                    lineDecoration.setDivider(8)
                    recyclerView.addItemDecoration(lineDecoration)
                    // models is assigned on the adapter that setup returns. setChecked on the next
                    // line relies on those models already being in place, so the order of these
                    // two lines matters.
                    recyclerView.setup(AdapterSetupAction(15, this)::invoke).models = models
                    recyclerView.bindingAdapter.setChecked(this.filterTypeIndex,true)

                    val rvSort = v.findViewById<RecyclerView>(R.id.rv_file_sort)
                    // The sort list is filled by the owner's setupSortList, not here.
                    this.setupSortList(rvSort)
                }
            }
            }
            else->{
                with(dialog){
                    val ok = v.findViewById<Button>(R.id.btn_ok)
                    val error = v.findViewById<TextView>(R.id.tv_error)
                    val et =  v.findViewById<ClearableEditText>(R.id.et)
                    et.setFilters(arrayOf<InputFilter>(
                        InputFilter.LengthFilter(32)  // 设置最大长度为 32
                    ))
                    with(this@AlbumFilterDialogBinder.owner){
                        et.setText(this.album.name)

                        // selectAll right after this replaces the end-of-text cursor with a full
                        // selection. The whole current name is therefore selected, and the first
                        // keystroke replaces it.
                        et.setSelection(this.album.name.length)
                        et.selectAll()

                        et.setHint(R.string.home_album_create_hint)
                        et.addTextChangedListener(ButtonEnableWatcher(ok, et, 6))

                        v.findViewById<Button>(R.id.btn_cancel).setOnClickListener(DialogOptionClickHandler(dialog,this,4))
                        // The confirm handler receives the field, the error TextView, the owner
                        // and the dialog.
                        ok.setOnClickListener(c_2(et, error, this, dialog, 5))
                        // The coroutine runs in the owner fragment's lifecycleScope, so it is
                        // cancelled if the fragment is destroyed before the delay ends. Focus and
                        // the keyboard request come one second after binding.
                        lifecycleScope.launch {
                            delay(1000)
                            et.requestFocus()
                            val inputManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
                        }
                    }
                }
            }
        }
    }

}
