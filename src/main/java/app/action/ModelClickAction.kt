package app.action

import android.view.View
import app.serializer.TextModel
import org.greenrobot.eventbus.EventBus

/**
 * The AI model row's "retry" link after a failed download (kind 5): the model's [name] goes out as
 * a TextModel event, which the AI page (AlbumAiFragment) answers by installing the model again.
 */
class ModelClickAction(private val name: String?, @Suppress("UNUSED_PARAMETER") kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        EventBus.getDefault().post(TextModel().apply { text = name })
    }
}
