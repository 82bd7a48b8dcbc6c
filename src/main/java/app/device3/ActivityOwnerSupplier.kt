/*
 * Returns, by type code, the host activity's view-model store (0), its default creation extras
 * (1), or its default view-model factory (any other code).
 */
package app.device3

class ActivityOwnerSupplier(private val activity: BindListFragment, private val type: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            0 -> activity.requireActivity().viewModelStore
            1 -> activity.requireActivity().defaultViewModelCreationExtras
            else -> activity.requireActivity().defaultViewModelProviderFactory

        }
    }
}
