package app.player

import subtitle.Caption

class SubtitleUpdater(
    val position: Int,
    val player: VideoPlayerFragment
) : Function2<Int?, Caption?, Unit> {

    // Shows the caption while the position is inside it and clears it 3 s after it ends
    override fun invoke(n: Int?, caption: Caption?) {
        // The comparison uses the position given at construction.
        val time = caption!!.start.millis
        val n = this.position
        // The bounds are strict: at exactly start or end the text is left unchanged.
        if (n > time && n < caption.end.millis) {
            player.binding.captionText.setText(caption.text)
            player.binding.captionName.setText(caption.name)
        } else if (n - caption.end.millis > 3000) {
            player.binding.captionText.setText("")
            player.binding.captionName.setText("")
        }
    }
}
