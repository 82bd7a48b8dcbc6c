/*
 * Copies message to the clipboard through owner, passing LazyProvider(4) for kind 0 and
 * LazyProvider(3) for any other kind.
 */
package app.device3

class SettingsClickAction(
    val owner: SambaFragment,
    val message: String,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> owner.copyToClipboard(message, LazyProvider(4))
            else -> owner.copyToClipboard(message, LazyProvider(3))
        }
    }
}
