/*
 * Returns the host activity's ViewModelStore (kind 0), default creation extras (kind 1) or default
 * ViewModel factory (any other kind) for a SocketFragment.
 */
package app.socket.ui

class FragmentOwnerSupplier(
    private val owner: SocketFragment,
    private val kind: Int
) : Function0<Any> {
    override fun invoke(): Any =
        when (kind) {
            0 -> owner.requireActivity().viewModelStore
            1 -> owner.requireActivity().defaultViewModelCreationExtras
            else -> owner.requireActivity().defaultViewModelProviderFactory
        }
}
