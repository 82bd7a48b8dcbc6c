/*
 * Sets up the list adapter for album AI models and handles the clicks on its item buttons. One
 * class covers both jobs, and the constructor `id` picks which one runs. Id 0 receives the adapter
 * and RecyclerView. It registers the item layout, and for each button it binds a new instance
 * whose id is 1 to 6, so the same `when` later handles that button's click. Click ids receive the
 * view holder and position and read the clicked model from them. Depending on the button, they
 * start a task on the fragment, open a dialog or navigate.
 */
package app.album.ui

import ui.Helpers
import ui.getValueChecked

import com.drake.brv.BindingAdapter

import app.log.LogHelper.Companion.attachRefreshFragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.files2.BaseFragment
import app.log.LogHelper
import app.login.DialogBinder3
import app.web.CloudTaskCoroutine
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.AlbumAiModel
import java.lang.reflect.Modifier
import kotlin.reflect.typeOf

class AlbumAiActions(val fragment: AlbumAiFragment, val id: Int) :
    Function2<Any, Any, Unit> {
    /**
     * Both arguments arrive untyped, so each branch casts them to what its id expects. If an
     * instance is invoked with the wrong id for its caller, the cast throws ClassCastException.
     */
    override fun invoke(p1: Any, p2: Any) {
        when (id) {
            0 -> {
                val _this = p1 as BindingAdapter
                p2 as RecyclerView
                // Every position and every model gets the same item layout, so the position
                // argument is ignored.
                val itemLayout: AlbumAiModel.(Int) -> Int = { R.layout.activity_ai_item }
                // Interface models and class models are kept in separate type pools
                if (Modifier.isInterface(AlbumAiModel::class.java.modifiers)) {
                    _this.o[typeOf<AlbumAiModel>()] = itemLayout as Any.(Int) -> Int
                } else {
                    _this.n[typeOf<AlbumAiModel>()] = itemLayout as Any.(Int) -> Int
                }
                // Each button gets its own instance whose id selects the branch below. Changing an
                // id here also changes which branch answers that button.
                _this.onClick(R.id.rl_install, block = AlbumAiActions(fragment, 1)::invoke)
                _this.onClick(R.id.rl_update, block = AlbumAiActions(fragment, 2)::invoke)
                _this.onClick(R.id.rl_uninstall, block = AlbumAiActions(fragment, 3)::invoke)
                _this.onClick(R.id.rl_settings, block = AlbumAiActions(fragment, 4)::invoke)
                _this.onClick(R.id.rl_scan, block = AlbumAiActions(fragment, 5)::invoke)
                _this.onClick(R.id.rl_reset, block = AlbumAiActions(fragment, 6)::invoke)
                _this.onBind(ActionDispatcher(fragment, 1))
            }

            1 -> {
                val _this = p1 as BindingAdapter.BindingViewHolder
                val position = p2 as Int
                // If the looked-up value is not an AlbumAiModel, the cast throws before any action
                // starts.
                val itemBind = Helpers.getValueChecked(position, _this, "\$this\$onClick") as AlbumAiModel
                // Progress counts only in stage 1. In any other stage, or with no progress,
                // `progress` is null.
                val progress = if (itemBind.progress?.stage == 1) itemBind
                    .progress else null
                // Stage 1 with status 0 gives mode 0. Anything else gives mode 1, including stage
                // 1 with status 2 and a null progress, because null?.status is null and never
                // equals 0.
                if (progress?.status == 0) {
                    fragment.attachRefreshFragment(block = ResetSuspendAction(
                            fragment,
                            itemBind.name,
                            null,
                            0
                        ))
                } else {
                    fragment.attachRefreshFragment(block = ResetSuspendAction(
                            fragment,
                            itemBind.name,
                            null,
                            1
                        ))
                }
            }

            2 -> {
                val _this = p1 as BindingAdapter.BindingViewHolder
                val position = p2 as Int
                val itemBind = Helpers.getValueChecked(position, _this, "\$this\$onClick") as AlbumAiModel
                // The confirm dialog names the model's category in its text. AlbumAiCallback mode
                // 1 carries the update choice, while the reset branch below uses mode 0.
                BaseFragment.showDeleteConfirmDialog(
                    fragment,
                    fragment.getString(
                        R.string.home_album_ai_model_update_tip,
                        itemBind.category
                    ),
                    fragment.getString(R.string.home_album_ai_model_update),
                    AlbumAiCallback(fragment, itemBind, 1)
                )
            }

            3 -> {
                val _this = p1 as BindingAdapter.BindingViewHolder
                val position = p2 as Int
                val itemBind = Helpers.getValueChecked(position, _this, "\$this\$onClick") as AlbumAiModel
                // The dialog binder gets the model with mode 8, and the mask color comes from the
                // fragment's context, so the fragment must be attached when this runs.
                CustomDialog.show(DialogBinder3(fragment, itemBind, 8))
                    .setMaskColor(fragment.requireContext().getColor(R.color.dialog_mask))
            }

            4 -> {
                // These casts only check the argument types. The settings page does not depend on
                // the clicked item.
                p1 as BindingAdapter.BindingViewHolder
                p2 as Int
                fragment.navigator.navigateTo(AiSettingFragment().apply { arguments = Bundle() })
            }

            5 -> {
                val _this = p1 as BindingAdapter.BindingViewHolder
                val position = p2 as Int
                val itemBind = Helpers.getValueChecked(position, _this, "\$this\$onClick") as AlbumAiModel
                fragment.attachRefreshFragment(block = CloudTaskCoroutine(
                        itemBind,
                        fragment,
                        null,
                        2
                    ))
            }

            else -> {
                val _this = p1 as BindingAdapter.BindingViewHolder
                val position = p2 as Int
                val itemBind = Helpers.getValueChecked(position, _this, "\$this\$onClick") as AlbumAiModel
                BaseFragment.showDeleteConfirmDialog(
                    fragment,
                    fragment.getString(R.string.home_album_ai_reset_message, itemBind.category, itemBind.category),
                    fragment.getString(R.string.home_album_ai_reset_title, itemBind.category),
                    AlbumAiCallback(fragment, itemBind, 0)
                )

            }
        }
    }
}
