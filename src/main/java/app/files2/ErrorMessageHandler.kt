/*
 * Error callback for a network scope that writes server errors into a given TextView and shows a
 * network-error toast for any other throwable. The type passed in selects which error tag gets a
 * fixed string resource in place of the server message. The label is made visible only for
 * ResponseException; for other errors it is left untouched.
 */
package app.files2

import android.view.View
import android.widget.TextView
import com.drake.net.exception.ResponseException
import com.dalmerix.cloud.R
import ui.Helpers
import com.dalmerix.cloud.App
import com.drake.net.scope.AndroidScope
import app.log.LogHelper

class ErrorMessageHandler(
    val view: TextView,
    val type: Int
) :
    Function2<AndroidScope, Throwable, Unit> {
    override fun invoke(p1: AndroidScope, p2: Throwable) {
        // Types 0 and 1 check tag 10218 with different strings, types 2 to 4 check tag 101213, and
        // any other type always shows the server message.
        when (type) {
            0 -> {
                if (p2 is ResponseException) {
                    view.visibility = View.VISIBLE
                    if (p2.tag == 10218) {
                        view.setText(R.string.file_create_dir_existed)
                    } else {
                        // toString() turns a null message into the text "null".
                        view.text = p2.message.toString()
                    }
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
            }
            1 -> {
                if(p2 is ResponseException) {
                    view.visibility = View.VISIBLE
                    if(p2.tag == 10218) {
                        view.setText(R.string.file_rename_existed)
                    } else {
                        // Prefer the locally known message for this error code
                        view.text = (App.instance.errorMap as Map<*, *>)[p2.tag] as String? ?: p2.message
                    }
                }else {
                    LogHelper.showToastRes(R.string.network_error)
                }
            }
            2, 3, 4 -> {
                if (p2 is ResponseException) {
                    view.visibility = View.VISIBLE
                    if (p2.tag == 101213) {
                        view.setText(R.string.file_tag_existed)
                    } else {
                        view.text = p2.message.toString()
                    }
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
            }
            else -> {
                if (p2 is ResponseException) {
                    view.visibility = View.VISIBLE
                    view.text = p2.message.toString()
                } else {
                    LogHelper.showToastRes(R.string.network_error)
                }
            }
        }
    }
}
