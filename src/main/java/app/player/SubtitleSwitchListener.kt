/*
 * Turns subtitles on or off from a switch, saving the choice under "show_subtitle" in MMKV and
 * updating the tip text and the subtitle list. Switching on registers a refresh handler for the
 * current file and shows loading. Switching off shows the empty state, hides the subtitle
 * container and resets selectedSpeedIndex and onCreate.
 */
package app.player

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.ActionLambda
import com.drake.brv.PageRefreshLayout
import com.dalmerix.cloud.R
import com.dalmerix.cloud.bean.FileModel
import com.tencent.mmkv.MMKV

class SubtitleSwitchListener(
    val player: VideoPlayerFragment,
    val subtitleView: TextView,
    val refreshLayout: PageRefreshLayout,
    val recyclerView: RecyclerView
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val player = this.player
        val subtitleView = this.subtitleView
        val refreshLayout = this.refreshLayout
        if (isChecked) {
            player.trackEvent("event_file_consume_captions", null)
            MMKV.defaultMMKV().encode("show_subtitle", true)
            subtitleView.setText(R.string.track_subtitle_tip_open)
            refreshLayout.j1 = true
            refreshLayout.B = true
            // fileList[currentIndex] is read each time the refresh runs, so it uses the file
            // current at that moment, and it throws if that element is not a FileModel.
            refreshLayout.onRefresh { ActionLambda(player.fileList[player.currentIndex] as FileModel, player, recyclerView, 7)(this) }
            // The flags and handler are set before showLoading loads with them.
            refreshLayout.showLoading()
        } else {
            MMKV.defaultMMKV().encode("show_subtitle", false)
            refreshLayout.showEmpty()
            refreshLayout.j1 = false
            refreshLayout.B = false
            subtitleView.setText(R.string.track_subtitle_tip_close)
            player.binding.subtitleContainer.setVisibility(View.GONE)
            player.selectedSpeedIndex = -1
            player.onCreate = null
        }
    }
}
