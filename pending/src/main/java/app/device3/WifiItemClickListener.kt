package app.device3

import android.view.View
import app.serializer.ProviderSupplier
import kotlin.jvm.internal.Ref

class WifiItemClickListener(val owner: FileProtocolFragment2, val ref: Ref.ObjectRef<String>, val kind: Int) :
    (View) -> Unit {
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
