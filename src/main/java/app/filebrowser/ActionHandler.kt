/*
 * Acts as a one-argument callback for FileTagFragment whose behavior is picked by the type given
 * at construction: going back, opening the create-tag dialog, starting a tag load, binding a row
 * of letter-grouped tags, or filling a tag request. The argument is ignored for types 0 to 3. Type
 * 4 reads it as an item holder, and any other type reads it as a RequestBuilder. Every branch
 * returns Unit, so callers get no result from it.
 */
package app.filebrowser

import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import android.view.View
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LetterTagsModel
import app.binding.TagListBaseBinding as ItemTagRvBinding
import app.log.LogHelper
import app.mime.ViewUtils
import app.fade.RequestBuilder
import app.fade.RequestHelper
import app.log.LogHelper.Companion.attachRefreshFragment
import com.drake.brv.utils.models
import com.drake.brv.utils.bindingAdapter

class ActionHandler(@JvmField val fragment: FileTagFragment, @JvmField val type: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (type) {
            0 -> {
                fragment.hostActivity.onBackPressed()
            }
            1 -> {
                fragment.showCreateTagDialog()
            }
            2 -> {
                fragment.showCreateTagDialog()
            }
            3 -> {
                // The limit check is strict: with 30 tags the load still starts, and from 31 tags
                // on only the toast is shown.
                if (fragment.allTags.size > 30) {
                    LogHelper.showToastRes(R.string.file_tag_add_too_much)
                } else {
                    fragment.attachRefreshFragment(null, TagLoadCoroutine(fragment, null))
                }
            }
            4 -> {
                val itemHolder = obj as ItemHolder
                val itemView = itemHolder.itemView
                val letterTagsModel = itemHolder.getModel() as LetterTagsModel
                val cachedBinding = itemHolder.viewBinding
                val binding: ItemTagRvBinding
                if (cachedBinding == null) {
                    // Bind the item view through the binding's static bind method
                    binding = ItemTagRvBinding::class.java.getMethod("bind", View::class.java)
                        .invoke(null, itemView) as ItemTagRvBinding
                    itemHolder.viewBinding = binding
                } else {
                    binding = cachedBinding as ItemTagRvBinding
                }
                // The row's nested list gets this group's tags as its models before check states
                // are applied, so the indexes in the loop below match positions in that list.
                binding.rv.models = letterTagsModel.tags
                letterTagsModel.tags.forEachIndexed { index, tagModel ->
                    val cachedTagBinding = itemHolder.viewBinding
                    val tagBinding: ItemTagRvBinding
                    if (cachedTagBinding == null) {
                        tagBinding = ItemTagRvBinding::class.java.getMethod("bind", View::class.java)
                            .invoke(null, itemView) as ItemTagRvBinding
                        itemHolder.viewBinding = tagBinding
                    } else {
                        tagBinding = cachedTagBinding as ItemTagRvBinding
                    }
                    // A tag is checked when it is in selectedTags or allTags and not in
                    // tagChoices. For example, a tag that is in allTags and also in tagChoices
                    // stays unchecked.
                    tagBinding.rv.bindingAdapter.setChecked(
                        index,
                        (fragment.selectedTags.contains(tagModel.tag_name) || fragment.allTags.contains(tagModel.tag_name))
                            && !fragment.tagChoices.contains(tagModel.tag_name)
                    )
                }
            }
            else -> {
                // Adds the access token as a parameter, the device id as a URL query, and a JSON
                // body with kid, sort_type 2, offset 0 and len 100. The !! on device throws if the
                // view model holds no device.
                val requestBuilder = obj as RequestBuilder
                RequestHelper.addParam(requestBuilder, "accessToken", fragment.getMainViewModel().accessToken)
                val device = fragment.getMainViewModel().device!!
                val deviceId = device.deviceId
                requestBuilder.urlBuilder.addQueryParameter("deviceId", deviceId)
                ViewUtils.setJsonBody(
                    requestBuilder,
                    Pair("kid", fragment.getMainViewModel().kid),
                    Pair("sort_type", 2),
                    Pair("offset", 0),
                    Pair("len", 100)
                )
            }
        }
        return Unit
    }
}
