package app.album.ui

import com.drake.brv.utils.bindingAdapter

/**
 * 相册文件浏览列表的状态切换。
 * - kind=0: 关闭 PageRefreshLayout 的两个开关
 * - 其他: 非编辑模式时恢复开关，并更新选中数量与编辑状态
 */
internal class AlbumPageStateAction(
    private val owner: SearchFilesFragment,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        val owner = owner
        val kind = kind
        when (kind) {
            0 -> {
                // Kind 0 turns j1 and B off; only the other kind turns them back on, and only
                // while toggleMode is false.
                owner.binding.page.apply { j1 = false; B = false }
            }
            else -> {
                if (!owner.binding.rv.bindingAdapter.toggleMode) {
                    owner.binding.page.apply { j1 = true; B = true }
                }
                owner.updateSelectionText(
                    owner.binding.rv.bindingAdapter.isCheckedAll
                )
                // setupAdapter gets the inverse of toggleMode, read after the selection count is updated.
                owner.setupAdapter(
                    owner.binding.rv.bindingAdapter.toggleMode.not()
                )
            }
        }
        return Unit
    }
}
