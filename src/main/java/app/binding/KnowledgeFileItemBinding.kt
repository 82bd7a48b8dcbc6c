/*
 * Binds one row of a knowledge-file list from a KnowledgeFileModel: a check mark, a file icon or
 * thumbnail picked by media type, either the edit or the normal layout, a status line, the name
 * and the formatted size. setVariable registers the model for change events and sets bit 1 of
 * dirtyFlags, and onFieldChange sets the same bit when the model reports field 0. executeBindings
 * takes and clears the flags under the object's lock and computes every value into locals. It adds
 * branch bits to its local copy to choose the status text, then writes all views in one block.
 */
package app.binding

import androidx.databinding.adapters.TextViewBindingAdapter
import com.bumptech.glide.Glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.KnowledgeFileModel
import app.mime.FileTypes
import image.SignatureHolder as ThumbnailOptions
import androidx.appcompat.content.res.AppCompatResources as Drawables
import app.mime.formatDateTime
import app.mime.formatSize
import app.mime.getFileName

class KnowledgeFileItemBinding(
    root: View,
    checkIcon: ImageView,
    layout: RelativeLayout,
    fileIcon: ShapeableImageView,
    editLayout: RelativeLayout,
    normalLayout: RelativeLayout,
    statusText: TextView,
    nameText: TextView,
    sizeText: TextView
) : KnowledgeFileItemBaseBinding(
    root, checkIcon, layout, fileIcon, editLayout, normalLayout, statusText, nameText, sizeText
) {
    /**
     * Starts at 0, so nothing binds until setVariable or onFieldChange sets bit 1.
     */
    @JvmField
    var dirtyFlags: Long = 0L

    override fun executeBindings() {
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0L
        }
        val model = this.model
        val modelChanged = dirtyFlags and 3L
        var failed = false
        val status: Int
        val editVisibility: Int
        val normalVisibility: Int
        val indexed: Boolean
        val checkDrawable: Drawable?
        val fileSizeText: String?
        val fileName: String?
        if (modelChanged != 0L) {
            val edit: Boolean
            val checked: Boolean
            val fileSize: Long
            if (model != null) {
                // read model.edit
                edit = model.edit
                // read model.checked
                checked = model.checked
                // read model.file_name
                fileName = model.file_name
                // read model.file_size
                fileSize = model.file_size
                // read model.status
                status = model.status
            } else {
                // A null model yields size 0, status 0, no name and an unchecked row outside edit
                // mode.
                fileSize = 0L
                status = 0
                edit = false
                checked = false
                fileName = null
            }
            if (modelChanged != 0L) {
                dirtyFlags = dirtyFlags or (if (edit) 2080L else 1040L)
            }
            if ((dirtyFlags and 3L) != 0L) {
                dirtyFlags = dirtyFlags or (if (checked) 512L else 256L)
            }
            editVisibility = if (edit) 0 else 8
            normalVisibility = if (edit) 8 else 0
            val context: Context
            val drawableId: Int
            if (checked) {
                context = checkIcon.context
                drawableId = R.drawable.ic_checked
            } else {
                context = checkIcon.context
                drawableId = R.drawable.ic_uncheck
            }
            checkDrawable = Drawables.getDrawable(context, drawableId)
            fileSizeText = formatSize(fileSize)
            // status 2: the file has been indexed
            indexed = status == 2
            // Only bits 8 and 4 are read later: bit 8 picks the indexed-time text and bit 4 the
            // analysis message. For example, status 2, edit false and checked true turn flags 1
            // into 1 or 1040 or 512 or 8 = 1561, so bit 8 is set and bit 4 is not.
            if ((dirtyFlags and 3L) != 0L) {
                dirtyFlags = dirtyFlags or (if (indexed) 8L else 4L)
            }
        } else {
            status = 0
            editVisibility = 0
            normalVisibility = 0
            indexed = false
            checkDrawable = null
            fileSizeText = null
            fileName = null
        }
        // last_indexed_at is read only when bit 8 marks the row as indexed.
        val indexedAtText: String? = if ((dirtyFlags and 8L) != 0L) {
            val lastIndexedAt = if (model != null) model.last_indexed_at else 0L
            formatDateTime(lastIndexedAt)
        } else {
            null
        }
        // Bit 4 covers every status except 2. Status 3 shows the analysis-failed string, and any
        // other value, such as 0 or 1, shows the in-progress string.
        val notIndexed = dirtyFlags and 4L
        var statusString: String?
        if (notIndexed != 0L) {
            // status 3: the analysis failed
            if (status == 3) {
                failed = true
            }
            if (notIndexed != 0L) {
                dirtyFlags = dirtyFlags or (if (failed) 128L else 64L)
            }
            statusString = statusText.resources.getString(
                if (failed) R.string.home_meta_human_knowledge_file_analysis_fail
                else R.string.home_meta_human_knowledge_file_analysis_ing
            )
        } else {
            statusString = null
        }
        val bindChanged = dirtyFlags and 3L
        // For an indexed row, statusString is still null from the bit 4 branch and is replaced by
        // the formatted time, so the three status cases never mix.
        if (bindChanged != 0L) {
            if (indexed) {
                statusString = indexedAtText
            }
        } else {
            statusString = null
        }
        // All view writes sit behind the same mask, so a pass rewrites views only when bit 1 or
        // bit 2 is set.
        if (bindChanged != 0L) {
            checkIcon.setImageDrawable(checkDrawable)
            val icon = fileIcon
            // The icon step needs a non-null model. A pass with pending bits and a null model
            // leaves the icon as it is.
            val file = model
            if (file != null) {
            // The name is lowercased, so the suffix checks below also match upper-case extensions
            // such as REPORT.PDF.
            val name = getFileName(file.file_name).lowercase()
            // load the icon or thumbnail by file type
            val type = FileTypes.getMediaType(name)
            // Types 0 to 4 each load an image; any other value from getMediaType leaves the
            // previous image in place.
            when (type) {
                0 -> Glide.with(icon.context).load(R.drawable.ic_file_other).centerCrop().into(icon)
                1, 3 -> {
                    // type=1 is appended with an ampersand, which forms a separate parameter only
                    // when pubUrl already carries a query string. Video and picture differ only in
                    // the placeholder, which is also used on error, and both load at 200 by 200.
                    val url = file.pubUrl + "&type=1"
                    val placeholder = if (type == 1) R.drawable.ic_file_video else R.drawable.ic_file_pic
                    Glide.with(icon.context)
                        .load(url).centerCrop().placeholder(placeholder).error(placeholder).override(200, 200).into(icon)
                }
                2 -> {
                    val url = file.pubUrl + "&type=1"
                    Glide.with(icon.context)
                        .load(url).centerCrop().placeholder(R.drawable.ic_file_music).error(R.drawable.ic_file_music).override(200, 200)
                        .apply(ThumbnailOptions.create()).into(icon)
                }
                4 -> {
                    // Documents get a fixed icon by suffix and default to ic_file_other:
                    // notes.docx gives ic_file_word, while data.csv keeps ic_file_other.
                    var iconId = R.drawable.ic_file_other
                    if (name.endsWith(".pdf")) {
                        iconId = R.drawable.ic_file_pdf
                    } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                        iconId = R.drawable.ic_file_ppt
                    } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                        iconId = R.drawable.ic_file_excel
                    } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                        iconId = R.drawable.ic_file_word
                    } else if (name.endsWith(".rar") || name.endsWith(".zip")) {
                        iconId = R.drawable.ic_file_rar
                    } else if (name.endsWith(".txt")) {
                        iconId = R.drawable.ic_file_txt
                    }
                    Glide.with(icon.context).load(iconId).centerCrop().into(icon)
                }
            }
            }
            // Visibility 0 is View.VISIBLE and 8 is View.GONE, so edit mode shows editLayout and
            // hides normalLayout, and the reverse applies outside edit mode.
            editLayout.visibility = editVisibility
            normalLayout.visibility = normalVisibility
            TextViewBindingAdapter.setText(statusText, statusString)
            TextViewBindingAdapter.setText(nameText, fileName)
            TextViewBindingAdapter.setText(sizeText, fileSizeText)
        }
    }

    /**
     * Returns true while any bit is pending, including one set by another thread since the last
     * pass.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags == 0L) {
                return false
            }
        }
        return true
    }

    /**
     * Only field id 0 reported for registration slot 0, the model, marks bit 1; the return value
     * tells the caller whether a rebind is wanted.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, sender: Any?): Boolean {
        if (localFieldId == 0) {
            if (fieldId == 0) {
                synchronized(this) {
                    dirtyFlags = dirtyFlags or 1L
                    return true
                }
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (1 == variableId) {
            // The registration below replaces any earlier model in slot 0, so change events from
            // the previous model no longer reach onFieldChange.
            val model = variable as KnowledgeFileModel?
            updateRegistration(0, model)
            this.model = model
            synchronized(this) {
                dirtyFlags = dirtyFlags or 1L
            }
            notifyPropertyChanged(1)
            requestRebind()
            return true
        }
        return false
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        /**
         * Ids of laid-out views without bindings, mapped to slots 8 to 13 of the view array.
         */
        init {
            sViewsWithIds.put(R.id.rl_right, 8)
            sViewsWithIds.put(R.id.layout_icon, 9)
            sViewsWithIds.put(R.id.iv_livephoto, 10)
            sViewsWithIds.put(R.id.rl_info, 11)
            sViewsWithIds.put(R.id.ll_name, 12)
            sViewsWithIds.put(R.id.ll_info_text, 13)
        }
    }
}
