/*
 * Supplies one of the host activity's view-model store (kind 0), default creation extras (kind 1)
 * or default view-model factory (any other kind).
 */
package app.socket.ui

class DetailViewModelProvider(private val owner: DeviceControlFragment, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                owner.requireActivity().viewModelStore
            }
            1 -> {
                owner.requireActivity().defaultViewModelCreationExtras
            }
            else -> {
                owner.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
