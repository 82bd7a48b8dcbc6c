/*
 * Returns one piece of the host activity's view-model setup, picked by type: 0 the ViewModelStore,
 * 1 the default creation extras, and any other value the default provider factory.
 */
package app.socket.ui

class FragmentViewModelSupplier(private val fragment: SocketNetSettingFragment,private val type: Int): ()->Any{

    override fun invoke(): Any {
        return when(type){
            0->{
                fragment.requireActivity().viewModelStore
            }
            1->{
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            else->{
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
