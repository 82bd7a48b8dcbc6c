package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.viewbinding.ViewBinding
import com.dalmerix.cloud.R

/**
 * Views of MainFragment (layout fragment_main): the tab screens' container, the online line above the
 * tab bar (hidden once the network is lost: ConstraintNetworkCallback 2) and the tab bar.
 */
class FragmentMainBinding(
    private val rootView: LinearLayout,
    @JvmField val container: FrameLayout,
    @JvmField val tabBar: RadioGroup,
    @JvmField val first: View,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentMainBinding {
            val root = inflater.inflate(R.layout.fragment_main, parent, false) as LinearLayout
            return FragmentMainBinding(root, root.findViewById(R.id.fl_container), root.findViewById(R.id.rg_tab), root.findViewById(R.id.v_online))
        }
    }
}
