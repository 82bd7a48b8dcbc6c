/*
 * Wraps an already inflated fragment_album_ai_setting view: bind casts it to LinearLayout, and the
 * constructor finds three edit fields, each with a reset text view, plus the included title bar.
 * There is no inflate, so the caller must inflate the layout and then call bind.
 */
package com.dalmerix.cloud.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewbinding.ViewBinding
import app.data.TitleBarBinding
import com.dalmerix.cloud.R

/**
 * Binding of fragment_album_ai_setting, the face recognition settings (AiSettingFragment): face
 * similarity, grouping threshold and photos needed per person, each with a reset-to-default
 * button.
 */
class FragmentAlbumAiSettingBinding private constructor(private val rootView: LinearLayout) : ViewBinding {
    val content: LinearLayout = rootView
    /**
     * The included title bar's own binding class resolves its views under the include_titlebar
     * view.
     */
    val includeTitlebar: TitleBarBinding = TitleBarBinding.bind(rootView.findViewById(R.id.include_titlebar))
    val etSimilarity: AppCompatEditText = rootView.findViewById(R.id.et_similarity)
    val btnResetSimilarity: TextView = rootView.findViewById(R.id.btn_reset_similarity)
    val etCluster: AppCompatEditText = rootView.findViewById(R.id.et_cluster)
    val btnResetCluster: TextView = rootView.findViewById(R.id.btn_reset_cluster)
    val etRecognise: AppCompatEditText = rootView.findViewById(R.id.et_recognise)
    /**
     * Spelled Recognize here but recognise in the id and in etRecognise.
     */
    val btnResetRecognize: TextView = rootView.findViewById(R.id.btn_reset_recognize)

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentAlbumAiSettingBinding = FragmentAlbumAiSettingBinding(view as LinearLayout)
    }
}
