package app.filebrowser

import app.log.LogHelper
import app.data.TitleBarBinding
import com.dalmerix.cloud.ui.widget.WaveSideBar
import androidx.recyclerview.widget.RecyclerView
import app.ui.StatusBarUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.account.DialogBinder
import app.account.DialogDismissListener
import app.files2.BaseFragment
import app.mime.ViewUtils
import app.virtualcamera.CameraSession
import app.filebrowser.TagLoadCoroutine
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup

// The tag screen's root in its merged binding (fragment_add_tag: context = the root layout)
private val CameraSession.content get() = context as View

// Adds tags to the files passed in the "file" argument, with a tag list and a WaveSideBar index
class FileTagFragment : BaseFragment() {
    lateinit var binding: CameraSession
    lateinit var files: ArrayList<FileModel?>
    val selectedTags = ArrayList<Any?>()
    val allTags = ArrayList<Any?>()
    val tagChoices = ArrayList<Any>()
    var pendingCount = 0

    override fun initData() {
        // The "file" argument must be present, or !! throws NullPointerException; the list itself
        // may hold null entries.
        this.files = requireArguments().getParcelableArrayList<FileModel?>("file")!!
    }

    override fun initView() {
        // binding is null before onCreateView and after onDestroyView, so calling this outside
        // that window throws.
        val b = binding!!

        StatusBarUtils.fitStatusBar(b.content)

        (binding!!.surface as TitleBarBinding).titleText.setText(R.string.file_add_tag)
        (binding!!.surface as TitleBarBinding).hintLayout.visibility = View.GONE

        ViewUtils.setOnClickAction((binding!!.surface as TitleBarBinding).ivBack, ActionHandler(this, 0))
        ViewUtils.setOnClickAction(binding!!.requestBuilder as View, ActionHandler(this, 1))

        ViewUtils.setOnClickAction(binding!!.device as View, ActionHandler(this, 2))
        // Save: the bar's right text, which loadTagList shows with its word (the shared bar's rightAction is its task slot)
        ViewUtils.setOnClickAction((binding!!.surface as TitleBarBinding).tvRight, ActionHandler(this, 3))

        (binding!!.deviceCallback as WaveSideBar).setOnSelectIndexItemListener(PathBarListener(this, 0))

        val listBinding = binding!!
        val recyclerView = listBinding.releasing as RecyclerView
        recyclerView.linear()
        recyclerView.setup(TagListSetup(this, 0))
    }

    override fun loadTags() {
        // Exactly one file loads with its own tags first, several files load the tag list alone;
        // an empty list starts no load at all.
        if (files.size == 1) {
            val fileModel = files[0]!!
            LogHelper.launchScope(this, null, TagLoadCoroutine(this, fileModel, null), 7)
            return
        }
        if (files.size > 1) {
            // Reset before each multi-file load so the count always starts from zero.
            pendingCount = 0
            val mutableListOf = mutableListOf<Any?>()
            LogHelper.launchScope(this, null, TagLoadCoroutine(this, mutableListOf, null), 7)
        }
    }

    fun showCreateTagDialog() {
        trackEvent("event_function_label_create", null)
        CustomDialog.show(DialogBinder(this))
            .setDialogLifecycleCallback(DialogDismissListener(this, 17))
            .setMaskColor(requireContext().getColor(R.color.dialog_mask))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = CameraSession.inflate(inflater, container)
            .also { binding = it }
            .root
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
