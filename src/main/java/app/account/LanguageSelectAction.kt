/*
 * Sets up the language list in a settings dialog. It registers the LanguageModel item layout. When
 * an unchecked language is tapped, it stops running playback and backup work, stores the chosen
 * tag and applies it as the app locale, then closes the dialog. Tapping the already checked
 * language does nothing.
 */
package app.account

import app.locale.AppLocales as AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import backup.BackupManager
import backup.BackupManager2
import app.login.CheckedStateSetter
import app.login.ItemLayoutSelector
import com.drake.brv.BindingAdapter as RecyclerSetupScope
import ui.Helpers as DriveOsAbi
import com.kongzue.dialogx.dialogs.CustomDialog
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.LanguageModel
import com.dalmerix.cloud.ui.activity.MainActivity
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.mmkv.MMKV
import kotlin.reflect.typeOf

class LanguageSelectAction(
    private val fragment: AppSettingFragment,
    private val dialog: CustomDialog,
) : Function2<RecyclerSetupScope, RecyclerView, Unit> {

    override fun invoke(setup: RecyclerSetupScope, it: RecyclerView) {
        // 按模型类型是否为接口注册到对应的布局表
        if (DriveOsAbi.isInterfaceClass(setup, "\$this\$setup", it, "it", LanguageModel::class.java)) {
            // The same model type goes into interfacePool or typePool depending on
            // isInterfaceClass; the two ItemLayoutSelector instances differ only in their second
            // argument, 4 or 5.
            setup.interfacePool.put(typeOf<LanguageModel>(), ItemLayoutSelector(2, 4) as (Any.(Int) -> Int))
        } else {
            setup.typePool.put(typeOf<LanguageModel>(), ItemLayoutSelector(2, 5) as (Any.(Int) -> Int))
        }

        setup.onClick(R.id.item) { viewId ->
            val model = getModel<LanguageModel>()
            if (!(model.checked)) {
                if (com.lzx.starrysky.StarrySky.with().b()) {
                    val activity = fragment.requireActivity() as MainActivity
                    activity.getService().stop()
                    com.lzx.starrysky.StarrySky.with().n()
                    com.lzx.starrysky.StarrySky.with().a()
                }
                // Backup, and below it WeChat protection, are stopped only when the bound device
                // has a serial and the flag is true in the MMKV store named by getCacheKey(); a
                // flag that was never written decodes as false, so nothing is stopped.
                if (fragment.mainViewModel.device?.sn != null &&
                    MMKV
                        .mmkvWithID(
                            fragment.mainViewModel.getCacheKey(),
                        ).decodeBool("backup_enable")
                ) {
                    BackupManager.stopBackup(fragment.requireAppContext())
                }
                // 微信自动保护
                if (fragment.mainViewModel.device?.sn != null &&
                    MMKV
                        .mmkvWithID(
                            fragment.mainViewModel.getCacheKey(),
                        ).decodeBool("wechat_enable")
                ) {
                    BackupManager2.stop(fragment.requireAppContext())
                }

                Unicorn.setUserInfo(null)
                val kv = MMKV.defaultMMKV()
                // Saved under app_language in the default MMKV store, separate from the
                // per-account store read above, before the locale is applied.
                kv.encode("app_language", model.language_tag)
                AppCompatDelegate.setApplicationLocales(
                    LocaleListCompat.forLanguageTags(
                        model.language_tag,
                    ),
                )
                this@LanguageSelectAction.dialog.dismiss()
            }
        }

        setup.onChecked(
            CheckedStateSetter(
                setup,
                1,
            ))
    }
}
