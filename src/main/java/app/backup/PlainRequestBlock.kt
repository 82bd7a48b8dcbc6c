package app.backup

import app.fade.RequestBuilder
import org.json.JSONObject

/** A request body with no fields of its own (kind 0: the transfer engine's deinit, an empty JSON object). */
class PlainRequestBlock(private val kind: Int) : Function1<RequestBuilder, Unit> {

    override fun invoke(builder: RequestBuilder) {
        when (kind) {
            else -> builder.setJsonBody(JSONObject())
        }
    }
}
