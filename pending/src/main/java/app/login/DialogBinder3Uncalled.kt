// DialogBinder3's last branch (kind 18 and any kind without a branch: the image viewer's file details
// dialog), moved out of app/login/DialogBinder3.kt unchanged: nothing constructs DialogBinder3 with
// kind 18 (the image viewer shows its details through app.files2.FileDetailDialog), and the branch
// names classes and members in no file (app.image.viewer.ShootingInfoLoader, ImagePagerActivity's
// take-time flag and static time format), so it stays out of the build (stay_out.txt).
package app.login

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filebrowser.LayoutTypeResolver
import app.image.viewer.DeleteDialogAction
import app.image.viewer.ShootingInfoLoader
import app.log.LogHelper
import app.mime.ViewUtils
import app.mime.formatSize
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.dalmerix.cloud.ui.image.ImagePagerActivity
import com.drake.brv.DefaultDecoration
import com.drake.brv.utils.setup
import com.google.android.flexbox.FlexboxLayoutManager
import com.kongzue.dialogx.dialogs.CustomDialog

private fun dialogBinder3Kind18(kind: Int, first: Any?, second: Any?, dialog: CustomDialog?, v: View?) {
        when (kind) {
            else -> {
                dialog!!
                v!!
                // The host here is an activity, not a fragment, and is used as the context for the
                // tag list below.
                val fragment = first as ImagePagerActivity
                val model = second as FileModel
                ViewUtils.setOnClickAction(v.findViewById<View>(R.id.btn_close), DismissDialogListener(dialog, 26))
                val tvTitle = v.findViewById<TextView>(R.id.tv_title)
                val tvName = v.findViewById<TextView>(R.id.tv_name_title)
                val tvValue = v.findViewById<TextView>(R.id.tv_name)
                val ivEditName = v.findViewById<ImageView>(R.id.iv_edit_name)
                ivEditName.visibility = View.VISIBLE
                val ivEditTs = v.findViewById<ImageView>(R.id.iv_edit_time)
                val llSize = v.findViewById<LinearLayout>(R.id.ll_pixel)
                val tvSize = v.findViewById<TextView>(R.id.tv_pixel)
                val llDur = v.findViewById<LinearLayout>(R.id.ll_resolution)
                val tvDur = v.findViewById<TextView>(R.id.tv_resolution)
                val tvFileSize = v.findViewById<TextView>(R.id.tv_file_size)
                val tvTimeKey = v.findViewById<TextView>(R.id.tv_time_title)
                val tvTimeValue = v.findViewById<TextView>(R.id.tv_file_modified)
                val tvPath = v.findViewById<TextView>(R.id.tv_file_path)
                val rlTags = v.findViewById<RelativeLayout>(R.id.rl_tag_info)
                val tvNoTag = v.findViewById<TextView>(R.id.tv_tag_empty)
                val ivAddTag = v.findViewById<ImageView>(R.id.iv_add_tag)
                val rvTags = v.findViewById<RecyclerView>(R.id.rv)
                // A flexbox layout lets tags wrap onto further lines instead of scrolling in one
                // row.
                rvTags.setLayoutManager(FlexboxLayoutManager(fragment))
                val rvContext = rvTags.context
                val spaceItemDecoration = DefaultDecoration(rvContext).apply {
                    d = 1
                    j(8)
                }
                rvTags.addItemDecoration(spaceItemDecoration)
                val rvContext2 = rvTags.context
                val lineItemDecoration = DefaultDecoration(rvContext2).apply {
                    d = 2
                    j(8)
                }
                rvTags.addItemDecoration(lineItemDecoration)
                rvTags.setup(LayoutTypeResolver(23))
                // file_type 1 is treated as video. Every other value is treated as an image.
                tvTitle.setText(if (model.file_type == 1) R.string.home_album_video_detail else R.string.home_album_image_detail)
                tvName.setText(if (model.file_type == 1) R.string.home_album_video_name else R.string.home_album_image_name)
                tvValue.text = model.name
                tvFileSize.text = formatSize(model.size)
                // With take time in use, the label changes and the edit icon appears, but
                // tvTimeValue is not set here. It is handed to ShootingInfoLoader below.
                if (fragment.useTakeTime) {
                    ivEditTs.visibility = View.VISIBLE
                    tvTimeKey.setText(R.string.album_sort_type_take_time)
                } else {
                    // mtime is treated as seconds and turned into milliseconds before formatting.
                    tvTimeValue.text = ImagePagerActivity.formatTime(fragment, model.mtime * 1000)
                }
                // The same action class serves both edits: 0 for the name and 1 for the time.
                ViewUtils.setOnClickAction(ivEditName, DeleteDialogAction(dialog, fragment, model, 0))
                ViewUtils.setOnClickAction(ivEditTs, DeleteDialogAction(dialog, fragment, model, 1))
                ViewUtils.setOnClickAction(ivAddTag, DismissDialogListener(dialog, 27))
                // Local files show their raw path. Remote files go through the view model's
                // display path.
                if (model.isLocal) {
                    tvPath.text = model.path
                } else {
                    val vm = fragment.fileViewModel()
                    tvPath.text = vm.getDisplayPath(fragment, model)
                }
                // Local and .efs files hide the tag section and skip the loader. For them the
                // pixel, resolution and (under take time) time value views keep their layout
                // defaults.
                if (model.isLocal || model.path.endsWith(".efs")) {
                    rlTags.visibility = View.GONE
                } else {
                    if (!model.path.endsWith(".efs")) {
                        // The loader is bound to the activity as its owner. It receives the tag
                        // list, empty-tag text, pixel and resolution rows, and the time value
                        // view.
                        LogHelper.bindOnDestroyOwner(fragment,
                            ShootingInfoLoader(fragment, rvTags, tvNoTag, llSize, llDur,
                                tvDur, tvSize, model, tvTimeValue, null))
                    }
                }
            }
        }
}
