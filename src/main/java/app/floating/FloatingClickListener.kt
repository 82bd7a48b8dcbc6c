package app.floating

import android.content.Intent
import android.view.View
import com.dalmerix.cloud.ui.music.MusicPlayerActivity
import com.lzx.starrysky.StarrySky

/**
 * The floating music control's clicks (LambdaDispatcher 29): kind 0, the state icon, plays or pauses;
 * kind 1, the control itself, opens the player on the song that plays.
 */
class FloatingClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 1) {
            view.context.startActivity(Intent(view.context, MusicPlayerActivity::class.java).putExtra("float", true))
        } else {
            StarrySky.with().togglePlay()
        }
    }
}
