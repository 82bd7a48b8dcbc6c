/*
 * Supplies one object from the host activity according to kind: its view model store (0), its
 * default creation extras (1) or its default factory (any other). View models built from these are
 * scoped to the activity.
 */
package app.socket.ui

class ViewModelStoreProvider(
    private val fragment: OtaUpdateFragment,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
