package app.backup

import app.fade.RequestBuilder
import app.mime.setJsonBody

/**
 * The body of the transfer service's start request once the engine is set up for the device
 * (TransferFlowCoroutine 0): every waiting task starts; with [force] the failed ones start over too.
 */
class BleConnectFragment(private val force: Boolean) : (RequestBuilder) -> Unit {

    override fun invoke(b: RequestBuilder) {
        b.setJsonBody(Pair("all", true), Pair("force", force))
    }
}
