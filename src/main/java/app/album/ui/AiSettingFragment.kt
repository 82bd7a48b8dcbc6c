/*
 * Builds the album face-recognition settings screen. onCreateView inflates the layout, checks that
 * each required child view exists, and only then creates the view binding. initView later reads
 * that binding to wire up the title bar, the input filters and the buttons. Every button goes
 * through AiSettingsActionHandler with its own mode number: 0 on the back button, 1 on the save
 * text, and 2 to 4 on the three reset buttons. The handler, not this class, decides what each
 * press does. Default and current similarity, cluster and sample values are kept as public fields
 * next to the binding.
 */
package app.album.ui

import app.security.ViewLookup as ViewFinder

import app.log.LogHelper.Companion.attachRefreshFragment

import app.ui.StatusBarUtils

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import com.dalmerix.cloud.databinding.FragmentAlbumAiSettingBinding
import app.data.TitleBarBinding
import app.files2.BaseFragment
import app.files2.DialogAction
import app.mime.setOnClickAction
import app.widget.DecimalInputFilter
import com.dalmerix.cloud.R

class AiSettingFragment : BaseFragment() {
    /**
     * Assigned only at the end of onCreateView, after every required view is found; because it is
     * lateinit, reading it before then throws.
     */
    lateinit var binding: FragmentAlbumAiSettingBinding

    // 默认相似度、聚类相似度、样本数
    val defaultSimilarity = 0.65f
    val defaultCluster = 0.45f
    val defaultSamples = 5
    /**
     * The current values start at zero, not at the defaults above; nothing in this class copies
     * the defaults into them.
     */
    var similarityValue = 0f
    var clusterValue = 0f
    var recognizeValue = 0

    override fun initData() {
        attachRefreshFragment(block = DialogAction(this, null, 12))
    }

    /**
     * Depends on onCreateView having set binding first. The title bar views are reached through
     * the included layout, includeTitlebar.
     */
    override fun initView() {
        StatusBarUtils.fitStatusBar(binding.content)
        binding.includeTitlebar.titleText.setText(R.string.home_album_face_setting_title)
        binding.includeTitlebar.backButton.setOnClickAction(AiSettingsActionHandler(this, 0))
        binding.includeTitlebar.actionText.isVisible = true
        binding.includeTitlebar.actionText.setText(R.string.btn_save)
        binding.includeTitlebar.actionText.setOnClickAction(AiSettingsActionHandler(this, 1))
        // 设置两种输入只能输入数字
        binding.etSimilarity.filters = arrayOf<InputFilter>(DecimalInputFilter())
        // The recognise field gets no filter here, so only similarity and cluster are limited to
        // decimal input.
        binding.etCluster.filters = arrayOf<InputFilter>(DecimalInputFilter())
        // 设置点击事件
        binding.btnResetSimilarity.setOnClickAction(AiSettingsActionHandler(this, 2))
        binding.btnResetCluster.setOnClickAction(AiSettingsActionHandler(this, 3))
        binding.btnResetRecognize.setOnClickAction(AiSettingsActionHandler(this, 4))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the container does not receive the view here.
        val view = inflater.inflate(R.layout.fragment_album_ai_setting, container, false)
        // 记录当前查找的控件，缺失时用于报错
        var missingId = R.id.btn_reset_cluster
        val btnResetCluster = ViewFinder.findChildViewById(R.id.btn_reset_cluster, view) as TextView?
        if (btnResetCluster != null) {
            missingId = R.id.btn_reset_recognize
            val btnResetRecognize = ViewFinder.findChildViewById(R.id.btn_reset_recognize, view) as TextView?
            if (btnResetRecognize != null) {
                missingId = R.id.btn_reset_similarity
                val btnResetSimilarity = ViewFinder.findChildViewById(R.id.btn_reset_similarity, view) as TextView?
                if (btnResetSimilarity != null) {
                    // The root itself is cast to LinearLayout, so a layout with another root type
                    // throws ClassCastException here rather than the missing-view error.
                    val content = view as LinearLayout
                    missingId = R.id.et_cluster
                    val etCluster = ViewFinder.findChildViewById(R.id.et_cluster, view) as AppCompatEditText?
                    if (etCluster != null) {
                        missingId = R.id.et_recognise
                        val etRecognise = ViewFinder.findChildViewById(R.id.et_recognise, view) as AppCompatEditText?
                        if (etRecognise != null) {
                            missingId = R.id.et_similarity
                            val etSimilarity = ViewFinder.findChildViewById(R.id.et_similarity, view) as AppCompatEditText?
                            if (etSimilarity != null) {
                                missingId = R.id.include_titlebar
                                val titleBarView = ViewFinder.findChildViewById(R.id.include_titlebar, view)
                                if (titleBarView != null) {
                                    val titleBar = TitleBarBinding.bind(titleBarView)
                                    // The binding is built only after all seven lookups succeed,
                                    // so an absent view surfaces as the named error below instead
                                    // of failing later.
                                    binding = FragmentAlbumAiSettingBinding.bind(content)
                                    return content
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName gives the full
        // package:type/name form of the id that was being searched.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
