/*
 * Turns a loaded page of media into list rows, each date header followed by the files of that day,
 * or, in variant 5, collects media files from folders and passes the ones not yet backed up to
 * BackupManager. The class is a suspend function of a CoroutineScope, so callers run it in a
 * coroutine, and invoke only calls load, which branches on the variant number. Variants 0 to 4
 * share addHeaders and differ only in which owner fragment checks for and formats existing
 * headers. The else branch groups a FilePageResult by day itself. In both paths the refresh
 * layout's page index decides whether a header may be skipped as a repeat.
 */
package app.album.ui

import androidx.fragment.app.Fragment
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.models
import com.dalmerix.cloud.bean.AlbumFileModel
import com.dalmerix.cloud.bean.FilePageResult
import com.dalmerix.cloud.bean.TimeHeaderModel
import com.dalmerix.cloud.bean.UuidPageResult
import com.tencent.mmkv.MMKV
import app.log.LogHelper
import backup.BackupManager
import app.filebrowser.MediaBrowseFragment
import app.player.MediaFileFilter
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import app.mime.formatDate
import app.mime.getAccountKey
import app.mime.md5Hex

/**
 * The constructor parameters are untyped and each variant casts them to the types it expects, so a
 * wrong pairing fails with a ClassCastException only when load runs.
 */
internal class AlbumHeaderLoader(
    private val variant: Int,
    private val source: Any?,
    private val target: Any?,
    private val owner: Any?,
    private val refreshLayout: Any?,
) : suspend (CoroutineScope) -> Unit {

    /** The form the page loads pass to withContext: (grouped files, page, owner, items, variant). */
    constructor(source: Any?, refreshLayout: Any?, owner: Any?, target: Any?, variant: Int) :
        this(variant, source, target, owner, refreshLayout)

    /** The media browser's page load form: (screen, page, refresh layout, items, continuation slot); its date headers (the else variant). */
    constructor(source: MediaBrowseFragment, owner: FilePageResult, refreshLayout: PageRefreshLayout, target: MutableList<Any?>, continuation: Any?) :
        this(6, source, target, owner, refreshLayout)

    override suspend fun invoke(scope: CoroutineScope) = load()

    private fun addHeaders(
        target: MutableList<Any?>,
        assetsGrouped: Map<String, List<AlbumFileModel>>,
        containsHeader: (String) -> Boolean,
        createHeader: (String) -> TimeHeaderModel,
    ) {
        // Groups are appended in the map's iteration order, and each header is written before its
        // files.
        assetsGrouped.forEach { (date, groupedFiles) ->
            if ((refreshLayout as PageRefreshLayout).index == 0 || !containsHeader(date)) {
                target.add(createHeader(date))
            }
            // Each file takes its group's date key as its label.
            groupedFiles.forEach { it.label = date }
            target.addAll(groupedFiles)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun load() {
        when (variant) {
            // Variants 0, 2, 3 and 4 build headers with formatDateLabel and three false flags,
            // while variant 1 uses the two-argument header with formatDate.
            0 -> {
                addHeaders(
                    target as ArrayList<Any?>,
                    (source as Ref.ObjectRef<Map<String, List<AlbumFileModel>>>).element,
                    (owner as AlbumDetailFragment2)::containsDateHeader,
                    { TimeHeaderModel(it, owner.formatDateLabel(it), false, false, false) },
                )
            }

            1 -> {
                addHeaders(
                    target as MutableList<Any?>,
                    (source as Ref.ObjectRef<Map<String, List<AlbumFileModel>>>).element,
                    (owner as AlbumFileFragment)::hasDateHeader,
                    { TimeHeaderModel(it, owner.formatDate(it)) },
                )
            }

            2 -> {
                addHeaders(
                    target as ArrayList<Any?>,
                    (source as Ref.ObjectRef<Map<String, List<AlbumFileModel>>>).element,
                    (owner as AlbumPersonFragment)::containsDateHeader,
                    { TimeHeaderModel(it, owner.formatDateLabel(it), false, false, false) },
                )
            }

            3 -> {
                addHeaders(
                    target as ArrayList<Any?>,
                    (source as Ref.ObjectRef<Map<String, List<AlbumFileModel>>>).element,
                    (owner as AlbumDetailFragment)::containsDateHeader,
                    { TimeHeaderModel(it, owner.formatDateLabel(it), false, false, false) },
                )
            }

            4 -> {
                addHeaders(
                    target as ArrayList<Any?>,
                    (source as Ref.ObjectRef<Map<String, List<AlbumFileModel>>>).element,
                    (owner as AlbumTagFragment)::containsDateHeader,
                    { TimeHeaderModel(it, owner.formatDateLabel(it), false, false, false) },
                )
            }

            // Here source is a list of folder paths, refreshLayout holds the ids already known,
            // and target is a string passed on to startBackup.
            5 -> {
                val state = BackupManager.state
                val assets = (source as List<String>)
                    .fold(mutableMapOf<String, String>()) { acc, asset ->
                        val file = File(asset)
                        // Paths that are missing or are not folders add nothing, and a null
                        // listFiles result is skipped.
                        if (file.exists() && file.isDirectory) {
                            file.listFiles(MediaFileFilter(1))?.forEach { subFile ->
                                val assetId = md5Hex("${subFile.path} ${subFile.lastModified()}")
                                acc[assetId] = subFile.path
                            }
                        }
                        acc
                    }
                // Removing through the keys view also drops those entries from the map.
                assets.keys.removeAll((refreshLayout as UuidPageResult).uuids)
                LogHelper.logDebug("bbb filter after:${assets.size}")
                if (assets.isNotEmpty()) {
                    // pendingFiles is shared state, so it is only changed while holding
                    // state.lock.
                    synchronized(state.lock) {
                        state.pendingFiles.addAll(assets.values.toList())
                    }
                    BackupManager.startBackup(
                        (owner as Fragment).requireContext(),
                        assets.values.toList(),
                        target as String
                    )
                } else {
                    // When nothing is left to send, the finish time is stored in the account's
                    // MMKV store and the status is set to 3 without starting a backup.
                    MMKV.mmkvWithID(getAccountKey()).encode("backup_finish_time", System.currentTimeMillis())
                    BackupManager.state.status = 3
                }
            }

            else -> {
                // Here owner is the page result. mtime is multiplied by 1000 before formatting,
                // which reads it as seconds, and the files are grouped by calendar day.
                val resultList = owner as FilePageResult
                val target = target as MutableList<Any?>

                // 按天分组
                val grouped = resultList.file_list.groupBy { formatDate(it.mtime * 1000, "yyyy年MM月dd日") }

                // 添加到主列表
                grouped.forEach { (date, assets) ->
                    var isDup: Boolean = false

                    // On later pages a header is skipped when any TimeHeaderModel already shown in
                    // the fragment's list has the same date, and a null or empty list counts as
                    // having none.
                    if ((refreshLayout as PageRefreshLayout).index != 0) {
                        val lastSections = (source as MediaBrowseFragment).binding!!.recyclerView.models
                        if (lastSections == null || lastSections.isEmpty()) {
                            // 不需要遍历，直接通过
                            isDup = false
                        } else {
                            // 遍历列表检查重复
                            isDup = lastSections.any { item ->
                                (item as? TimeHeaderModel)?.date == date
                            }
                        }
                    }

                    // 没有重复的分组头时添加分组头
                    if (!isDup) {
                        target.add(TimeHeaderModel(date))
                    }
                    assets.forEach { it.label = date }
                    target.addAll(assets)
                }
            }
        }
    }
}
