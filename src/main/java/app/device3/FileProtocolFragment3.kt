/*
 * Shows the path entries of a file-protocol setting, lets the user remove them, and reacts to a
 * shared event from the main view model. initData reads the "protocol" parcelable and starts
 * DeviceTaskCoroutine on the IO dispatcher with its split paths. It then resets and observes
 * sharedEvent. initView wires the title bar, the click handlers and a RecyclerView whose models
 * are the paths list, which refreshItems rebinds after each change. binding is assigned in
 * onCreateView, and every other method reads it.
 */
package app.device3

import app.ui.StatusBarUtils
import com.drake.brv.utils.models
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import app.album.ui.ViewTypeMapper as ItemTypeProvider
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseFragment
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileProtocolModel
import com.dalmerix.cloud.bean.PathExistModel
import app.binding.FragmentDlnaAccessBinding
import java.lang.reflect.Modifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.typeOf
import app.device3.DeviceTaskCoroutine as CloudTaskCoroutine
import app.data.TitleBarBinding
import app.mime.ViewUtils
import com.drake.brv.DefaultDecoration

class FileProtocolFragment3 : BaseFragment() {
    lateinit var binding: FragmentDlnaAccessBinding

    lateinit var protocol: FileProtocolModel

    /**
     * The list the RecyclerView shows. refreshItems hands this same instance to the adapter, so
     * changes appear only after calling it.
     */
    val paths: ArrayList<PathExistModel> = ArrayList()

    override fun initData() {
        val Format: FileProtocolModel =
            requireArguments().getParcelable<Parcelable>("protocol")!! as FileProtocolModel
        protocol = Format
        if (Format.paths.isNotEmpty()) {
            // several paths are joined with '|'
            val paths = if (Format.paths.contains("|")) Format.paths.split("|").filter { it.isNotEmpty() }
            else listOf(Format.paths)
            // The coroutine gets this fragment along with the parsed paths and runs on the IO
            // dispatcher under the view lifecycle.
            viewLifecycleOwner.lifecycleScope
                .launch(Dispatchers.IO, block = CloudTaskCoroutine(paths, this, null, 12))
        }
        // Clearing the value first means the observer registered below is first handed null rather
        // than an event left over from another screen.
        mainViewModel.sharedEvent.setValue(null)
        val sharedPropertySlot = getMainViewModel().sharedEvent
        val listClickhandler = ListClickHandler(this, 0)
        // Every value, null included, is passed to ListClickHandler case 0.
        sharedPropertySlot.observe(this) { listClickhandler.invoke(it) }
        refreshItems()
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(this.binding.iconView as ConstraintLayout)
        ((this.binding.titleBar as TitleBarBinding).menuLayout as LinearLayout).visibility = View.GONE
        // The back button, the container and the listView button each get their own
        // ListClickHandler case (1, 2 and 3).
        ViewUtils.setOnClickAction((this.binding.titleBar as TitleBarBinding).backButton as ImageView, ListClickHandler(this, 1))
        ((binding.titleBar as TitleBarBinding).titleText as TextView).setText(R.string.dlna_access_help)
        ViewUtils.setOnClickAction(binding.container as LinearLayout, ListClickHandler(this, 2))
        ViewUtils.setOnClickAction(binding.listView as AppCompatButton, ListClickHandler(this, 3))
        val recyclerView = binding.progressView as RecyclerView
        recyclerView.linear()
        val context: Context = recyclerView.context
        val decoration = DefaultDecoration(context)
        decoration.j(12)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setup { _ ->
            val itemType = ItemTypeProvider(17) as Any.(Int) -> Int
            if (Modifier.isInterface(PathExistModel::class.java.modifiers)) {
                o.put(typeOf<PathExistModel>(), itemType)
            } else {
                n.put(typeOf<PathExistModel>(), itemType)
            }
            // Removing a row makes the listView button visible, drops the clicked model from paths
            // and rebinds the list.
            z(R.id.iv_remove) { _ ->
                (binding.listView as AppCompatButton).visibility = View.VISIBLE
                val model = u() as PathExistModel
                // ArrayList.remove drops only the first element equal to the model.
                paths.remove(model)
                refreshItems()
            }
        }
    }

    fun refreshItems() {
        (binding.progressView as RecyclerView).models = paths
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FragmentDlnaAccessBinding.bindDlnaAccess(inflater, container)
        val root = binding.dirInput as ConstraintLayout
        return root
    }

    /**
     * postValue clears the shared event asynchronously on the main thread, so the next screen does
     * not receive this screen's event.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainViewModel.sharedEvent.postValue(null)
    }
}
