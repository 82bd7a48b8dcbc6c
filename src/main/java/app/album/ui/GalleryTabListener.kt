/*
 * Reacts to a segment change in a RadioGroup, with the type number choosing the behavior. Types 0
 * and 1 both hand the event to owner's onSegmentChecked, which requires owner to be a
 * BaseAlbumFragment. The remaining types treat owner as AlbumFileFragment. They bold the checked
 * button, map its id to aggregateType, slide the indicator under it, save the choice for the plain
 * gallery view and rebuild the list. Aggregate type 4 turns rv into a two-column folder grid fed
 * from galleyDirs, and any other value builds a dated photo grid from albumFiles with a header per
 * date group.
 */
package app.album.ui

import com.drake.brv.utils.setup
import app.album.ui.GridSpanSizeLookup as AlbumSpanSizeLookup

import android.graphics.Typeface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.backup.ErrorDetailAction as ActionHandler
import app.data.TitleBarBinding
import app.files2.FileActionsFragment
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.tencent.mmkv.MMKV
import app.album.ui.BaseAlbumFragment as AbstractAlbumDetailFragment

class GalleryTabListener(
    val owner: FileActionsFragment,
    val type: Int
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when(type){
            0->{
                // owner is typed only as FileActionsFragment, so this cast throws when the event
                // arrives if the listener was built for another fragment.
                owner as AbstractAlbumDetailFragment
                owner.onSegmentChecked(group, checkedId)
                return
            }
            1->{
                owner as AbstractAlbumDetailFragment
                owner.onSegmentChecked(group, checkedId)
                return
            }
            else->{
                owner as AlbumFileFragment
                // 更新选中状态样式
                for (i in 0 until group.childCount) {
                    // Every child of the group must be a RadioButton for this cast, and only the
                    // checked one ends up bold.
                    val button = group.getChildAt(i) as RadioButton
                    button.setTypeface(null, if (button.id == checkedId) Typeface.BOLD else Typeface.NORMAL)
                }
                // 更新聚合类型
                owner.aggregateType = when (checkedId) {
                    // An id outside these four keeps the current aggregateType.
                    R.id.rbDay -> 1
                    R.id.rbMonth -> 2
                    R.id.rbYear -> 3
                    R.id.rbFolder -> 4
                    else -> owner.aggregateType
                }
                // 更新RadioGroup的指示器
                val binding = owner.binding.rgSegment as RadioGroup
                val checkedButton = binding.findViewById<View>(checkedId)
                // The indicator takes the checked button's width and slides to its left edge
                // within the group over 220 ms. A button at left 240 px and 120 px wide gives an
                // indicator 120 px wide at x 240. requestLayout applies the width change.
                val newX = checkedButton.left.toFloat()
                val newWidth = checkedButton.width

                val rl_search = owner.binding.indicator
                rl_search.layoutParams.width = newWidth
                rl_search.requestLayout()

                rl_search.animate().translationX(newX).setDuration(220L).setInterpolator(LinearOutSlowInInterpolator()).start()
                // 如果在画廊视图中，保存聚合类型偏好
                if (owner.tagName == null && !owner.favoriteOnly && owner.albumId == -1 && owner.aggregateType != 4) {
                    // Saved only when there is no tag, no favorite filter and albumId is -1, and
                    // folder mode 4 is never written to gallery_aggrType.
                    MMKV.mmkvWithID(owner.mainViewModel.getCacheKey())
                        .encode("gallery_aggrType", owner.aggregateType)
                }
                if (owner.aggregateType == 4) {
                    // Both branches call removeDecorations before adding two fresh decorations to
                    // rv and keeping them on owner: secondDecoration and secondHeaderDecoration
                    // here, decoration and headerDecoration below.
                    owner.removeDecorations()
                    // The title bar's right icon is hidden for folders and shown again in the
                    // dated branch.
                    owner.binding.titleBar.ivRight.isVisible = false
                    val layoutManager = GridLayoutManager(owner.requireContext(), 2)
                    (owner.binding.rv as RecyclerView).layoutManager = layoutManager
                    val iconView = owner.binding.rv as RecyclerView
                    val secondDecoration = SpaceItemDecoration(iconView.context)
                    // includeVisible is set only on the folder grid's decoration, not on the dated
                    // grid's.
                    secondDecoration.includeVisible = true
                    owner.secondDecoration = secondDecoration
                    secondDecoration.spanCount = 2
                    secondDecoration.setSpace(16)
                    iconView.addItemDecoration(secondDecoration)
                    val secondHeaderDecoration = SpaceItemDecoration(iconView.context)
                    owner.secondHeaderDecoration = secondHeaderDecoration
                    secondHeaderDecoration.spanCount = 1
                    secondHeaderDecoration.setSpace(10)
                    iconView.addItemDecoration(secondHeaderDecoration)
                    iconView.setup(AlbumListSetup2(owner, 4)::invoke)
                    // When no folders are loaded yet, reload fetches them. Otherwise the held
                    // galleyDirs are copied into a new list and added to the page without a
                    // request.
                    if(owner.galleyDirs.isEmpty()){
                        owner.reload()
                    }else{
                        val dataList = ArrayList<Any>()
                        dataList.addAll(owner.galleyDirs)
                        (owner.binding.page as PageRefreshLayout).addData(dataList, hasMore = ActionHandler(10))
                    }
                }else{
                    owner.removeDecorations()
                    owner.binding.titleBar.ivRight.isVisible = true
                    // 设置GridLayoutManager的列数
                    val spanCount = when (owner.aggregateType) {
                        3 -> 9  // 年视图，9列
                        2 -> 7  // 月视图，7列
                        else -> 4  // 日视图及其他，4列
                    }
                    // The lookup gets the same column count as the manager, for example 7 for the
                    // month view.
                    val layoutManager = GridLayoutManager(owner.requireContext(), spanCount)
                    // 设置SpanSizeLookup
                    layoutManager.spanSizeLookup = AlbumSpanSizeLookup(owner, spanCount, 0)
                    (owner.binding.rv as RecyclerView).layoutManager = layoutManager
                    val iconView = owner.binding.rv as RecyclerView
                    val decoration = SpaceItemDecoration(iconView.context)
                    owner.decoration = decoration
                    decoration.spanCount = 2
                    decoration.setSpace(2)
                    iconView.addItemDecoration(decoration)
                    val headerDecoration = SpaceItemDecoration(iconView.context)
                    owner.headerDecoration = headerDecoration
                    headerDecoration.spanCount = 1
                    headerDecoration.setSpace(2)
                    iconView.addItemDecoration(headerDecoration)
                    // AlbumListSetup2 is built with 5 here and 4 in the folder branch, so each
                    // grid gets its own adapter setup.
                    iconView.setup(AlbumListSetup2(owner, 5)::invoke)
                    // With autoRefresh true nothing is added here. Otherwise the list is rebuilt
                    // from the owner.albumFiles already in memory.
                    if (!owner.autoRefresh) {
                        // 按日期分组
                        val dataList = ArrayList<Any>()
                        // Groups are added in the map's iteration order, each giving an optional
                        // header followed by its items.
                        val groupedItems: Map<String, List<AlbumFileModel>> =
                            owner.groupByDate(owner.albumFiles, owner.aggregateType)
                        groupedItems.forEach { dateGroup ->
                            val dateStr: String = dateGroup.key
                            val itemsInDate = dateGroup.value
                            // 添加日期标题
                            if (!owner.hasDateHeader(dateStr)) {
                                // A header is added only when hasDateHeader reports none for that
                                // key, and the group's items are added either way. A key with no
                                // header yet yields one TimeHeaderModel holding the raw key and
                                // its formatted form, followed by the key's items.
                                val formattedDate = AlbumFileFragment.formatDate(owner, dateStr)
                                dataList.add(TimeHeaderModel(dateStr, formattedDate))
                            }
                            // Each item's label is set to its group key.
                            itemsInDate.forEach { mediaModel ->
                                mediaModel.label=dateStr
                            }
                            // 添加该日期下的媒体项
                            dataList.addAll(itemsInDate)
                        }
                        // 显示数据
                        (owner.binding.page as PageRefreshLayout).addData(dataList, hasMore = GalleryActionDispatcher(owner, 7))
                        // currentFile is read into a local before posting, and the scroll runs
                        // later on rv's thread, after addData has returned.
                        val currentFile = owner.currentFile
                        if(currentFile!=null) (owner.binding.rv as RecyclerView).post { owner.scrollToFile(currentFile) }
                    }
                }
                return
            }
        }
    }
}
