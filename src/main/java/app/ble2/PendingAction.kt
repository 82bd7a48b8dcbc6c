/*
 * Acts as a one-argument callback whose behaviour is picked by labelContent, with the loosely
 * typed constructor fields cast to different types in each branch. With 0 it turns a Long sequence
 * into the JSON text of an "upgrade" request from the WebSocketClient. That request carries model,
 * version and a list of bins. Any other value treats the fields as a tag-rename dialog. It
 * validates the edited name and then either shows an error in the TextView or starts the rename
 * and closes the dialog, returning Unit.
 */
package app.ble2

import app.log.LogHelper.Companion.attachRefreshFragment
import android.view.View
import android.widget.TextView
import app.files2.ErrorMessageHandler
import app.filebrowser.TagFragment
import app.log.LogHelper
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.TagModel
import com.dalmerix.cloud.ui.widget.ClearableEditText
import com.dalmerix.libs.valravan.response.Bin
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject
import app.util2.isValidFileName
import app.log.LogHelper.Companion.attachRefreshFragment
import app.util2.CommonUtils

final class PendingAction(val context: Any?, val operation: Any?, val item: Serializable, val resultsLimit: Any?, val maxValueLength: Any?, val labelContent: Int) : Function1<Any, Any> {
    override fun invoke(sequence: Any): Any {
        when (labelContent) {
            0 -> {
                val append = (context as WebSocketClient).buildRequest(sequence as Long, "upgrade", this.operation as String)
                val result = JSONObject()
                result.put("model", item as String)
                result.put("version", resultsLimit as String)
                val binList = JSONArray()
                // Each Bin becomes one object in binList, in list order, with its download URL,
                // digest and name. An empty list still puts an empty binList array into params.
                for (bin in (maxValueLength as List<Bin>)) {
                    binList.put(JSONObject().apply {
                        put("downloadUrl", bin.downloadUrl)
                        put("digest", bin.digest)
                        put("name", bin.name)
                    })
                }
                result.put("binList", binList)
                append.put("params", result)
                return append.toString()
            }
            else -> {
                val editText = context as ClearableEditText
                val maxResults = operation as TextView
                val labelId = item as TagModel
                val pattern = resultsLimit as TagFragment
                val input = maxValueLength as CustomDialog
                // Surrounding spaces are trimmed before every check, so "  work " is compared as
                // "work".
                val content = editText.text.toString().trim()
                if (!content.isBlank()) {
                    // Checks run in this order and the first failure wins: same as the current tag
                    // name, then more than 20 characters, then an invalid file name. A new
                    // 21-character name is reported as too long.
                    if (content == labelId.tag_name) {
                        maxResults.visibility = View.VISIBLE
                        maxResults.setText(R.string.file_tag_existed)
                        return Unit
                    }
                    if (content.length > 20) {
                        maxResults.visibility = View.VISIBLE
                        maxResults.setText(R.string.file_tag_too_long)
                        return Unit
                    }
                    if (!isValidFileName(content)) {
                        maxResults.visibility = View.VISIBLE
                        maxResults.setText(R.string.file_rename_name_error)
                        return Unit
                    }
                    // The rename and the dialog dismissal happen only inside the block given to
                    // attachRefreshFragment. Its errors go to an ErrorMessageHandler that writes
                    // into the same error TextView.
                    val wrapInProgress = pattern.attachRefreshFragment(null) {
                        pattern.renameTag(labelId, content)
                        input.dismiss()
                    }
                    wrapInProgress.onError = ErrorMessageHandler(maxResults, 4)
                } else {
                    maxResults.visibility = View.VISIBLE
                    maxResults.setText(R.string.file_tag_blank)
                    return Unit
                }
                return Unit
            }
        }
    }
}
