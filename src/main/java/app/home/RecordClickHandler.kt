/*
 * Builds and handles the recent-records lists, choosing its role by caseIndex. Case 6 configures
 * the outer adapter for DateRecordsModel rows. Case 7 runs when an outer row is created and sets
 * up its nested list with the else branch, which registers RecordModel rows and attaches cases 0
 * to 5 as click handlers. Those click cases fetch the clicked RecordModel. They then ask to hide
 * it, open its single file, open one of its first four aggregated files, or open a detail screen.
 */
package app.home

import android.os.Bundle
import android.view.View
import app.binding.RecentItemBinding
import ui.Helpers.getValueChecked
import app.device3.MultiActionLambda
import app.filebrowser.LayoutTypeResolver
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.DateRecordsModel
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.bean.RecordModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf
import app.util2.singletonListOf
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class RecordClickHandler(
    private val owner: RecentFragment, private val caseIndex: Int,
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (caseIndex) {
            0 -> {
                // The value from getValueChecked for this holder and position must be a
                // RecordModel, or the cast throws.
                val model = getValueChecked(p2 as Int, p1 as ItemHolder, "\$this\$onClick") as RecordModel
                owner.showLaterTipDialog(
                    R.string.home_recent_hide_tip, action = RecordActionHandler(owner, model, 0)
                )
            }

            1 -> {
                val activity = getValueChecked(p2 as Int, p1 as ItemHolder, "\$this\$onClick") as RecordModel
                val name = activity.name
                val openType = activity.path
                val throughMode = activity.size
                val cloudUrl = activity.mtime
                val fileType = activity.file_type

                val url = activity.pubUrl
                // Copies the record's own fields into a FileModel, passing zeros for the remaining
                // numeric arguments, and opens it as a one-item list.
                val fileModel = FileModel(name, openType, throughMode, cloudUrl, 0L, 0, 0, fileType, pubUrl = url)
                // Same routing as RecentFragment.local: 3 photo, 1 video, 2 music, anything else
                // openFile.
                when (fileModel.file_type) {
                    3 -> owner.openPhotoViewer(fileModel, singletonListOf(fileModel))
                    1 -> owner.openVideoPlayer(fileModel, singletonListOf(fileModel))
                    2 -> owner.openMusicPlayer(fileModel, singletonListOf(fileModel))
                    else -> owner.openFile(fileModel)
                }
            }

            2 -> {
                // Cases 2, 3 and 4 open aggregated files 0, 1 and 2 of the record through local.
                owner.local(0, getValueChecked(p2 as Int, p1 as ItemHolder, "\$this\$onClick") as RecordModel)
            }

            3 -> {
                owner.local(1, getValueChecked(p2 as Int, p1 as ItemHolder, "\$this\$onClick") as RecordModel)
            }

            4 -> {
                owner.local(2, getValueChecked(p2 as Int, p1 as ItemHolder, "\$this\$onClick") as RecordModel)
            }

            5 -> {
                val aggregation_list = getValueChecked(p2 as Int, p1 as ItemHolder, "\$this\$onClick") as RecordModel
                // More than four files opens RecordDetailFragment with the record as a
                // serializable argument, and otherwise item_4 opens the fourth file directly. For
                // example, file_count 7 navigates and file_count 4 calls local(3, ...).
                if (aggregation_list.file_count > 4) {
                    val bundle = Bundle()
                    bundle.putSerializable("record", aggregation_list)
                    owner.navigator.navigate(RecordDetailFragment().also { it.arguments = bundle })
                } else {
                    owner.local(3, aggregation_list)
                }
            }

            6 -> {
                val adapter = p1 as RecyclerSetupScope
                val layoutResolver = LayoutTypeResolver(21)
                // The row type goes into interfaceTypes if DateRecordsModel is an interface,
                // otherwise into types.
                if (Modifier.isInterface(DateRecordsModel::class.java.modifiers)) {
                    adapter.interfaceTypes[typeOf<DateRecordsModel>()] = layoutResolver
                } else {
                    adapter.types[typeOf<DateRecordsModel>()] = layoutResolver
                }
                // Every created outer row gets its nested list built by case 7.
                adapter.onCreate = RecordClickHandler(owner, 7)
                adapter.onBind = MultiActionLambda(4)
            }

            7 -> {
                val holder = p1 as ItemHolder
                // Reuses the binding cached on the holder, otherwise binds the item view reflectively.
                val cached = holder.viewBinding
                val itemBinding: RecentItemBinding
                if (cached == null) {
                    // A null result from the reflective call raises NullPointerException with the
                    // fixed message.
                    val bound = RecentItemBinding::class.java.getMethod("l", View::class.java)
                        .invoke(null, holder.itemView)
                        ?: throw NullPointerException("null cannot be cast to non-null type com.dalmerix.cloud.databinding.ItemRecentBinding")
                    itemBinding = bound as RecentItemBinding
                    // Caching skips the reflective call when the holder is reused.
                    holder.viewBinding = itemBinding
                } else {
                    itemBinding = cached as RecentItemBinding
                }
                val sub = itemBinding.sub
                sub.linear()
                val context = sub.context
                val space = SpaceItemDecoration(context)
                space.setSpace(16)
                // Nested rows use a spacing of 16 plus the bg_divider drawable between items.
                space.setDrawable(R.drawable.bg_divider)
                sub.addItemDecoration(space)
                // Each outer row gets its own nested adapter, configured by the else branch.
                setup(sub, RecordClickHandler(owner, 8))
            }

            else -> {
                val adapter = p1 as RecyclerSetupScope
                val layoutResolver = LayoutTypeResolver(22)
                if (Modifier.isInterface(RecordModel::class.java.modifiers)) {
                    adapter.interfaceTypes[typeOf<RecordModel>()] = layoutResolver
                } else {
                    adapter.types[typeOf<RecordModel>()] = layoutResolver
                }
                // View ids map to cases: iv_clear to 0, item_single to 1, item_1 through item_3 to
                // 2 through 4, and item_4 to 5.
                adapter.onClick(R.id.iv_clear, RecordClickHandler(owner, 0))
                adapter.onClick(R.id.item_single, RecordClickHandler(owner, 1))
                adapter.onClick(R.id.item_1, RecordClickHandler(owner, 2))
                adapter.onClick(R.id.item_2, RecordClickHandler(owner, 3))
                adapter.onClick(R.id.item_3, RecordClickHandler(owner, 4))
                adapter.onClick(R.id.item_4, RecordClickHandler(owner, 5))
            }
        }
    }
}
