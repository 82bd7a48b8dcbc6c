package control

/** A touch on the screen copy, in the remote frame's pixels: MotionEvent action 0/1/2, pointer, frame size, pressure. */
class TouchEvent(
    @JvmField val action: Int,
    @JvmField val pointerId: Int,
    @JvmField val x: Int,
    @JvmField val y: Int,
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val pressure: Float
)
