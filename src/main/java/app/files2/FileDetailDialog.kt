/*
 * Binds the file detail layout for one FileModel, showing its name, icon, size, modification time
 * and path. onBind fills these fields at once. For remote folders it then starts a ScreenJobs task
 * that writes the count and size views. For remote files not ending in .efs it starts another that
 * fills the tag RecyclerView or its empty view. Local files start neither task and hide the tag
 * section.
 */
package app.files2

import app.files2.FileActionsFragment as FileListFragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.imageview.ShapeableImageView
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import app.login.DialogDismissListener
import app.player.ItemSetupFunction
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.mime.formatDateTime
import app.mime.formatSize
import app.mime.loadFileIcon
import app.ktx.launchCoroutineTaskDevice
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter

class FileDetailDialog(
    val fragment: FileListFragment,
    val file: FileModel
) : OnBindView<CustomDialog>(R.layout.dialog_detail) {
    /** The image viewer's info dialog (showFileInfoDialog): the same details; [showMore] is the viewer's landscape/more flag. */
    constructor(fragment: FileListFragment, file: FileModel, showMore: Boolean) : this(fragment, file)

    override fun onBind(
        dialog: CustomDialog,
        v: View
    ) {
        v.findViewById<ImageView>(R.id.btn_close).apply {
            setOnClickListener(DialogDismissListener(dialog, 11))
        }
        val llCount = v.findViewById<LinearLayout>(R.id.ll_count)
        val ivIcon = v.findViewById<ShapeableImageView>(R.id.iv_icon)
        val ivFlagVideo = v.findViewById<ImageView>(R.id.iv_flag_video)
        val tvName = v.findViewById<TextView>(R.id.tv_name)
        val tvFileSize = v.findViewById<TextView>(R.id.tv_file_size)
        val tvFileModified = v.findViewById<TextView>(R.id.tv_file_modified)
        val tvFilePath = v.findViewById<TextView>(R.id.tv_file_path)
        val tvFileCount = v.findViewById<TextView>(R.id.tv_file_count)
        val llTagInfo = v.findViewById<LinearLayout>(R.id.ll_tag_info)
        val emptyView = v.findViewById<TextView>(R.id.tv_tag_empty)
        val recyclerView = v.findViewById<RecyclerView>(R.id.rv)
        // The layout manager, decorations and adapter are set up here, before the tag task below
        // is handed this RecyclerView.
        recyclerView.apply {
            // 设置 FlexboxLayoutManager（采用 Flexbox 的 LayoutManager）
            layoutManager = FlexboxLayoutManager(fragment.requireAppContext())
            // 添加 SpaceItemDecoration 调整每个项之间的间距
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation=1
                setSpacing(8)
            })
            addItemDecoration(SpaceItemDecoration(context).apply {
                orientation=2
                setSpacing(8)
            })
            setupBindingAdapter(ItemSetupFunction(3))
        }
        val file = file
        loadFileIcon(ivIcon, file)
        tvName.text = file.name
        ivFlagVideo.isVisible = file.file_type == 1
        tvFileSize.text = formatSize(file.size)
        // mtime is multiplied by 1000 before formatting, so 1700000000 becomes 1700000000000; the
        // code thus treats mtime as seconds and formatDateTime's input as milliseconds.
        tvFileModified.text = (file.mtime * 1000).formatDateTime()
        // Local files show their raw path; remote files get the display path from the main view
        // model.
        if (file.isLocal) {
            tvFilePath.text = file.path
        } else {
            tvFilePath.text = fragment.getMainViewModel().getDisplayPath(fragment.requireAppContext(), file)
        }
        // Local files return early after installing the insets listener, so no count or tag task
        // is ever started for them.
        if (file.isLocal) {
            llTagInfo.isVisible = false
            dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 2))
            return
        }
        // The counting text stays in the size and count fields until the ScreenJobs task, which
        // receives both views, overwrites them.
        if (file.is_dir == 1) {
            llCount.isVisible = true
            tvFileSize.setText(R.string.file_detail_counting)
            tvFileCount.setText(R.string.file_detail_counting)
            fragment.launchCoroutineTaskDevice(
                app.coroutines.ScreenJobs(
                    fragment,
                    tvFileCount,
                    tvFileSize,
                    file,
                    null,
                    5
                )
            )
        }
        // Paths ending in .efs hide the tag section and start no tag task.
        if (!file.path.endsWith(".efs")) {
            fragment.launchCoroutineTaskDevice(
                app.coroutines.ScreenJobs(
                    recyclerView,
                    emptyView,
                    fragment,
                    file,
                    null,
                    6
                )
            )
        } else {
            llTagInfo.isVisible = false
        }
        // The same insets listener as the local branch, so both exit paths install it.
        dialog.dialogImpl.boxRoot.setOnSafeInsetsChangeListener(androidx.core.view.inputmethod.a(v, 2))
    }
}
