package app.media.output

/**
 * The screen that the audio stream plays on: ScreenCopyBaseActivity sets it as the server's
 * encoder (kind 25), the audio parser reads [activity].
 */
class RefreshCallback(@JvmField val kind: Int, @JvmField var activity: Any?)

/**
 * The screen that a video stream is drawn on: ScreenCopyActivity sets it as the server's video
 * stream (kind 19), the video parser reads [activity]; the server clears [owner] on stop.
 */
class AnimationOwner(@JvmField val kind: Int, @JvmField var owner: Any?) {
    val activity: Any? get() = owner
}
