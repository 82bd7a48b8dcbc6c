/*
 * Builds the body of a DialogX CustomDialog in one of two forms, chosen by which constructor ran.
 * Given a TaskListFragment, it uses the tip layout: a message about low battery or mobile data, a
 * cancel button, and an enable button that hands both flags to TaskClickListener. Given any other
 * SortableFileFragment, it uses the filter layout: a list/grid choice and a sort choice, both read
 * from the default MMKV store and written onto the host before their lists are bound. Either
 * choice can be hidden.
 */
package app.task

import com.drake.brv.DividerOrientation
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.socket.ActionClickListener
import app.files2.SortableFileFragment
import app.login.ActionDispatcher
import app.login.DialogDismissListener
import app.login.GravityAdjuster
import app.login.LambdaDispatcher2
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.NameArrowCheckModel
import com.dalmerix.cloud.bean.SearchTypeModel
import com.tencent.mmkv.MMKV
import kotlin.jvm.internal.Ref
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.drake.brv.utils.getBindingAdapter

class FileFilterDialog : OnBindView<CustomDialog> {
    private val mode : Int
    private val showEnergyHint : Boolean
    private val host : SortableFileFragment
    private val hideSort : Boolean

    /**
     * Kotlin picks the most specific overload, so a TaskListFragment argument lands here rather
     * than in the SortableFileFragment constructor, and gets mode 0.
     */
    constructor(showEnergyHint: Boolean, f: TaskListFragment, hideSort : Boolean) : super(R.layout.dialog_tip)
    {
        mode = 0
        this.showEnergyHint = showEnergyHint
        host = f
        this.hideSort = hideSort;
    }

    constructor(showEnergyHint: Boolean, f: SortableFileFragment, hideSort : Boolean) : super(R.layout.dialog_file_filter)
    {
        mode = 1
        this.showEnergyHint = showEnergyHint
        host = f
        this.hideSort = hideSort;
    }

