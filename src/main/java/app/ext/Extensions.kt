package app.ext

import android.view.View
import app.mime.ViewUtils
import app.fade.RequestBuilder as BodyRequest

/** Static forms of the view and request helpers, as the storage screens call them. */
object Extensions {
    @JvmStatic
    fun onClick(view: View, action: (View) -> Any?) = ViewUtils.setOnClickAction(view, action)

    @JvmStatic
    fun addParams(request: BodyRequest, vararg params: Pair<String, Any?>) = ViewUtils.setJsonBody(request, *params)
}
