package app.album.ui

import android.view.View
import app.ai.AiRefreshTask
import app.binding.AlbumAiItemBinding as ItemAlbumAiModelBinding
import app.ext.Extensions.addParams
import app.fade.RequestBuilder
import app.log.LogHelper.Companion.scope as refreshScope
import com.drake.brv.BindingAdapter
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.bean.AlbumAiModel
import com.tencent.mmkv.MMKV

/**
 * (Any?) -> Unit
 * Callbacks of the AI album page, picked by [kind]:
 *  0: back click   1: item bind   2: list refresh
 *  3: request params with the kid   others: request params with the kid and the app language
 */
class ActionDispatcher(
    val host: AlbumAiFragment,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * The type of arg depends on kind. A mismatched arg throws ClassCastException at the cast.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> host.hostActivity.onBackPressed()
            1 -> {
                val holder = arg as BindingAdapter.BindingViewHolder
                val model = holder.getModel<AlbumAiModel>()
                val viewBinding = holder.viewBinding
                val binding: ItemAlbumAiModelBinding
                // The binding is created only on the first bind of a holder and cached on it, so
                // later binds reuse the cached binding.
                if (viewBinding == null) {
                    // Binds the item view through the binding class's static method, looked up by name
                    binding = ItemAlbumAiModelBinding::class.java.getMethod("l", View::class.java)
                        .invoke(null, holder.itemView) as ItemAlbumAiModelBinding
                    holder.viewBinding = binding
                } else {
                    binding = viewBinding as ItemAlbumAiModelBinding
                }
                binding.bindModel(model)
                binding.bindPresenter(host.mainViewModel)
                // A new listener replaces the old one on every bind, so a recycled row holds this
                // bind's model and binding.
                binding.toggleSwitch.setOnCheckedChangeListener(
                    AiSwitchListener(model, host, binding)
                )
            }
            2 -> {
                val layout = arg as PageRefreshLayout
                refreshScope(layout, AiRefreshTask(layout, host, null, 1))
            }
            // Kind 3 sends only the kid. Every other kind also sends areaType from the stored
            // "app_language", which is "en" when nothing is stored.
            3 -> addParams(arg as RequestBuilder, "kid" to host.mainViewModel.kid)
            else -> addParams(
                arg as RequestBuilder,
                "kid" to host.mainViewModel.kid,
                "areaType" to MMKV.defaultMMKV().decodeString("app_language", "en")
            )
        }
    }
}
