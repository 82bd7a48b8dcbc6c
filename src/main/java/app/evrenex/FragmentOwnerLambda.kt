/*
 * Supplies the activity's ViewModel store, creation extras or factory by kind, so view models
 * built with it are scoped to the activity.
 */
package app.evrenex

class FragmentOwnerLambda(
    private val fragment: EvreNexFoundFragment,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
