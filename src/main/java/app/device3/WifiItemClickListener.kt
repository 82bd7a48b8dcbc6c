package app.device3

import android.view.View
import app.serializer.ProviderSupplier
import kotlin.jvm.internal.Ref

class WifiItemClickListener(val owner: FileProtocolFragment2, val ref: Ref.ObjectRef<String>, val kind: Int) :
    (View) -> Unit {
    /** The screen passes the address itself (it does not change after the row is built). */
    constructor(owner: FileProtocolFragment2, url: String, kind: Int) : this(owner, Ref.ObjectRef<String>().apply { element = url }, kind)

    /**
     * ref.element is read at click time, so later changes to the ref take effect.
     */
    override fun invoke(it: View) {
        when(kind) {
            0 -> owner.copyToClipboard(ref.element, LazyProvider(0))
            else -> owner.copyToClipboard(ref.element, ProviderSupplier(29))
        }
    }
}
