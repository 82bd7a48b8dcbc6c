/*
 * Sets up and handles a language picker list inside a dialog. In mode 0 it receives a BRV
 * BindingAdapter and its RecyclerView, registers the LanguageModel row layout, and installs a
 * click handler that is this class in mode 1, plus a checked-state handler. In mode 1 it handles a
 * row click: it saves the chosen language tag, applies it as the app locale and dismisses the
 * dialog. Every call returns Unit.
 */
package app.login

import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter.BindingViewHolder as ItemHolder
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import ui.getValueChecked
import ui.isInterfaceClass
import app.locale.AppLocales
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LanguageModel
import com.tencent.mmkv.MMKV
import kotlin.reflect.typeOf
import app.login.ItemLayoutSelector as ListItemLambda
import app.login.CheckedStateSetter as SetupCallback

class LanguageListHandler(val dialog: CustomDialog, val mode: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (mode) {
            0 -> {
                val setup = p1 as RecyclerSetupScope
                val model = p2 as RecyclerView
                // The row layout goes into interfacePool or typePool depending on
                // isInterfaceClass. Only the selector's second argument, 0 or 1, differs between
                // the two.
                if (isInterfaceClass(setup, "\$this\$setup", model, "it", LanguageModel::class.java)) {
                    setup.interfacePool.put(typeOf<LanguageModel>(), ListItemLambda(2, 0))
                } else {
                    setup.typePool.put(typeOf<LanguageModel>(), ListItemLambda(2, 1))
                }
                // The click handler gets the same dialog, so choosing a language can close it.
                setup.onClick(intArrayOf(R.id.item), LanguageListHandler(dialog, 1))
                setup.onChecked(SetupCallback(setup, 0))
                return Unit
            }
            else -> {
                val recyclerLikeTeacher = p1 as ItemHolder
                val languageModel = (p2 as Int?).getValueChecked(recyclerLikeTeacher, "\$this\$onClick") as LanguageModel
                // Tapping the language that is already checked changes nothing and leaves the
                // dialog open.
                if (!languageModel.checked) {
                    // The tag is saved in the default MMKV store under "app_language" before the
                    // locale is applied.
                    MMKV.defaultMMKV().encode("app_language", languageModel.language_tag)
                    AppLocales.apply(LocaleListCompat.forLanguageTags(languageModel.language_tag))
                    dialog.dismiss()
                    return Unit
                }
            }
        }
        return Unit
    }
}
