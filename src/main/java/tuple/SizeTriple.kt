package tuple

/** One encoded media packet of the screen copy: its bytes, presentation time (us), key-frame flag. */
class SizeTriple(
    @JvmField val data: ByteArray,
    @JvmField val timestamp: Long,
    @JvmField val isKeyFrame: Boolean
)
