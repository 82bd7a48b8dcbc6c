package app.floating

import android.view.View
import com.lzx.starrysky.StarrySky

/** The floating music control's clicks (LambdaDispatcher 29): kind 0, the state icon, plays or pauses. */
class FloatingClickListener(@Suppress("UNUSED_PARAMETER") kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        StarrySky.with().togglePlay()
    }
}