    /**
     * mode is fixed at construction, so the views looked up in each branch belong to the layout
     * that constructor passed to super.
     */
    override fun onBind(dialog: CustomDialog, v: View) {
        if (mode == 0) {
            val f = host as TaskListFragment
            val tvMessage = v.findViewById<TextView>(R.id.tv_message)
            tvMessage.text =
                f.getString(if (showEnergyHint) R.string.upload_download_phone_energy_less_15 else R.string.upload_download_allow_mobile_traffic)
            val btnConfirm = v.findViewById<TextView>(R.id.btn_ok)
            btnConfirm.setText(R.string.btn_enable)
            // Queues GravityAdjuster on the message view to run 60 ms after the text above is set.
            tvMessage.postDelayed(GravityAdjuster(tvMessage, 2), 60)
            v.findViewById<AppCompatButton>(R.id.btn_cancel)
                .setOnClickListener(DialogDismissListener(dialog, 7))
            val finalShowEnergyHint = showEnergyHint
            val finalHideSort = hideSort;
            btnConfirm.setOnClickListener(
                TaskClickListener(dialog, finalShowEnergyHint, finalHideSort, f)
            )
            // Nothing below applies to the tip form; the remaining lookups are for the filter
            // layout.
            return
        }
        val ivClose = v.findViewById<ImageView>(R.id.btn_close)
        ivClose.setOnClickListener(DialogDismissListener(dialog, 15))
        val f = host

        val btnOk = v.findViewById<Button>(R.id.btn_ok)
        btnOk.setOnClickListener(ActionClickListener(dialog, 10, f))
        // In the filter form, showEnergyHint decides the list/grid section: false builds it, true
        // hides it and retitles the dialog with the sort heading.
        if (!showEnergyHint) {
            //取SharePreference中的值
            val rcView = v.findViewById<RecyclerView>(R.id.rv_file_view)
            f.gridType =
                MMKV.defaultMMKV().decodeBool("grid_type", false)
            // Indexes into fileViewDatas below, so the list entry must stay first and the grid
            // entry second. A stored grid_type of true checks item 1 (grid); a missing key reads
            // false and checks the list entry.
            val select = if (f.gridType) 1 else 0
            val fileViewDatas: MutableList<SearchTypeModel> =
                ArrayList<SearchTypeModel>()
            fileViewDatas.add(
                SearchTypeModel(
                    f.getString(R.string.filter_view_list),
                    R.drawable.ic_list,
                    R.drawable.ic_list_selected
                )
            )
            fileViewDatas.add(
                SearchTypeModel(
                    f.getString(R.string.filter_view_grid),
                    R.drawable.ic_grid,
                    R.drawable.ic_grid_selected
                )
            )
            rcView.grid(3)
            // A GRID and a HORIZONTAL decoration, each sized 8, are both added to this list; the
            // sort list below repeats the same pair.
            val viewDecoration = SpaceItemDecoration(rcView.context)
            viewDecoration.orientation = DividerOrientation.GRID
            viewDecoration.setDividerSize(8)
            rcView.addItemDecoration(viewDecoration)
            val viewDecoration1 = SpaceItemDecoration(rcView.context)
            viewDecoration1.orientation = DividerOrientation.HORIZONTAL
            viewDecoration1.setDividerSize(8)
            rcView.addItemDecoration(viewDecoration1)

            rcView.setup { LambdaDispatcher2(10, f).invoke(this, it) }.models = fileViewDatas
            // setChecked comes after the models are set so that the index refers to a filled list.
            rcView.bindingAdapter.setChecked(select, true)
        } else {
            val tvTitle = v.findViewById<TextView>(R.id.tv_title)
            tvTitle.setText(R.string.filter_sort_type)
            val tvViewTitle = v.findViewById<TextView>(R.id.tv_view_title)
            tvViewTitle.setVisibility(View.GONE)
            val rcViewFile = v.findViewById<RecyclerView>(R.id.rv_file_view)
            rcViewFile.setVisibility(View.GONE)
        }

        if (!hideSort) {
            val rv_file_sort = v.findViewById<RecyclerView>(R.id.rv_file_sort)

            // A missing key gives 1, which the when below maps to the first sort entry.
            f.sortFileType = MMKV.defaultMMKV().decodeInt("sort_file_type", 1)
            println("xxx mem file sortType:" + f.sortFileType)
            // An IntRef rather than an Int, so the holder object itself is handed to
            // ActionDispatcher, which can read or change the element after onBind returns.
            val select12 = Ref.IntRef()
            // Two stored types map to each entry: 0 or 1 selects entry 0, 2 or 3 selects entry 1,
            // and any other value, such as 4 or 5, selects entry 2. For example, a stored 3 checks
            // the second entry.
            when (f.sortFileType) {
                0, 1 -> select12.element = 0
                2, 3 -> select12.element = 1
                else -> select12.element = 2
            }

            val sortDatas: MutableList<NameArrowCheckModel> =
                java.util.ArrayList<NameArrowCheckModel>()
            val strings = f.requireAppContext()
                .resources.getStringArray(R.array.filter_file_sort)
            // Counts the strings from filter_file_sort. Each model's third argument is true only
            // for types 0, 2 or 4, so with the default 1 no entry gets it, and every string past
            // the second is compared with 4.
            var index = 0
            for (str in strings) {
                when (index++) {
                    0 -> sortDatas.add(
                        NameArrowCheckModel(str,
                            false, f.sortFileType == 0)
                    )

                    1 -> sortDatas.add(
                        NameArrowCheckModel(str,
                            false, f.sortFileType == 2)
                    )

                    else -> {

                        sortDatas.add(
                            NameArrowCheckModel(str,
                                false, f.sortFileType == 4)
                        )
                    }
                }
            }
            rv_file_sort.grid(3)
            val sortDecoration = SpaceItemDecoration(rv_file_sort.context)
            sortDecoration.orientation = DividerOrientation.GRID
            sortDecoration.setDividerSize(8)
            rv_file_sort.addItemDecoration(sortDecoration)
            val sortDecoration1 = SpaceItemDecoration(rv_file_sort.context)
            sortDecoration1.orientation = DividerOrientation.HORIZONTAL
            sortDecoration1.setDividerSize(8)
            rv_file_sort.addItemDecoration(sortDecoration1)
            rv_file_sort.setup { ActionDispatcher(select12, 12, f).invoke(this, it) }.models = sortDatas
            // Uses the same IntRef given to ActionDispatcher, so the dispatcher starts from the
            // entry checked here.
            rv_file_sort.getBindingAdapter().setChecked(select12.element, true)
        }
        else
        {
            // With hideSort, the sort heading and its list are hidden, and the host's sortFileType
            // is left as it was.
            val tvSortTitle = v.findViewById<TextView>(R.id.tv_sort_title)
            tvSortTitle.visibility = View.GONE

            val rv_file_sort = v.findViewById<RecyclerView>(R.id.rv_file_sort)
            rv_file_sort.visibility = View.GONE
        }
    }
}
