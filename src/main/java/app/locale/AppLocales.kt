package app.locale

import androidx.core.os.LocaleListCompat
import app.log.LogHelper
import com.dalmerix.cloud.App
import java.util.Locale

/**
 * The app's language switch (what AppCompatDelegate.setApplicationLocales does from appcompat 1.6;
 * the served appcompat is 1.3.1): the first locale of [locales] becomes the default, the
 * application's resources answer in it from now on, and the open activities are recreated in it.
 */
object AppLocales {
    @JvmStatic
    fun apply(locales: LocaleListCompat) {
        val locale: Locale = locales.get(0) ?: return
        Locale.setDefault(locale)
        val resources = LogHelper.getApp().resources
        val config = resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        App.instance.activities.toList().forEach { it.recreate() }
    }

    /** The name the settings' language picker calls it by (AppCompatDelegate's from appcompat 1.6). */
    @JvmStatic
    fun setApplicationLocales(locales: LocaleListCompat) = apply(locales)
}
