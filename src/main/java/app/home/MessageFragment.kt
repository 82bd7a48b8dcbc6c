/*
 * Shows a list page with pull-to-refresh. onCreateView inflates the layout and builds the binding
 * by hand, and initData reads type from the arguments. initView sets up a linear list with spaced
 * items and a binding adapter, and initRefresh registers the refresh handler and shows the loading
 * state.
 */
package app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.FragmentMessageBinding
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import app.files2.BaseFragment
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.setupBindingAdapter
import app.home.MessageListCallbacks as FileBrowserFragment
import app.home.HomeRequestHandler as GalleryDirFragment

class MessageFragment : BaseFragment() {

    var binding: FragmentMessageBinding? = null

    var type = 0
    public override fun initData() {
        // requireArguments throws when no arguments were given; a missing type key reads as 0.
        type = requireArguments().getInt("type")
    }

    public override fun initView() {
        // binding is set only by onCreateView, so initView and initRefresh throw on binding!! if
        // called before it or after onDestroyView.
        val rv: RecyclerView = binding!!.rv as RecyclerView
        rv.linear()
        val itemDecoration = SpaceItemDecoration(rv.getContext())
        itemDecoration.setSpace(12)
        rv.addItemDecoration(itemDecoration)
        rv.setupBindingAdapter(
            FileBrowserFragment(this, 0)
        )
    }

    public override fun initRefresh() {
        val refresh = binding!!.page as PageRefreshLayout
        refresh.onRefresh(GalleryDirFragment(this, 0))
        refresh.showLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_message, container, false)
        // id always holds the view being looked up, so the exception below names whichever of page
        // or rv was missing first.
        var id = R.id.page
        val page = rootView.findViewById<PageRefreshLayout?>(id)
        if (page != null) {
            id = R.id.rv
            val rv = rootView.findViewById<RecyclerView?>(id)
            if (rv != null) {
                binding = FragmentMessageBinding(rootView as LinearLayout, page, rv)
                return rootView
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(id)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding stops the fragment from holding on to the destroyed view hierarchy.
        binding = null
    }
}
