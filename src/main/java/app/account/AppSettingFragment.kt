/*
 * Builds the app settings screen: onCreateView inflates fragment_setting and packs its required
 * views into a CameraSession binding, which initView and the other instance methods then read, so
 * onCreateView must run before them. initView wires six clickable views to MeClickHandler2 with
 * indexes 0 to 5 and shows the name of the saved language. initData and setCacheClean both launch
 * ClearCacheCoroutine on the IO dispatcher. The companion holds two recursive helpers that walk a
 * file tree and skip every file whose extension is db: one deletes the other files and one sums
 * their lengths. clearCache applies the deleting helper to the app's external files folder and
 * external cache folder.
 */
package app.account

import androidx.lifecycle.lifecycleScope

import app.ui.StatusBarUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.files2.BaseFragment
import app.mime.getExtension as getFileExtension
import app.mime.ViewUtils.setOnClickAction
import app.security.ViewFinder
import app.virtualcamera.CameraSession
import com.google.android.material.appbar.MaterialToolbar
import com.dalmerix.cloud.R
import com.tencent.mmkv.MMKV
import app.data.TitleBarBinding
import java.io.File
import app.log.LogHelper
import app.mime.formatSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppSettingFragment : BaseFragment() {
    /**
     * lateinit: it is set only in onCreateView, after every required view is found, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: CameraSession

    override fun initData() {
        // Runs ClearCacheCoroutine with this fragment on Dispatchers.IO inside lifecycleScope, so
        // the job is cancelled when the fragment's lifecycle is destroyed.
        this.lifecycleScope.launch(
            Dispatchers.IO,
            block = ClearCacheCoroutine(this, null, 1)
        )
    }

    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.device as LinearLayout)
        setupToolbar((binding.session as TitleBarBinding).toolbar as MaterialToolbar)
        ((binding.session as TitleBarBinding).toolbar as MaterialToolbar).setTitle(R.string.me_app_setting)

        // Each clickable view gets its own MeClickHandler2, and the second argument picks the
        // action, so the indexes 0 to 5 must stay paired with these views.
        setOnClickAction(binding.state as RelativeLayout, MeClickHandler2(this, 0))

        setOnClickAction(binding.requestBuilder as RelativeLayout, MeClickHandler2(this, 1))

        setOnClickAction(binding.listener as RelativeLayout, MeClickHandler2(this, 2))

        setOnClickAction(binding.releasing as RelativeLayout, MeClickHandler2(this, 3))

        setOnClickAction(binding.surface as RelativeLayout, MeClickHandler2(this, 4))
        (binding.context as AppCompatButton).setVisibility(8)
        setOnClickAction(binding.context as AppCompatButton, MeClickHandler2(this, 5))

        // =====================
        // 回显当前语言
        // =====================

        val languageEntries = resources.getStringArray(R.array.app_language)

// 取出tag

        val languageTags = resources.getStringArray(R.array.app_language_tag)

// 获取mmkv中存的语言标签

        val savedTagOrNull = MMKV.defaultMMKV().decodeString("app_language", "en")

// 找不到保存的标签时回退到 en
        val selectedIndex = languageTags.indexOf(savedTagOrNull).let {
            // When nothing is stored, decodeString gives "en". indexOf gives -1 for a tag that is
            // not in the array, and mapping that to null lets the elvis operator fall back to the
            // index of "en"; e.g. a saved "xx" gives -1, then null, then indexOf("en").
            // app_language and app_language_tag must be the same length and in the same order, and
            // the tag array must hold "en", or languageEntries[selectedIndex] reads outside the
            // array.
            if (it >= 0) {
                it
            } else {
                null
            }
        }
            ?: languageTags.indexOf("en")

// 显示对应语言名称
        (binding.sessionCallback as TextView).setText(languageEntries[selectedIndex])

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the inflated view is returned unattached, and the container
        // only supplies layout params.
        val view = inflater.inflate(R.layout.fragment_setting, container, false)
        // 依次查找必需的子视图，缺失时报告对应的 ID
        var missingId = R.id.arrow
        if ((ViewFinder.findView(R.id.arrow, view) as ImageView?) != null) {
            missingId = R.id.arrow_language
            if ((ViewFinder.findView(R.id.arrow_language, view) as ImageView?) != null) {
                missingId = R.id.btn_logout
                val logoutButton = ViewFinder.findView(R.id.btn_logout, view) as AppCompatButton?
                if (logoutButton != null) {
                    // The cast to LinearLayout runs only after the first three lookups succeed,
                    // and it throws ClassCastException if the layout root is another type; root is
                    // passed twice to the binding.
                    val root = view as LinearLayout
                    missingId = R.id.include_titlebar
                    val titleBarView = ViewFinder.findView(R.id.include_titlebar, view)
                    if (titleBarView != null) {
                        val titleBar = TitleBarBinding.bind(titleBarView)
                        missingId = R.id.rl_background_play
                        val backgroundPlayLayout =
                            ViewFinder.findView(R.id.rl_background_play, view) as RelativeLayout?
                        if (backgroundPlayLayout != null) {
                            missingId = R.id.rl_cache
                            val cacheLayout = ViewFinder.findView(R.id.rl_cache, view) as RelativeLayout?
                            if (cacheLayout != null) {
                                missingId = R.id.rl_data
                                val dataLayout = ViewFinder.findView(R.id.rl_data, view) as RelativeLayout?
                                if (dataLayout != null) {
                                    missingId = R.id.rl_language
                                    val languageLayout =
                                        ViewFinder.findView(R.id.rl_language, view) as RelativeLayout?
                                    if (languageLayout != null) {
                                        missingId = R.id.rl_safety
                                        val safetyLayout =
                                            ViewFinder.findView(R.id.rl_safety, view) as RelativeLayout?
                                        if (safetyLayout != null) {
                                            missingId = R.id.tv_cache_size
                                            val cacheSizeText =
                                                ViewFinder.findView(R.id.tv_cache_size, view) as TextView?
                                            if (cacheSizeText != null) {
                                                missingId = R.id.tv_language
                                                val languageText =
                                                    ViewFinder.findView(R.id.tv_language, view) as TextView?
                                                if (languageText != null) {
                                                    // The views are passed by position, so this order
                                                    // must match the parameter order of CameraSession.
                                                    binding = CameraSession(
                                                        root, logoutButton, root, titleBar,
                                                        backgroundPlayLayout, cacheLayout, dataLayout,
                                                        languageLayout, safetyLayout, cacheSizeText, languageText
                                                    )
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:type/entry" form, so the message ends in, for
        // example, id/tv_language.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /** Shows the measured cache size (calculateCacheSize) in the cache row. */
    fun test(size: Long) {
        (binding.deviceCallback as TextView).text = formatSize(size)
    }

    /** Deletes the cache (all files but databases) of the folders calculateCacheSize measures. */
    fun clearCache() {
        // getExternalFilesDir and getExternalCacheDir may return null when external storage is not
        // available, and clearNonDbFiles returns at once for null; the deletion runs on the
        // calling thread.
        clearNonDbFiles(requireAppContext().getExternalFilesDir(null))
        clearNonDbFiles(requireAppContext().getExternalCacheDir())
    }

    /** After a clear (clearNonDbCache): tells the user and measures the cache again. */
    fun setCacheClean() {
        dismissLoadingDialog()
        LogHelper.showToastRes(R.string.me_setting_clear_cache_done)
        // This is the same launch as in initData; because it is tied to lifecycleScope, it does
        // not run on after the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO, block = ClearCacheCoroutine(this, null, 1))
    }

    companion object {
        /**
         * 删除给定文件或目录下的所有非 db 文件
         *
         * @param file 要删除的文件或目录
         */
        @JvmStatic
        fun clearNonDbFiles(file: File?) {
            if (file == null) return

            // Only files are deleted: directories stay, even when emptied. The extension test
            // ignores case, so "a.DB" is kept and "a.txt" is deleted.
            if (file.isFile) {
                // 如果该文件是 db 扩展名尾缀，则跳过（不删除）
                val name = file.name
                if (!getFileExtension(name)
                        .equals("db", ignoreCase = true)
                ) {
                    // The Boolean from delete() is ignored, so a file that cannot be removed is
                    // left in place and the walk goes on.
                    file.delete()
                }
            } else if (file.isDirectory) {
                // listFiles returns null when the directory cannot be read, and such a directory
                // is skipped. A path that is neither a file nor a directory, such as one that does
                // not exist, does nothing.
                val children = file.listFiles()
                if (children != null) {
                    for (child in children) {
                        clearNonDbFiles(child)
                    }
                }
            }
        }

        /**
         * 递归遍历并计算目录下所有非 db 文件的总大小（排除后缀为 .db 的文件）
         *
         * @param file 要统计的文件或目录
         * @return 符合条件的文件总大小（字节数）
         */
        @JvmStatic
        fun sizeExcludingDb(file: File?): Long {
            if (file == null) return 0

            // Example: a folder holding a.txt of 100 bytes, b.db of 50 bytes, and a subfolder with
            // c.log of 20 bytes sums to 120.
            var totalSize = 0L
            if (file.isDirectory) {
                // 遍历目录中所有子文件/子目录，累加大小
                val files = file.listFiles()
                if (files != null) {
                    for (child in files) {
                        totalSize += sizeExcludingDb(child)
                    }
                    // A listed directory returns here. If listFiles gives null, the code falls
                    // through to the name test below, and the directory's own length() is
                    // returned.
                    return totalSize
                }
            }
            // 不是 db 扩展名时返回其大小
            val name = file.name
            if (!getFileExtension(name)
                    .equals("db", ignoreCase = true)
            ) {
                // For a path that does not exist, length() is 0, so it adds nothing.
                return file.length()
            }
            return 0
        }
    }
}
