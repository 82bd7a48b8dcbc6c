/*
 * Fills a DialogX CustomDialog with a vertical RecyclerView in one of two setups chosen by mode.
 * Mode 0 lists the app languages and checks the saved one. Other modes list the local login
 * history for the parent fragment's device, or show an empty text instead. Both setups wire the
 * close button, add the same divider decoration and install the binding adapter before any models
 * are assigned, because models and the checked state go through that adapter. The layout is picked
 * in the constructor from the same mode, so each branch relies on the views that layout defines.
 */
package app.login


import com.drake.brv.utils.bindingAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mime.LocalHistory
import com.drake.brv.utils.bindingAdapter
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LanguageModel
import com.tencent.mmkv.MMKV
import com.drake.brv.DefaultDecoration as SpaceItemDecoration
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.drake.brv.utils.models
import com.drake.brv.utils.getBindingAdapter
import com.drake.brv.utils.setupBindingAdapter

/**
 * Mode 1 inflates the history layout and every other value inflates the language layout; onBind
 * reads btn_close and rv in both cases.
 */
class DialogBinder2(private val parent: LocalLoginFragment, private val mode: Int) :
    OnBindView<CustomDialog>(if (mode == 1) R.layout.dialog_local_history else R.layout.dialog_select_language) {
    override fun onBind(dialog: CustomDialog, v: View) {
        when (mode) {
            0 -> {
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
                val cRecyclerView: RecyclerView = v.findViewById(R.id.rv)
                cRecyclerView.linear()
                val finalSpaceItemDecoration = SpaceItemDecoration(cRecyclerView.context)
                finalSpaceItemDecoration.setDrawable(R.drawable.divider_line)
                finalSpaceItemDecoration.height(8)
                cRecyclerView.addItemDecoration(finalSpaceItemDecoration)

                cRecyclerView.setupBindingAdapter(LanguageListHandler(dialog, 0))

                val modelList = ArrayList<LanguageModel>()
                val languageResource = parent.resources.getStringArray(R.array.app_language)
                val languageResourceTag = parent.resources.getStringArray(R.array.app_language_tag)
                // Pairs each display name with the tag at the same index, all unchecked at first;
                // the tag array needs at least as many entries as the name array, or the lookup
                // throws.
                languageResource.forEachIndexed { index, it ->
                    val tag = languageResourceTag[index]
                    modelList.add(LanguageModel(it, tag, false))
                }
                cRecyclerView.models = modelList
                // With no stored value the default "en" is used, and indexOf gives -1 for a tag
                // absent from the tag array.
                val language = MMKV.defaultMMKV().decodeString("app_language", "en")
                val index = languageResourceTag.indexOf(language)
                // fall back to English when the saved tag is unknown
                val random = if (index >= 0) index else languageResourceTag.indexOf("en")
                val fistStr = "xxx selectedIndex:"
                println(fistStr + "$random")
                // Example: a saved tag found at index 3 checks row 3, while an unknown tag checks
                // the row whose tag is "en".
                cRecyclerView.getBindingAdapter().setChecked(random, true)
            }
            else -> {
                v.findViewById<ImageView>(R.id.btn_close).setOnClickListener { dialog.dismiss() }
                val tvEmpty: TextView = v.findViewById(R.id.tv_empty)
                val historyList: RecyclerView = v.findViewById(R.id.rv)
                historyList.linear()
                val spaceItemDecoration = SpaceItemDecoration(historyList.context)
                spaceItemDecoration.setDrawable(R.drawable.divider_line)
                spaceItemDecoration.height(8)
                historyList.addItemDecoration(spaceItemDecoration)
                historyList.setupBindingAdapter(RemLocalDeleteSetup(parent, dialog, historyList, tvEmpty))
                val localHistory = LocalHistory.loadLocalHistory()

                // With a device, an entry is kept when its ip equals the device ip, or equals the
                // device alias when that alias is non-empty; with no device the whole history is
                // shown.
                val history = if (parent.device != null) {
                    localHistory.filter { item ->
                        item.ip == parent.device!!.ip ||
                                !parent.device?.alias.isNullOrEmpty() && item.ip == parent.device!!.alias
                    }
                } else {
                    localHistory
                }

                // An empty result shows tv_empty and hides the list, so no models are assigned in
                // that case.
                if (history.isEmpty()) {
                    tvEmpty.visibility = View.VISIBLE
                    historyList.visibility = View.GONE
                } else {
                    tvEmpty.visibility = View.GONE
                    historyList.visibility = View.VISIBLE
                    historyList.models = history
                }
            }
        }
    }
}
